package com.taltelix.sdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the SDK's open screens and closes them all when the session ends.
 */
public class CacheCleaner {

    private static final CacheCleaner INSTANCE = new CacheCleaner();

    private final List<Activity> activities = new ArrayList<>();

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        // Each activity is kept once; registering it again does nothing.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void clear() {
        // Iterates over a copy so that a change to the list while finishing cannot break the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // All references are dropped at once, whether or not the activities have unregistered.
        activities.clear();
    }
}
