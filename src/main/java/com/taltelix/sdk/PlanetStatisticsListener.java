/*
 * Analytics hook supplied by the host app; StatisticsHelper forwards page resume and pause and
 * named events to it, with or without parameters.
 */
package com.taltelix.sdk;

import android.content.Context;

import com.taltelix.sdk.annotation.INoProguard;

import java.util.Map;

public interface PlanetStatisticsListener extends INoProguard {

    void onResume(Context context);
    void onPause(Context context);
    void onEvent(Context context, String event);
    void onEvent(Context context, String event, Map<String, String> params);
}
