package com.pelvivia;

import static standin.Await.await;
import static com.pelvivia.StatisticsTestSupport.report;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvivia.log.Statistics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The receiver's alarm sends the arrive report once the network time passes the interval on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class ArriveReportTest {

    @Test
    public void theAlarmSendsTheArriveReportOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatisticsTestSupport.setUp(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Statistics.setAPPArriveInterval(app, 1);
        long twoHours = 2 * 60 * 60 * 1000L;
        app.getSharedPreferences("tongji2345", 0).edit()
                .putLong("open_network_time", System.currentTimeMillis() - twoHours).commit();

        app.sendBroadcast(new Intent("com.pelvivia." + app.getPackageName()));

        JSONObject arrive = report("/log", 1).getJSONObject("other").getJSONArray("sys_arrive").getJSONObject(0);
        long connected = Long.parseLong(arrive.getString("sys_arrive"));
        assertEquals(twoHours, connected, 60_000);
        await(() -> app.getSharedPreferences("tongji2345", 0).getBoolean("sys_data_issended", false) ? true : null);
    }
}
