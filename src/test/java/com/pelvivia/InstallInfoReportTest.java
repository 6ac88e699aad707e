package com.pelvivia;

import static standin.Await.await;
import static com.pelvivia.StatisticsTestSupport.report;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelvivia.log.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With install info switched on, a launch also posts the device info once. */
@RunWith(RobolectricTestRunner.class)
public class InstallInfoReportTest {

    @Test
    public void theInstallInfoIsPostedWithTheLaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatisticsTestSupport.setUp(app);
        Statistics.setSendInstallInfo(true);

        Statistics.onResume(app);

        assertEquals(Statistics.getDeviceId(app), report("/install", 1).getString("uuid"));
        await(() -> "1".equals(app.getSharedPreferences("tongji2345", 0).getString("app_use_info_send", "0")) ? true : null);
    }
}
