package com.pelvivia;

import static standin.Await.await;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvivia.log.Statistics;

import org.json.JSONObject;

import java.util.List;

import standin.StandInServer;
import standin.StatisticsServer;

/** Starts the stand-in, sets the SDK up as a host app does, and waits for what the stand-in receives. */
final class StatisticsTestSupport {

    static final String PROJECT = "calendar";
    static final String APP_KEY = "app-key-1";

    private StatisticsTestSupport() {
    }

    static void setUp(Context app) throws Exception {
        StandInServer.start();
        StatisticsServer.addApp(PROJECT, APP_KEY);
        Statistics.setStatisticKey(app, APP_KEY);
        Statistics.setProjectName(app, PROJECT);
    }

    /** The n-th report (from 1) that reached the stand-in at this path. */
    static JSONObject report(String path, int n) throws InterruptedException {
        return await(() -> {
            List<StatisticsServer.Report> reports = StatisticsServer.reports(path);
            return reports.size() < n ? null : reports.get(n - 1).json;
        });
    }

    /** Moves the session's stored start and end back, as if the app had been away that long. */
    static void idle(Context app, long millis) {
        SharedPreferences use = app.getSharedPreferences("tongji2345_app_use", Context.MODE_PRIVATE);
        use.edit().putLong("app_start_stamp", use.getLong("app_start_stamp", 0) - millis)
                .putLong("app_end_stamp", use.getLong("app_end_stamp", 0) - millis).commit();
    }
}
