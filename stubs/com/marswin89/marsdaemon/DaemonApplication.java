package com.marswin89.marsdaemon;

import android.app.Application;

/**
 * Stand-in for the marsdaemon library's Application. The real library keeps two extra processes
 * alive through native code; here the app asks for its configuration once and keeps it, and no
 * process is started.
 */
public abstract class DaemonApplication extends Application {

    private DaemonConfigurations configurations;

    protected abstract DaemonConfigurations getDaemonConfigurations();

    @Override
    public void onCreate() {
        super.onCreate();
        configurations = getDaemonConfigurations();
    }
}
