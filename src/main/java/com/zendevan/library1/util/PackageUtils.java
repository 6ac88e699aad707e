/*
 * Reads facts about this app and other installed packages from PackageManager and Settings.Secure.
 * Every public method accepts a null context and returns an empty value ("", 0, false or null)
 * instead of throwing, and failed lookups turn into the same empty values. The version code goes
 * through the private getPackageInfo overloads, which swallow every exception without logging; the
 * other methods print the exception or simply return.
 */
package com.zendevan.library1.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;

public class PackageUtils {
    // android id
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        } else {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks up this app's own package with flags 0; a failed lookup gives null info and so
        // version code 0.
        Context appContext = context.getApplicationContext();
        PackageInfo info = getPackageInfo(appContext);
        if (info != null) {
            return info.versionCode;
        }
        return 0;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // The name is read back from PackageInfo rather than taken from the context
                // directly, so a failing lookup gives "" instead of the context's name.
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    return info.packageName;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * 返回当前程序版本信息
     *
     * @param context 上下文
     */
    private static PackageInfo getPackageInfo(Context context) {
        return getPackageInfo(context, 0);
    }

    /**
     * Any exception, including NameNotFoundException, is swallowed without logging and null is
     * returned, which callers treat as unknown.
     */
    private static PackageInfo getPackageInfo(Context context, int flags) {
        PackageInfo info = null;
        if (context == null) {
            return info;
        }
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), flags);
        } catch (Exception e) {
        }
        return info;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // GET_ACTIVITIES only shapes the returned info; any exception, typically
            // NameNotFoundException for an absent package, means false.
            context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static CharSequence getAppLabel(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        CharSequence label = null;
        // A null package name, an unknown package or any loading error leaves label null.
        if (packageName != null) {
            try {
                PackageManager pm = appContext.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = info.loadLabel(pm);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return label;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        Drawable icon = null;
        // Same lookup as getAppLabel but loads the icon, and returns null under the same
        // conditions.
        if (packageName != null) {
            try {
                PackageManager pm = appContext.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                icon = info.loadIcon(pm);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return icon;
    }


}
