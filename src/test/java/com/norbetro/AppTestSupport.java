package com.norbetro;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests and the start do in Android's place: run the services the app starts, and create and
 * show the screens it opens.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper a while, and, as Android does, the services the app starts. */
    @SuppressWarnings("unchecked")
    public static void settle() throws Exception {
        // 20 rounds of 50 ms, about a second; Robolectric only records started services, so each
        // round runs them as well.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Intent service;
            while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                // Created and given one start command (flags 0, startId 1); it is never destroyed.
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Thread.sleep(50);
        }
    }

    /** Creates and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that the given one opened last, created and shown; null when it opened none. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        // An intent without a component is not launched and gives null.
        return next == null || next.getComponent() == null ? null : launch(next);
    }
}
