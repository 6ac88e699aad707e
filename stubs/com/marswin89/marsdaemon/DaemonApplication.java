package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Intent;

/**
 * Stand-in for the marsdaemon library's Application. The real library keeps two extra processes
 * alive through native code, each watching the other, and brings a dead one back by sending the
 * receiver of its configuration a broadcast. Here the app asks for its configuration once and keeps
 * it, no process is started, and onDaemonDied sends that broadcast when a test or the start says a
 * daemon process died.
 */
public abstract class DaemonApplication extends Application {

    private DaemonConfigurations configurations;

    protected abstract DaemonConfigurations getDaemonConfigurations();

    @Override
    public void onCreate() {
        super.onCreate();
        configurations = getDaemonConfigurations();
    }

    /** As the partner process's watcher does: the configured receiver of the dead process is sent a broadcast. */
    public void onDaemonDied(String processName) {
        for (DaemonConfigurations.DaemonConfiguration config : new DaemonConfigurations.DaemonConfiguration[]{
                configurations.persistentConfig, configurations.daemonAssistantConfig}) {
            if (config.processName.equals(processName)) {
                sendBroadcast(new Intent().setClassName(this, config.receiverName));
            }
        }
    }
}
