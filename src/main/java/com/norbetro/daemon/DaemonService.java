package com.norbetro.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.norbetro.IDaemonService;

/**
 * The service of the first daemon process (":remote"): kept running (restarted by the system
 * after its process is killed), and bound through IDaemonService, which tells which daemon
 * service in which process answers.
 */
public class DaemonService extends Service {

    /**
     * getClass() gives the name of the running subclass, so RemoteDaemonService reports its own
     * name. The pid tells which process answered.
     */
    private final IDaemonService.Stub binder = new IDaemonService.Stub() {
        @Override
        public String getDaemonInfo() {
            return DaemonService.this.getClass().getName() + " pid " + Process.myPid();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: after its process is killed, the system recreates the service and calls
        // this again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
