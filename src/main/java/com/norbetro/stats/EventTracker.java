package com.norbetro.stats;

import android.content.Context;
import android.view.View;

import com.pelvivia.log.Statistics;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's statistics calls: sessions, event counts, click positions and custom JSON events, all
 * kept and sent by the statistics SDK.
 */
public class EventTracker {

    public static void init(Context context) {
        Statistics.init(context);
    }

    public static void setDebugMode(boolean debug) {
        Statistics.setDebug(debug);
    }

    /**
     * Counts one occurrence of the event; the SDK drops an empty label.
     */
    public static void trackEvent(Context context, String label) {
        Statistics.onEvent(context, label);
    }

    /**
     * Counts a click on view together with where in it the click fell (x and y in the view's
     * pixels).
     */
    public static void trackClick(Context context, String label, View view, float x, float y) {
        Statistics.onClickPosEvent(context, label, view, x, y);
    }

    /**
     * Counts the event under its label and sends its parameters as a custom event that holds them
     * under the event id.
     */
    public static void onEventWithParams(Context context, String eventId, String label, Map<String, String> params) {
        // The count is sent before the checks, so it is recorded even when the parameters are
        // missing.
        Statistics.onEvent(context, label);
        if (context == null || eventId == null || params == null || params.isEmpty()) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            // The resulting shape is {eventId: {key: value, ...}}.
            event.put(eventId, new JSONObject(params));
            Statistics.onSelfDefinedEvent(context, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the finished task's parameters as a custom event.
     */
    public static void onTaskFinished(Context context, JSONObject params) {
        // Sent as given, with no null check or wrapping.
        Statistics.onSelfDefinedEvent(context, params);
    }

    public static void onPause(Context context) {
        Statistics.onPause(context);
    }

    public static void onResume(Context context) {
        Statistics.onResume(context);
    }

    /**
     * The device header (and installed apps) that the statistics SDK sends with its reports, as
     * the base of the app's own signed requests.
     */
    public static JSONObject buildBaseJson(Context context) {
        // The object comes straight from the SDK, with nothing added here.
        return Statistics.getCommonMsg(context);
    }
}
