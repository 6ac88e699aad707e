package com.pelvivia;

import static standin.Await.await;
import static com.pelvivia.StatisticsTestSupport.idle;
import static com.pelvivia.StatisticsTestSupport.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.pelvivia.log.Statistics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sessions and launches, and the first-start md5. */
@RunWith(RobolectricTestRunner.class)
public class LaunchReportTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StatisticsTestSupport.setUp(app);
    }

    @Test
    public void launchesAreReportedAndAMinuteIdleStartsANewSession() throws Exception {
        Statistics.onResume(app);
        JSONObject first = report("/log", 1);
        JSONArray launch = first.getJSONObject("body").getJSONArray("launch");
        assertEquals(1, launch.length());
        String firstSession = launch.getJSONObject(0).getString("session_id");
        assertEquals("calendar", first.getJSONObject("header").getString("project"));

        JSONObject md5 = report("/md5", 1);
        assertEquals("1.0", md5.getString("app_version"));
        await(() -> app.getSharedPreferences("tongji2345", 0).getBoolean("is_first_start", true) ? null : true);

        Statistics.onResume(app);
        Thread.sleep(1100);
        Statistics.onPause(app);
        idle(app, 120_000);
        Statistics.onResume(app);

        JSONObject second = report("/log", 2);
        JSONObject body = second.getJSONObject("body");
        String secondSession = body.getJSONArray("launch").getJSONObject(0).getString("session_id");
        assertNotEquals(firstSession, secondSession);
        JSONObject terminate = body.getJSONArray("terminate").getJSONObject(0);
        assertEquals(firstSession, terminate.getString("session_id"));
        assertEquals(1, terminate.getInt("duration"));
    }
}
