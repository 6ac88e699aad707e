package com.pelvivia;

import static standin.Await.await;
import static com.pelvivia.StatisticsTestSupport.idle;
import static com.pelvivia.StatisticsTestSupport.report;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelvivia.log.Statistics;
import com.pelvivia.log.StatisticParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StatisticsServer;

/** The new-install (start) and activation reports. */
@RunWith(RobolectricTestRunner.class)
public class ActivationReportTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StatisticsTestSupport.setUp(app);
    }

    @Test
    public void theStartAndThenTheActivationAreSentAfterTheirForegroundTime() throws Exception {
        StatisticsServer.startInterval = 1;
        // The start report goes out from this first foreground time.
        Statistics.onResume(app);

        JSONObject start = report("/log", 2);
        assertEquals(30, start.getJSONObject("body").getInt("duration"));
        // The response code is saved as 1 before the next resume, which then sends the activation.
        await(() -> StatisticParams.getRespCode(app) == 1 ? true : null);

        // Two minutes of idle time pass before the next resume.
        idle(app, 120_000);
        Statistics.onResume(app);

        // The activation report follows the start report, one foreground period later.
        JSONObject activate = report("/log", 4);
        assertEquals(60, activate.getJSONObject("body").getInt("duration"));
        await(() -> StatisticParams.getActivate(app) == 1 ? true : null);
    }
}
