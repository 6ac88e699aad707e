package com.pelvivia;

import static standin.Await.await;
import static com.pelvivia.StatisticsTestSupport.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelvivia.log.Statistics;
import com.pelvivia.log.session.StatisticsStore;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.StatisticsServer;

/** Crash and custom error reports, and the size limit of a report. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StatisticsTestSupport.setUp(app);
        StatisticsServer.clear();
    }

    @After
    public void removeHandler() {
        // each test's Application installs the SDK's crash handler anew
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private void crash(String message) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException(message));
    }

    @Test
    public void crashesAndCustomErrorsGoOutWithTheNextLaunch() throws Exception {
        Statistics.reportError(app, "weather", "reply could not be parsed");
        crash("calendar page broke");

        Statistics.onResume(app);

        JSONArray errors = report("/log", 1).getJSONArray("error");
        assertEquals(2, errors.length());
        String both = errors.toString();
        assertTrue(both.contains("\"tag\":\"weather\""));
        assertTrue(both.contains("reply could not be parsed"));
        assertTrue(both.contains("calendar page broke"));
    }

    @Test
    public void aReportOfOneMegabyteOrMoreIsDroppedWithItsData() throws Exception {
        char[] big = new char[1024 * 1024];
        Arrays.fill(big, 'x');
        Statistics.reportError(app, "dump", new String(big));

        Statistics.onResume(app);

        await(() -> StatisticsStore.getErrorsJson(app) == null ? true : null);
        assertTrue(StatisticsServer.reports("/log").isEmpty());
    }
}
