package com.pelvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelvivia.log.session.StatisticsStore;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash handler keeps no second crash that comes within a minute of the last. */
@RunWith(RobolectricTestRunner.class)
public class CrashThrottleTest {

    @After
    public void removeHandler() {
        // each test's Application installs the SDK's crash handler anew
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void aSecondCrashWithinAMinuteIsNotStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatisticsTestSupport.setUp(app);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("first"));
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("second"));

        JSONArray errors = StatisticsStore.getErrorsJson(app);
        assertEquals(1, errors.length());
        assertTrue(errors.toString().contains("first"));
    }
}
