package com.norbetro.daemon;

import android.content.Context;
import android.content.Intent;

import com.norbetro.daemon.service.RemoteDaemonService;

/**
 * Starts the services of the two daemon processes that the Application's daemon configuration
 * names (DaemonService in ":remote", RemoteDaemonService in ":pushservice"); starting a running
 * service again does nothing.
 */
public class DaemonManager {

    public static void ensureServicesRunning(Context context) {
        if (context == null) {
            return;
        }
        // The application context, so the services are not tied to the caller's Activity.
        Context app = context.getApplicationContext();
        // Each service runs in the process the manifest gives it, so these two calls reach two
        // processes.
        app.startService(new Intent(app, DaemonService.class));
        app.startService(new Intent(app, RemoteDaemonService.class));
    }
}
