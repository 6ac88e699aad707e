/*
 * Application class run in each of the app's processes. onCreate stores the application context in
 * a static field, then initModules runs the startup sequence only in the main process. That
 * sequence covers data setup, analytics, the init service, the user-center SDK, the new-user tag
 * and the planet SDK, and ends by saving the version. getDaemonConfigurations gives the base class
 * two named remote processes, each pairing a service class with a receiver class. onTerminate
 * releases the download manager.
 */
package com.norbetro.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.marswin89.marsdaemon.DaemonApplication;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.norbetro.active.MyAppActiveHelper;
import com.norbetro.daemon.DaemonService;
import com.norbetro.daemon.receiver.MyReceiver1;
import com.norbetro.daemon.receiver.MyReceiver2;
import com.norbetro.daemon.service.RemoteDaemonService;
import com.norbetro.data.CalendarUpdater;
import com.norbetro.init.InitService;
import com.norbetro.planet.PlanetSdkHelper;
import com.norbetro.stats.EventTracker;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.AppUtils;

public class CalendarBaseApplication extends DaemonApplication {

    /**
     * Set in onCreate before the main-process check, so it is non-null in every process once
     * onCreate has run, and null before that.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    private void initModules() {
        // Only the main process goes past this point; the remote processes skip all module setup.
        if (!AppUtils.isMainProcess(this)) {
            return;
        }

        onBeforeInit();

        CalendarUpdater.initData(getApplicationContext());

        CalendarUpdater.resetLocalData(getApplicationContext());

        // Stats
        EventTracker.init(getApplicationContext());
        EventTracker.setDebugMode(false);

        // Read before AppUtils.saveVersion runs at the end of this method, and passed to
        // InitService as the appUpdate extra.
        boolean isVersionUpdate = AppUtils.isVersionChanged(this);
        Intent initIntent = new Intent();
        initIntent.putExtra("appUpdate", isVersionUpdate);
        initIntent.setComponent(new ComponentName(this, InitService.class));
        AppUtils.startService(getApplicationContext(), initIntent);

        UserCenterHelper.initSdk(this);
        MyAppActiveHelper.initNewUserTag(getApplicationContext());

        PlanetSdkHelper.init(this);

        AppUtils.saveVersion(getApplicationContext());
    }

    private void shutdownServices() {
        DownloadManager2.release(getApplicationContext());
    }

    private void onBeforeInit() {
    }

    @Override
    protected DaemonConfigurations getDaemonConfigurations() {
        // remote process 1
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                "com.norbetro:remote",
                DaemonService.class.getCanonicalName(),
                MyReceiver1.class.getCanonicalName()
        );

        // remote process 2
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                "com.norbetro:pushservice",
                RemoteDaemonService.class.getCanonicalName(),
                MyReceiver2.class.getCanonicalName()
        );

        // The base class receives both remote process configurations in this order.
        return new DaemonConfigurations(configuration1, configuration2);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        initModules();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the download manager after the base class's own terminate step.
        shutdownServices();
    }
}
