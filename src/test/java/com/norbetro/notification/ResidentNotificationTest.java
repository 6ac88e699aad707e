package com.norbetro.notification;

import static com.norbetro.notification.NotificationTestSupport.awaitPosted;
import static com.norbetro.notification.NotificationTestSupport.contentOf;
import static com.norbetro.notification.NotificationTestSupport.lunarToday;
import static com.norbetro.notification.NotificationTestSupport.open;
import static com.norbetro.notification.NotificationTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.view.View;

import com.norbetro.AppTestSupport;
import com.norbetro.R;
import com.norbetro.activity.CalendarActivity;
import com.norbetro.activity.ChooseCityActivity;
import com.norbetro.huangli.HuangliStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The ongoing notification that the main screen posts: today's lunar date and yi/ji, and its city button. */
@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationTest {

    @Test
    public void theMainScreenPostsTodayInTheOngoingNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        AppTestSupport.settle();
        // The almanac data must be seeded before the main screen opens, or the yi/ji it copies
        // into the notification could still be empty when compared below.
        await(() -> HuangliStore.getYiJi(app, 0, 0));
        Activity main = AppTestSupport.follow(Robolectric.buildActivity(CalendarActivity.class).setup().get());

        Notification notification = awaitPosted(NotificationUtils.RESIDENT_NOTIFICATION_ID);
        // Flags is a bit set, so only the ongoing bit is tested; other flags may be set alongside
        // it.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View shown = contentOf(notification);
        assertEquals(lunarToday(), text(shown, R.id.resident_notification_lunar_time));
        // The expected yi/ji come from the main screen's own views, so the check holds for
        // whatever day the test runs on.
        View mainView = main.getWindow().getDecorView();
        assertEquals(text(mainView, R.id.huangli_yi), text(shown, R.id.resident_notification_yi_view));
        assertEquals(text(mainView, R.id.huangli_ji), text(shown, R.id.resident_notification_ji_view));

        // a tap on it opens the calendar (from its launcher, as no task of it runs here)
        notification.contentIntent.send();
        AppTestSupport.settle();
        // Reading the next started activity consumes it, so the click below yields only the screen
        // it starts.
        assertEquals(CalendarActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // no city chosen yet: the weather part offers the city choice (com.norbetro://city/android)
        shown.findViewById(R.id.resident_notification_weather_view).performClick();
        AppTestSupport.settle();
        // The click first starts a routing screen; following it gives the screen the link resolves
        // to.
        Activity routed = open(shadowOf(app).getNextStartedActivity());
        assertEquals(ChooseCityActivity.class, AppTestSupport.follow(routed).getClass());
    }
}
