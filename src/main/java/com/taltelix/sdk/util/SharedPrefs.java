/*
 * Static wrapper around SharedPreferences files opened in private mode, cached by file name in a
 * concurrent map so each name is opened through the context once. setContext must be called with
 * the Application before any other method; until then every read returns a fallback and every
 * write is dropped without notice. Overloads that take no file name use the file "planetSdk".
 * Writes go through commitEditor, which on API 14 and later uses apply: the value is visible to
 * later reads at once, but it may reach disk afterwards.
 */
package com.taltelix.sdk.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class SharedPrefs {

    /**
     * Set by setContext and read by getPreferences; the Application it holds stays valid for the
     * life of the process.
     */
    private static Context appContext;

    /**
     * Maps a file name to its opened SharedPreferences; entries are never removed.
     */
    private static ConcurrentHashMap<String, SharedPreferences> prefsCache = new ConcurrentHashMap<String, SharedPreferences>();

    public static void setContext(Application application) {
        appContext = application;
    }

    /**
     * 根据commit方法的版本，选择使用apply或者commit方法；
     */
    private static void commitEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            // apply writes in the background and returns nothing; commit blocks until written, and
            // its success flag is not used here.
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    private static SharedPreferences getPreferences(String name) {
        // Null is returned before setContext or for an empty name, and every caller then skips its
        // read or write.
        if (appContext == null || TextUtils.isEmpty(name)) {
            return null;
        }

        if (!prefsCache.containsKey(name)) {
            SharedPreferences preferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            prefsCache.put(name, preferences);
        }

        return prefsCache.get(name);
    }

    private static SharedPreferences.Editor getEditor(String name) {
        SharedPreferences preferences = getPreferences(name);

        return preferences == null ? null : preferences.edit();
    }

    public static void putInt(String key, int value) {
        putInt("planetSdk", key, value);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static void putString(String key, String value) {
        putString("planetSdk", key, value);
    }

    public static void putInt(String name, String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(name);
            if (editor != null) {
                editor.putInt(key, value);
                commitEditor(editor);
            }
        }
    }

    public static void putString(String name, String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            SharedPreferences.Editor editor = getEditor(name);
            if (editor != null) {
                // A null value is ignored rather than removing the key, and the stored text is
                // trimmed, so "  a b " is saved as "a b".
                editor.putString(key, value.trim());
                commitEditor(editor);
            }
        }
    }

    public static void putBoolean(String name, String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(name);
            if (editor != null) {
                editor.putBoolean(key, value);
                commitEditor(editor);
            }
        }
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean("planetSdk", key, value);
    }

    public static int getInt(String key, int defValue) {
        return getInt("planetSdk", key, defValue);
    }

    public static int getInt(String name, String key, int defValue) {
        int result = 0;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key)) {
            SharedPreferences preferences = getPreferences(name);
            if (preferences != null) {
                result = preferences.getInt(key, defValue);
            }
        }
        return result;
    }

    public static String getString(String key, String defValue) {
        return getString("planetSdk", key, defValue);
    }

    public static String getString(String name, String key, String defValue) {
        String result = defValue;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key)) {
            SharedPreferences preferences = getPreferences(name);
            if (preferences != null) {
                // defValue comes back when the key is absent from the file.
                result = preferences.getString(key, defValue);
            }
        }else{
            result="";
        }

        return result;
    }

    public static void remove(String key) {
        remove("planetSdk", key);
    }

    public static void remove(String name, String key) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(name);
            if (editor != null) {
                // Removing a key that is absent still applies an edit, which has no effect.
                editor.remove(key);
                commitEditor(editor);
            }
        }
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        boolean result = false;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(key)) {
            SharedPreferences preferences = getPreferences(name);
            if (preferences != null) {
                result = preferences.getBoolean(key, defValue);
            }
        }

        return result;
    }

    /**
     * 默认的文件名；
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean("planetSdk", key, defValue);
    }

}
