/*
 * Wraps one private SharedPreferences file, "user.center", with get, put and remove helpers, and
 * forwards library start-up to the UserCenter2345Manager singleton.
 */
package com.zendevan.library1.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendevan.library1.UserCenter2345Manager;

/**
 * @Description:工具类
 */

public class DataUtil {

    public static void init(Context context, boolean needPush) {
        UserCenter2345Manager.getInstance().init(context, 30 * 1000L, needPush);
    }

    
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("user.center",
                Context.MODE_PRIVATE);
    }

    public static void remove(Context con, String key) {
        getSharedPreferences(con).edit().remove(key).apply();
    }

    /**
     * A null context gives "", and a missing key also gives "" through the default value.
     */
    public static String getString(Context context, String tag) {
        if (context == null)
            return "";
        SharedPreferences pf = getSharedPreferences(context);
        return pf.getString(tag, "");
    }

    /**
     * Same lookup as getString but without the null check, so a null context throws
     * NullPointerException.
     */
    public static String getSharePreData(Context context, String skey) {
        SharedPreferences pff = getSharedPreferences(context);
        return pff.getString(skey, "");
    }

    public static void setStringToSharedPre(Context context, String skey,
                                            String sString) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(skey, sString);
        editor.apply();
    }

    public static void setIntPre(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

}
