package com.norbetro.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.norbetro.app.CalendarBaseApplication;
import com.norbetro.daemon.service.RemoteDaemonService;
import com.norbetro.event.EventDealService;
import com.norbetro.init.InitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The daemon processes of the Application's configuration: started at init, answering, and brought back by their receivers. */
@RunWith(RobolectricTestRunner.class)
public class DaemonTest {

    private final CalendarBaseApplication app = (CalendarBaseApplication) RuntimeEnvironment.getApplication();

    /** The services started until the last one expected. */
    private List<String> startedServices(Class<?> last) throws InterruptedException {
        List<String> started = new ArrayList<>();
        await(() -> {
            Intent next;
            // Drains every started service on each poll, so the list also holds the ones started
            // before the last.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                started.add(next.getComponent().getClassName());
            }
            // Returning null keeps waiting until the expected service has started.
            return started.contains(last.getName()) ? true : null;
        });
        return started;
    }

    /** The daemon's answer through IDaemonService, as a client in another process reads it. */
    private static String daemonInfo(Class<? extends Service> type) throws Exception {
        // The service's own binder is called through transact, the path a client in another
        // process takes.
        IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The stub checks this token before answering, so it must equal the interface's
        // descriptor.
        data.writeInterfaceToken("com.norbetro.IDaemonService");
        // Code 1 is the first call code of a generated interface, its first method.
        binder.transact(1, data, reply, 0);
        // Rethrows any exception the service wrote into the reply before the string is read.
        reply.readException();
        return reply.readString();
    }

    @Test
    public void initStartsBothDaemonsAndADeadOneIsBroughtBackByItsReceiver() throws Exception {
        // On launch, the application's first start is InitService.
        Intent init = shadowOf(app).getNextStartedService();
        assertEquals(InitService.class.getName(), init.getComponent().getClassName());
        // Flags 0, start id 1: a single first start.
        Robolectric.buildService(InitService.class, init).create().startCommand(0, 1);
        // up to the init's last start, so that no later start of it is taken for a daemon's
        List<String> started = startedServices(EventDealService.class);
        assertTrue(started.toString(), started.contains(DaemonService.class.getName()));
        assertTrue(started.toString(), started.contains(RemoteDaemonService.class.getName()));
        assertTrue(daemonInfo(DaemonService.class).startsWith(DaemonService.class.getName() + " pid "));
        assertTrue(daemonInfo(RemoteDaemonService.class).startsWith(RemoteDaemonService.class.getName() + " pid "));

        // the manifest puts each daemon in the process its configuration names
        assertEquals("com.norbetro:remote", app.getPackageManager()
                .getServiceInfo(new ComponentName(app, DaemonService.class), 0).processName);
        // The process names cross the class names: DaemonService runs in ":remote" and
        // RemoteDaemonService in ":pushservice".
        assertEquals("com.norbetro:pushservice", app.getPackageManager()
                .getServiceInfo(new ComponentName(app, RemoteDaemonService.class), 0).processName);
        // A death is reported by process name and must start only the daemon of that process.
        app.onDaemonDied("com.norbetro:remote");
        // Exactly one start, so the restart does not start the other daemon too.
        assertEquals(List.of(DaemonService.class.getName()), startedServices(DaemonService.class));
        app.onDaemonDied("com.norbetro:pushservice");
        assertEquals(List.of(RemoteDaemonService.class.getName()), startedServices(RemoteDaemonService.class));
    }
}
