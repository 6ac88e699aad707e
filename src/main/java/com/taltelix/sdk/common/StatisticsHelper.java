/*
 * Static relay that forwards resume, pause and event reports to the listener set through
 * PlanetManager.setStatisticsListener. Each report is dropped silently when no listener is set or
 * the context is null.
 */
package com.taltelix.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.taltelix.sdk.PlanetStatisticsListener;

import java.util.Map;

public class StatisticsHelper {

    /**
     * Shared for the whole process and replaced by each setListener call; null stops all
     * reporting.
     */
    private static PlanetStatisticsListener listener;

    public static void setListener(PlanetStatisticsListener listener) {
        StatisticsHelper.listener = listener;
    }

    public static void reportResume(Context context) {
        if (context != null && listener != null) {
            listener.onResume(context);
        }
    }

    public static void reportPause(Context context) {
        if (context != null && listener != null) {
            listener.onPause(context);
        }
    }

    public static void reportEvent(Context context, String event) {
        if (context != null && !TextUtils.isEmpty(event) && listener != null) {
            listener.onEvent(context, event);
        }
    }

    public static void reportEventWithParams(Context context, String event, Map<String, String> params) {

        // Unlike reportEvent, this drops the event entirely when params is null or empty, rather
        // than sending it without params.
        if (context != null && !TextUtils.isEmpty(event) && listener != null && params != null && params.size() != 0) {
            listener.onEvent(context, event, params);
        }
    }
}
