package com.norbetro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.activity.CalendarActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

import static com.norbetro.AppTestSupport.follow;
import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.settle;

/**
 * The program's start under Robolectric, its host here (README "Start"); not a test. It starts the
 * stand-in servers, lets Robolectric create the manifest's Application, launches the launcher activity
 * and follows the screens it opens, or, given a deep link com.norbetro://host/android?..., hands the
 * link to the screen the manifest routes it to; then prints the visible texts of the screen reached.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        // A system property, not a field, carries the link, because Robolectric loads Run in its
        // own class loader; empty means the launcher.
        System.setProperty("start.link", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 only when the run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h891dp")
    public static class Run {

        @Test
        public void start() throws Exception {
            StandInServer.start();
            settle();
            String link = System.getProperty("start.link", "");
            Activity screen;
            if (link.isEmpty()) {
                screen = Robolectric.buildActivity(CalendarActivity.class).setup().get();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                ResolveInfo routed = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                // A link no screen takes is reported and the run still passes.
                if (routed == null) {
                    System.out.println("No screen takes " + link);
                    return;
                }
                screen = launch(intent.setClassName(routed.activityInfo.packageName, routed.activityInfo.name));
            }
            // At most five screens are followed, so screens that keep starting one another cannot
            // loop forever.
            for (int i = 0; i < 5; i++) {
                settle();
                Activity next = follow(screen);
                if (next == null) {
                    break;
                }
                screen = next;
            }
            settle();
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        }

        private static void print(View view) {
            // isShown needs every ancestor visible; an empty visible rectangle drops views that
            // are off-screen or have no size.
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    // Trimmed, with newlines as spaces, so each text prints on one line.
                    System.out.println(text.toString().trim().replace('\n', ' '));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
