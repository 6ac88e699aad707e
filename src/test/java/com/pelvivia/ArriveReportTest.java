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
import android.os.Looper;

import com.pelvivia.log.Statistics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The receiver counts the time on the network once per change, and its alarm sends the arrive report
 * once that time passes the interval on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class ArriveReportTest {

    @Test
    public void theNetworkTimeIsCountedOnceAndTheAlarmSendsItOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatisticsTestSupport.setUp(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Statistics.setAPPArriveInterval(app, 1);
        // 40 minutes is 2,400,000 ms.
        long fortyMinutes = 40 * 60 * 1000L;
        // Starting on mobile, the change is counted but not sent, as the arrive report is sent
        // only on Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Backdating the start of network time makes the change below count 40 minutes into
        // send_time_sum.
        app.getSharedPreferences("tongji2345", 0).edit()
                .putLong("open_network_time", System.currentTimeMillis() - fortyMinutes).commit();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast to the receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The 60-second delta allows for the time that passes between the writes.
        assertEquals(fortyMinutes, app.getSharedPreferences("tongji2345", 0).getLong("send_time_sum", 0), 60_000);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        long twoHours = 2 * 60 * 60 * 1000L;
        // The current stretch is backdated by 80 minutes; with the 40 already counted, the report
        // carries 120 minutes.
        app.getSharedPreferences("tongji2345", 0).edit()
                .putLong("open_network_time", System.currentTimeMillis() - (twoHours - fortyMinutes)).commit();

        // The alarm's broadcast, sent directly rather than waiting for the alarm to fire.
        app.sendBroadcast(new Intent("com.pelvivia." + app.getPackageName()));

        JSONObject arrive = report("/log", 1).getJSONObject("other").getJSONArray("sys_arrive").getJSONObject(0);
        long connected = Long.parseLong(arrive.getString("sys_arrive"));
        assertEquals(twoHours, connected, 60_000);
        // The sent flag is stored after the report goes out.
        await(() -> app.getSharedPreferences("tongji2345", 0).getBoolean("sys_data_issended", false) ? true : null);
    }
}
