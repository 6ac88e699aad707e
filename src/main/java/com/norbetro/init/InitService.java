/*
 * Runs startup work on the IntentService worker thread: onHandleIntent sets up the SDK, downloads,
 * push, settings, services, analytics, bundled databases and the event service in a fixed order.
 * The intent's "appUpdate" boolean extra decides whether scheduled events are rescheduled and
 * festival data versions reset.
 */
package com.norbetro.init;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.mob.MobSDK;
import com.norbetro.app.DownloadManager2;
import com.norbetro.city.CityDatabase;
import com.norbetro.city.DbTools;
import com.norbetro.city.DreamDb;
import com.norbetro.data.UserInfoManager;
import com.norbetro.event.EventRepository;
import com.norbetro.event.EventDealService;
import com.norbetro.festival.FestivalDao;
import com.norbetro.festival.FestivalDao2;
import com.norbetro.huangli.HuangliStore;
import com.norbetro.daemon.DaemonManager;
import com.norbetro.push.PushUtils;
import com.norbetro.analytics.Analytics;

public class InitService extends IntentService {
    public InitService() {
        super("InitService");
    }

    private void initMobSdk() {
        MobSDK.init(getApplicationContext(), "YOUR_MOBSDK_APP_KEY", "YOUR_MOBSDK_APP_SECRET");
    }

    private void initEvents(boolean appUpdated) {
        if (appUpdated) {
            EventRepository.rescheduleAll(getApplicationContext());
        }
    }

    /**
     * A null intent or a missing extra counts as not updated.
     */
    private boolean isAppUpdate(Intent intent) {
        return null != intent && intent.getBooleanExtra("appUpdate", false);
    }

    private void initAppModule() {
        DownloadManager2.init(getApplicationContext());
    }

    private void initSyncData(boolean appUpdated) {
        if (appUpdated) {
            FestivalDao2.resetCommonVersion(getApplicationContext());
            FestivalDao.resetVersion(getApplicationContext());
        }
    }

    private void initPush() {
        PushUtils.initMiPushSafely(getApplicationContext());
    }

    private void initStatistics() {
        Analytics.init(getApplicationContext());
    }

    private void initSettings() {
        UserInfoManager.syncBirthdayReminder(getApplicationContext());
    }

    private void initDaemon() {
        DaemonManager.ensureServicesRunning(getApplicationContext());
    }

    /**
     * Seeds almanac data into the writable database and broadcasts a refresh action so receivers
     * can reload; with no database, neither step runs.
     */
    private void refreshAlmanac() {
        SQLiteDatabase db = DbTools.getWritableDb(getApplicationContext());
        if (null != db) {
            HuangliStore.seedDatabase(getApplicationContext(), db);
            Intent intent = new Intent("action_refresh_huangli_norbetro");
            sendBroadcast(intent);
        }
    }

    private void initWidgets() {
        CityDatabase.copyBundledDb(getApplicationContext());
    }

    private void initDreamData() {
        DreamDb.initDatabaseFromAsset(getApplicationContext());
    }

    /**
     * Imports bundled festival data into the writable database, and does nothing when none is
     * returned.
     */
    private void initAlmanacData() {
        SQLiteDatabase db = DbTools.getWritableDb(getApplicationContext());
        if (null != db) {
            FestivalDao.importBundled(getApplicationContext(), db);
        }
    }

    private void startEventDealService() {
        EventDealService.start(getApplicationContext());
    }

    /**
     * Steps run one after another on the worker thread; refreshAlmanac and initAlmanacData each
     * fetch the database separately, and both update checks read the same intent, so they agree.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        initMobSdk();
        initAppModule();
        initPush();
        initSettings();
        initDaemon();
        refreshAlmanac();
        initStatistics();
        initWidgets();
        initDreamData();
        initAlmanacData();
        initEvents(isAppUpdate(intent));
        startEventDealService();
        initSyncData(isAppUpdate(intent));
    }
}
