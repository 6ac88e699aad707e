package com.pelvivia;

import static com.pelvivia.StatisticsTestSupport.report;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelvivia.log.Statistics;
import com.pelvivia.model.NetInfoData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A failed request that the host reports reaches the server as a network monitor report. */
@RunWith(RobolectricTestRunner.class)
public class NetMonitorReportTest {

    @Test
    public void aNetworkFailureIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatisticsTestSupport.setUp(app);
        NetInfoData data = new NetInfoData();
        data.errorType = "timeout";
        data.requestUrl = "http://weather-api.example/weather";
        data.responseTime = "15000";

        Statistics.reportNetInfo(app, data);

        JSONObject sent = report("/log", 1);
        assertEquals("timeout", sent.getJSONObject("netmonitor").getString("errorType"));
        assertEquals("", sent.getJSONObject("netmonitor").getString("userId"));
        assertEquals("calendar", sent.getJSONObject("header").getString("project"));
    }
}
