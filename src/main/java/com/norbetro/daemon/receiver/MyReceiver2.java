package com.norbetro.daemon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetro.daemon.service.RemoteDaemonService;

/**
 * The receiver of the second daemon process (":pushservice"): a broadcast to it starts that
 * process's RemoteDaemonService again.
 */
public class MyReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the service is already running, this only delivers another onStartCommand.
        context.startService(new Intent(context, RemoteDaemonService.class));
    }
}
