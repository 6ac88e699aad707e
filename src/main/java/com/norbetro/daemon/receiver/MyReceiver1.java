package com.norbetro.daemon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetro.daemon.DaemonService;

/**
 * The receiver of the first daemon process (":remote"): a broadcast to it starts that process's
 * DaemonService again.
 */
public class MyReceiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the service is already running, this only delivers another onStartCommand.
        context.startService(new Intent(context, DaemonService.class));
    }
}
