package com.norbetro.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;

import com.norbetro.app.CalendarBaseApplication;
import com.pelvivia.log.Statistics;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * App-wide helpers: version and channel, network state, files and folders, keyboard, processes.
 */
public class AppUtils {

    /**
     * Read with default -1, so the first start counts as a change even when getVersionCode yields
     * 0.
     */
    private static final String KEY_SAVED_VERSION_CODE = "sp_app_saved_version_code";

    /** Closes a stream, cursor or channel, ignoring null and any failure. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no connectivity service or no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** Whether the connection in use is mobile data. */
    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Wi-Fi, Ethernet and no connection all give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the view's window token; a null view does nothing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Context context, View view) {
        if (view != null) {
            // Focus comes first because the keyboard opens only for the focused view.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The whole raw resource as UTF-8 text, or null when it cannot be read. */
    public static String readRawResource(Context context, int resId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 8 KB at a time until read returns -1, keeping the whole resource in memory.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once at the end, so a multi-byte character split across two chunks
            // stays whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure; in is still null when opening failed.
            closeQuietly(in);
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives "" instead of null, so callers can append or compare it directly.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /** The release channel from the manifest's UMENG_CHANNEL meta-data, "" when it has none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Uses get, not getString: a channel made only of digits is stored as a number, and
            // String.valueOf turns either form into text.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The device's id, the one the statistics SDK reports for it. */
    public static String getDeviceParam(Context context) {
        return Statistics.getDeviceId(context);
    }

    /** Whether the installed version differs from the one saveVersion stored (true on first start). */
    public static boolean isVersionChanged(Context context) {
        return PrefsHelper.getInt(context, KEY_SAVED_VERSION_CODE, -1) != getVersionCode(context);
    }

    public static void saveVersion(Context context) {
        // isVersionChanged stays true until this is called for the installed version.
        PrefsHelper.putInt(context, KEY_SAVED_VERSION_CODE, getVersionCode(context));
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system page of this app's settings (permissions, notifications). */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    /** Whether this process is the app's main one (its name is the package name). */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // When this process is not listed, or there is no list, it is taken to be the main one.
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    // Other processes of the app are named package:suffix, so they give false.
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return true;
    }

    /** Whether an activity of this class is in one of the app's tasks. */
    @SuppressWarnings("deprecation")
    public static boolean isActivityRunning(Context context, Class<?> activityClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the base and top activity of each task are matched; an activity in the middle of a
        // task is not found.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
        if (tasks != null) {
            ComponentName component = new ComponentName(context, activityClass);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (component.equals(task.baseActivity) || component.equals(task.topActivity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Deletes the file at path, if there is one. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // False when the file is absent or cannot be deleted.
        return file.exists() && file.delete();
    }

    private static File getAppDir(String name) {
        Context context = CalendarBaseApplication.getAppContext();
        File base = context.getExternalFilesDir(null);
        // Falls back to internal storage when external app storage is unavailable.
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Where updates (the APK, the city and dream databases) are downloaded to. */
    public static File getUpdateDir() {
        return getAppDir("update");
    }

    /** Where a download with no folder of its own goes. */
    public static File getDownloadDir() {
        return getAppDir("download");
    }

    /**
     * Hands the file at url to the system's download manager (with a notification, into the app's
     * Downloads folder); false when it cannot take it.
     */
    public static boolean downloadFile(Context context, String url, String mimeType) {
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (!TextUtils.isEmpty(mimeType)) {
                request.setMimeType(mimeType);
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file goes into the Downloads folder of the app's external files, under a name
            // guessed from url and mimeType.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, null, mimeType));
            manager.enqueue(request);
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing download service or an unparsable url, gives false.
            e.printStackTrace();
            return false;
        }
    }
}
