package com.norbetro.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pelvivia.log.Statistics;

/**
 * Records the app's analytics events (an AnalyticsEvent's id, or an id given as text) as event
 * counts of the statistics SDK.
 */
public class Analytics {

    /**
     * Gives the statistics SDK the app's version name and code, which it sends in the header of
     * every report.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Both values are read from the installed package itself.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Statistics.setAppVersionName(info.versionName);
            Statistics.setAppVersionCode(String.valueOf(info.versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one occurrence of the event under its id.
     */
    public static void trackEvent(Context context, AnalyticsEvent event) {
        // A null event is dropped here. The String overload passes any id, null included, straight
        // to the SDK.
        if (event != null) {
            trackEvent(context, event.getEventId());
        }
    }

    /**
     * Counts one occurrence of the event with this id; the SDK drops an empty id.
     */
    public static void trackEvent(Context context, String eventId) {
        Statistics.onEvent(context, eventId);
    }
}
