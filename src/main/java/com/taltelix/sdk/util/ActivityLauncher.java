package com.taltelix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts an activity with extras that keep their types (String, Integer, Long, Boolean or another
 * Serializable); from a context that is no Activity, in a new task.
 */
public class ActivityLauncher {

    public static void startWithExtras(Context context, Class<?> activityClass, HashMap<String, Object> extras) {
        // A null context or class starts nothing.
        if (context == null || activityClass == null) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                Object value = extra.getValue();
                // Values of any other type, and null values, are skipped without notice.
                if (value instanceof String) {
                    intent.putExtra(extra.getKey(), (String) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(extra.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(extra.getKey(), (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(extra.getKey(), (Boolean) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(extra.getKey(), (Serializable) value);
                }
            }
        }
        // A context that is no Activity has no task to start in, and startActivity throws without
        // this flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
