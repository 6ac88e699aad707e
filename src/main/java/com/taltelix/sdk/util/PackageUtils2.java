/*
 * Static helpers that query PackageManager about the running app and about other installed
 * packages. They cover version name and code, manifest meta-data, install and minimum-version
 * checks, the package name inside an APK file, the names of non-system apps, the launcher icon as
 * a Bitmap and an app's display label. Nearly every lookup sits in a try block and turns a failure
 * into a fallback value (empty string, 0, -1, false or null) instead of throwing. The fallback
 * differs by method, so check each method's return before relying on it. getVersionName and
 * getVersionCode both reach PackageManager through getOwnPackageInfo and getPackageInfo2.
 */
package com.taltelix.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟app包相关的工具类
 */
public class PackageUtils2 {

    /**
     * Fetches the PackageInfo of the running app with the given flags; a null context or any
     * exception from the lookup yields null.
     */
    private static PackageInfo getPackageInfo2(Context context, int flags) {
        PackageInfo packageInfo = null;
        try {
            if (context != null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            }
        } catch (Exception e) {
            // ignore.
        }
        return packageInfo;
    }

    /**
     * 获取当前APP的VersionName
     */
    public static String getVersionName(final Context context) {
        final PackageInfo packageInfo = getOwnPackageInfo(context);
        // A failed lookup gives an empty string; otherwise the manifest's versionName is returned
        // as is.
        return packageInfo != null ? packageInfo.versionName : "";
    }
    /**
     * 从App的Manifest中获取配置的数据
     *
     * @param key 配置的key
     */
    public static String getMetaData(Context context, String key) {
        // The empty string is the result for a null context, an empty key, an unreadable
        // ApplicationInfo or a key absent from the manifest meta-data.
        String result = "";
        if (context == null || TextUtils.isEmpty(key)) {
            return result;
        }

        ApplicationInfo applicationInfo = null;
        try {
            // GET_META_DATA is needed, because without it the metaData bundle is not filled in.
            applicationInfo = context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore.
        }

        if (applicationInfo == null || applicationInfo.metaData == null || !applicationInfo.metaData.containsKey(key)) {
            return result;
        }

        result = applicationInfo.metaData.getString(key);
        // A meta-data value declared as a number is stored as an Integer, so getString yields null
        // for it and the value is read as an int instead, e.g. 123 becomes "123"; a value of any
        // other type reads as int 0 and gives "0".
        if (TextUtils.isEmpty(result)) { //如果取String出来为空，尝试取Int
            result = applicationInfo.metaData.getInt(key) + "";
        }
        return result;
    }

    /**
     * 检查指定包名的APP是否达到最小版本号
     *
     * @param context     尽量使用Application的Context
     * @param packageName 要检查的package
     * @param versionCode 要达到的最小版本号
     * @return true, 指定的APP已到达最小版本号
     */
    public static boolean isPackageVersionAtLeast(final Context context, final String packageName, int versionCode) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean result = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (final Exception ex) {
            // ignore.
        }
        // The comparison is inclusive: an installed 120 against a required 100 or 120 gives true,
        // and an app that is not installed gives false.
        if (packageInfo != null && packageInfo.versionCode >= versionCode) {
            result = true;
        }
        return result;
    }

    /**
     * 获取当前APP的packageName。
     */
    public static String getPackageName(final Context context) {
        String packageName = "";
        try {
            if (context != null) {
                // The name comes from the PackageInfo looked up for the context's own package; any
                // failure is printed and the empty string is returned.
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageName = pkgInfo.packageName;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 检查指定包名的APP是否安装
     *
     * @param context     尽量使用Application的Context
     * @param packageName 要检查的package
     */
    public static boolean isPackageInstalled(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean result = false;
        try {
            // Only whether this lookup throws matters: any exception, such as
            // NameNotFoundException, means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            result = true;
        } catch (final Exception ex) {
            // ignore.
        }
        return result;
    }

    /**
     * 获取当前APP的versionCode
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getOwnPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * @param packageName 查询APK的包名
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        // -1 is returned for an empty package name, a package that is not installed, or any other
        // failure during the lookup.
        int versionCode = -1;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
                versionCode = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * @param apkFilePath apk所在的本地地址
     * @return 成功则返回所在的包名，否则返回null
     */
    public static String getApkPackageName(Context context, String apkFilePath) {
        // The suffix check is case-sensitive, so a path ending in ".APK" returns null without the
        // file being read.
        if (context == null || TextUtils.isEmpty(apkFilePath) || !apkFilePath.endsWith(".apk")) {
            return null;
        }

        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath,
                    PackageManager.GET_ACTIVITIES);
            // getPackageArchiveInfo gives null for a file it cannot parse, which ends in the null
            // return below.
            if (info != null) {
                return info.applicationInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取手机中安装的所有非系统应用的包名
     */
    public static List<String> getUserPackageNames(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            // null comes back both on failure and when the installed list is empty; a non-empty
            // list in which every app has FLAG_SYSTEM gives an empty list instead.
            if (packages != null && packages.size() != 0) {
                List<String> packageNames = new ArrayList<>();
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    //过滤掉系统程序
                    if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        packageNames.add(packageInfo.packageName);
                    }
                }

                return packageNames;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static PackageInfo getOwnPackageInfo(Context context) {
        return getPackageInfo2(context, 0);
    }

    /**
     * 获取当前App的应用图标
     */
    public static synchronized Bitmap getAppIcon(Context context) {
        // The method is synchronized on the class, so concurrent callers convert icons one at a
        // time.
        Bitmap bm = null;
        if (context == null) {
            return bm;
        }

        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            String packageName = context.getPackageName();
            int sdkVersion = Build.VERSION.SDK_INT;
            // Below API 26 only a BitmapDrawable icon is returned; any other drawable type gives
            // null.
            if(sdkVersion < Build.VERSION_CODES.O) {
                Drawable ic = pm.getApplicationIcon(packageName);
                if(ic instanceof BitmapDrawable) {
                    return ((BitmapDrawable)ic).getBitmap();
                }
                return null;
            } else {
                Drawable ic = pm.getApplicationIcon(packageName);
                if(ic instanceof BitmapDrawable) {
                    return ((BitmapDrawable)ic).getBitmap();
                } else if(ic instanceof AdaptiveIconDrawable) {
                    AdaptiveIconDrawable aid = ((AdaptiveIconDrawable)ic);
                    // An adaptive icon has no single bitmap, so its background and foreground
                    // layers are stacked and drawn into a new ARGB_8888 bitmap the size of their
                    // combined intrinsic bounds; other drawable types on API 26 and later fall
                    // through to null.
                    LayerDrawable ld = new LayerDrawable(new Drawable[]{aid.getBackground(), aid.getForeground()});
                    Bitmap b = Bitmap.createBitmap(ld.getIntrinsicWidth(), ld.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    ld.setBounds(0, 0, c.getWidth(), c.getHeight());
                    ld.draw(c);
                    return b;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 获取app名称
     */
    public static String getAppLabel(Context context, String packageName) {
        // Returns null for a null argument or an unknown package; other exceptions are not caught
        // here.
        if (context == null || packageName == null) {
            return null;
        } else {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
