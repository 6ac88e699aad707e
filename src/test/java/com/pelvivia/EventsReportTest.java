package com.pelvivia;

import static com.pelvivia.StatisticsTestSupport.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.pelvivia.log.LogSender;
import com.pelvivia.log.Statistics;
import com.pelvivia.log.session.StatisticsStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.StatisticsServer;

/** Event counts, click positions, custom JSON events and the counts kept for the launch report. */
@RunWith(RobolectricTestRunner.class)
public class EventsReportTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StatisticsTestSupport.setUp(app);
        StatisticsServer.clear();
    }

    @Test
    public void eventsAndClickPositionsAreSentThirtySecondsAfterPause() throws Exception {
        View button = new View(app);
        button.layout(0, 0, 200, 100);
        Statistics.onEvent(app, "open_almanac");
        Statistics.onEvent(app, "open_almanac");
        Statistics.onClickPosEvent(app, "tap_share", button, 50, 25);

        Statistics.onPause(app);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

        JSONObject sent = report("/log", 1);
        JSONObject action = sent.getJSONArray("action").getJSONObject(0);
        assertEquals("open_almanac", action.getString("actionID"));
        assertEquals(2, action.getInt("count"));
        JSONObject click = sent.getJSONArray("clickPosEvents").getJSONObject(0);
        assertEquals("tap_share", click.getString("actionID"));
        assertEquals("0.25", click.getString("left"));
        assertEquals("0.25", click.getString("top"));
    }

    @Test
    public void customJsonEventsAreSentByTheTimersUpload() throws Exception {
        Statistics.onSelfDefinedEvent(app, new JSONObject().put("page", "dream").put("stay", 12));

        LogSender.sendCustomData(app);

        JSONArray data = report("/custom", 1).getJSONArray("data");
        assertEquals("dream", data.getJSONObject(0).getString("page"));
    }

    @Test
    public void aRefusedReportKeepsTheEventsForTheNextTry() throws Exception {
        Statistics.onEvent(app, "open_fortune");
        Statistics.setProjectName(app, "not-registered");

        assertFalse(LogSender.sendDataWithDefaults(app));
        assertNotNull(StatisticsStore.getEventsJson(app, false));

        StatisticsServer.addApp("not-registered", StatisticsTestSupport.APP_KEY);
        assertTrue(LogSender.sendDataWithDefaults(app));
        assertNull(StatisticsStore.getEventsJson(app, false));
        assertEquals("open_fortune", report("/log", 1).getJSONArray("action").getJSONObject(0).getString("actionID"));
    }

    @Test
    public void countedEventsAddUpIntoTheNextLaunchReport() throws Exception {
        Statistics.onEvent(app, Collections.singletonMap("share_image", "2"));
        Statistics.onEvent(app, Collections.singletonMap("share_image", "3"));

        Statistics.onResume(app);

        JSONObject other = report("/log", 1).getJSONObject("other");
        assertEquals(5, other.getJSONArray("share_image").getJSONObject(0).getInt("share_image"));
    }
}
