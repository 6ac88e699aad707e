package com.norbetro.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.view.View;

import com.norbetro.AppTestSupport;
import com.norbetro.R;
import com.norbetro.activity.CalendarMainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.StatisticsServer;

/** What the main screen counts reaches the statistics stand-in through the app's own statistics setup. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The event counts that reached the stand-in, by event id, once the one named last has come. */
    private static Map<String, Integer> countedEvents(String last) throws InterruptedException {
        // Counts are rebuilt from every report on each poll, so an event split across several
        // reports is summed.
        return await(() -> {
            Map<String, Integer> counts = new HashMap<>();
            for (StatisticsServer.Report report : StatisticsServer.reports("/log")) {
                JSONArray actions = report.json.optJSONArray("action");
                // A report without an "action" array adds nothing.
                for (int i = 0; actions != null && i < actions.length(); i++) {
                    counts.merge(actions.optJSONObject(i).optString("actionID"), actions.optJSONObject(i).optInt("count"), Integer::sum);
                }
            }
            // Returning null keeps polling until the last event has arrived, so the earlier ones
            // have come as well.
            return counts.containsKey(last) ? counts : null;
        });
    }

    @Test
    public void theMainScreensEventsAreSentThirtySecondsAfterItGoesAway() throws Exception {
        StandInServer.start();
        // the app sets no statistics key or project name: its reports come under "" and key ""
        StatisticsServer.addApp("", "");
        // Settles the application's startup before the activity is built, so its statistics setup
        // is in place.
        AppTestSupport.settle();
        ActivityController<CalendarMainActivity> main = Robolectric.buildActivity(CalendarMainActivity.class).setup();
        AppTestSupport.settle();

        main.get().findViewById(R.id.title_back_today_view).performClick();
        // Two taps must count 2 under one id, not two separate events.
        main.get().findViewById(R.id.title_back_today_view).performClick();
        main.get().findViewById(R.id.title_more_view).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // This one click must be counted under both MainPageXqlmMoneyClick and the Chinese id.
        menu.findViewById(R.id.popup_menu_money).performClick();
        main.pause();
        // The events are sent thirty seconds after the pause. Idling the main looper that long
        // lets the send run.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

        Map<String, Integer> counts = countedEvents("主界面_右上角下拉菜单_赚金币_点击");
        assertEquals(Integer.valueOf(1), counts.get("MainPageLaunch"));
        assertEquals(Integer.valueOf(2), counts.get("MainPageBackToday"));
        assertEquals(Integer.valueOf(1), counts.get("MainPageMenuClick"));
        assertEquals(Integer.valueOf(1), counts.get("MainPageXqlmMoneyClick"));
        assertEquals(Integer.valueOf(1), counts.get("主界面_右上角下拉菜单_赚金币_点击"));
        // the main screen's start came as a launch of the app
        assertTrue(StatisticsServer.reports("/log").stream().anyMatch(r -> r.json.optJSONObject("body").has("launch")));
    }
}
