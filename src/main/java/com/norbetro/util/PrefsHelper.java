/*
 * Wraps the app's default SharedPreferences in a lazily created singleton. Static methods that
 * take a Context return the default value, null or false when the context is null, and otherwise
 * pass the call to the matching instance method. Writes use apply, and empty keys are ignored on
 * writes and on most reads. Lists and int arrays are stored as one string joined with "#,#" and
 * split on read, so an element containing that sequence comes back as two elements. The singleton
 * keeps the preferences taken from the first context passed.
 */
package com.norbetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefsHelper {

    /**
     * Created on first use by getInstance and reused for every context passed later.
     */
    private static PrefsHelper instance;

    private SharedPreferences prefs;

    private PrefsHelper(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The outer test skips locking once the instance exists, and the inner test stops two threads
     * that both passed the first check from each building one.
     */
    private static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(context);
                }
            }
        }
        return instance;
    }

    public static List<String> getStringList(Context context, String key) {
        // A null context returns null instead of a list.
        return (context == null) ? null : getInstance(context).getStringList(key);
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            getInstance(context).putInt(key, value);
        }
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            getInstance(context).putLong(key, value);
        }
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            getInstance(context).putString(key, value);
        }
    }

    public static void putStringList(Context context, String key, List<String> value) {
        if (context != null) {
            getInstance(context).putStringList(key, value);
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            getInstance(context).putBoolean(key, value);
        }
    }

    public static void putIntArray(Context context, String key, int[] value) {
        if (context != null) {
            getInstance(context).putIntArray(key, value);
        }
    }

    public static void removeAll(Context context, String[] keyList) {
        if (context != null) {
            getInstance(context).removeAll(keyList);
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return (context == null) ? defaultValue : getInstance(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return (context == null) ? defaultValue : getInstance(context).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return (context == null) ? defaultValue : getInstance(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (context == null) ? defaultValue : getInstance(context).getBoolean(key, defaultValue);
    }

    public static String[] getStringArray(Context context, String key) {
        return (context == null) ? null : getInstance(context).getStringArray(key);
    }

    public static int[] getIntArray(Context context, String key) {
        return (context == null) ? null : getInstance(context).getIntArray(key);
    }

    public static void remove(Context context, String key) {
        if (context != null) {
            getInstance(context).remove(key);
        }
    }

    public static boolean contains(Context context, String key) {
        // A null context reports the key as absent.
        return (context == null) ? false : getInstance(context).contains(key);
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            prefs.edit().remove(key).apply();
        }
    }

    public void putInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        // Null or empty values are not written, so putString cannot clear a key and the earlier
        // value stays; use remove for that.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void putStringList(String key, List<String> value) {
        // A null or empty list writes nothing and leaves any earlier value in place; e.g. ["a",
        // "b"] is stored as "a#,#b".
        if (!TextUtils.isEmpty(key) && value != null && value.size() > 0) {
            putString(key, TextUtils.join("#,#", value));
        }
    }

    public void putBoolean(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public void putIntArray(String key, int[] value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (int i : value) {
                // The separator goes before every element except the first; e.g. {1, 2, 3} becomes
                // "1#,#2#,#3". An empty array builds an empty string, which putString does not
                // write.
                if (first) {
                    first = false;
                }
                else {
                    sb.append("#,#");
                }
                sb.append(i);
            }
            putString(key, sb.toString());
        }
    }

    public void removeAll(String[] keyList) {
        if (keyList != null && keyList.length > 0) {
            for (String key : keyList) {
                if (!TextUtils.isEmpty(key)) {
                    // Each key gets its own edit and apply rather than one batched edit.
                    prefs.edit().remove(key).apply();
                }
            }
        }
    }

    public int getInt(String key, int defaultValue) {
        // Unlike the other getters, an empty key goes straight to SharedPreferences with no check.
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return TextUtils.isEmpty(key) ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return TextUtils.isEmpty(key) ? defaultValue : prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return TextUtils.isEmpty(key) ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public String[] getStringArray(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // A missing key reads as null, and the empty check then makes the result null.
        String value = getString(key, null);
        if (!TextUtils.isEmpty(value)) {
            return TextUtils.split(value, "#,#");
        }
        return null;
    }

    public ArrayList<String> getStringList(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String value = getString(key, null);
        if (!TextUtils.isEmpty(value)) {
            String[] array = TextUtils.split(value, "#,#");
            // Copied into an ArrayList so the caller can add or remove elements, which the
            // fixed-size Arrays.asList view does not allow.
            return new ArrayList<String>(Arrays.asList(array));
        }
        return null;
    }

    public int[] getIntArray(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String value = getString(key, null);
        if (!TextUtils.isEmpty(value)) {
            String[] array = TextUtils.split(value, "#,#");
            int[] out = new int[array.length];
            for (int i = 0 ; i < array.length ; i++) {
                try {
                    // Any element that is not an integer makes the whole result null rather than a
                    // partial array; e.g. "1#,#x" returns null.
                    out[i] = Integer.parseInt(array[i]);
                }
                catch (NumberFormatException e) {
                    return null;
                }
            }
            return out;
        }
        return null;
    }

    public boolean contains(String key) {
        return TextUtils.isEmpty(key) ? false : prefs.contains(key);
    }

}
