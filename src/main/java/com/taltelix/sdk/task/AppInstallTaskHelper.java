/*
 * Tracks app-install tasks and reports their completion to the server. saveDownloadInfo stores a
 * package name with its minimum version code in a JSON map kept in SharedPrefs under
 * "task_download_info". checkInstall later compares the installed version against that entry and
 * calls reportTaskDownload, whose success callback posts events and drops the entry. Separately,
 * reportAlreadyInstalledTasks sends the list of user packages once per user id, and records each
 * reported uid in a second JSON map under "report_installed_app_status". Every helper re-reads and
 * re-writes these preference strings, so a change to a map takes effect only after putString.
 */
package com.taltelix.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taltelix.sdk.annotation.INoProguard;
import com.taltelix.sdk.common.StatisticsHelper;
import com.taltelix.sdk.event.AppInstallSuccessEvent;
import com.taltelix.sdk.event.ExchangeCoinResultEvent;
import com.taltelix.sdk.http.bean.CommonResponse;
import com.taltelix.sdk.http.api.SdkApi;
import com.taltelix.sdk.http.callback.JsonCallback;
import com.taltelix.sdk.user.UserManager;
import com.taltelix.sdk.util.EventBusUtils;
import com.taltelix.sdk.util.JsonUtils;
import com.taltelix.sdk.util.LogUtils;
import com.taltelix.sdk.util.PackageUtils2;
import com.taltelix.sdk.util.SharedPrefs;

import java.util.HashMap;
import java.util.List;

public class AppInstallTaskHelper {

    public AppInstallTaskHelper() {
    }

    /**
     * Drops every pending package entry at once, so later checkInstall calls find nothing to
     * report until saveDownloadInfo runs again.
     */
    public static void clearDownloadInfo() {
        SharedPrefs.remove("task_download_info");
    }

    /**
     * Sends the installed user packages only when the current uid has no entry in the reported
     * map; an empty or null package list sends nothing and records nothing.
     */
    public static void reportAlreadyInstalledTasks(final Context context) {
        if (!hasReportedInstall()) {
            List<String> packageNames = PackageUtils2.getUserPackageNames(context);
            if (packageNames == null || packageNames.size() == 0) {
                return;
            }

            SdkApi.reportSoftInstalls(context, packageNames, new JsonCallback<CommonResponse<AppInstallTaskHelper.InstallTaskStatus>>() {
                @Override
                public void onDataSuccess(CommonResponse<InstallTaskStatus> data) {
                    LogUtils.debug("AppInstallTaskHelper", "reportAlreadyInstallTask onSuccess");
                    // The uid is recorded only here, after a successful reply, so a failed request
                    // is sent again on the next call.
                    markInstallReported();
                }

                @Override
                public void onBusinessError(int code, String msg) {
                    LogUtils.debug("AppInstallTaskHelper", "reportAlreadyInstallTask on error,code:" + code + ",msg:" + msg);
                }
            });

        }
    }

    /**
     * Needs an entry stored by saveDownloadInfo, and a version code of zero or less stops here.
     * Example: with a stored minimum of 5, installed version 7 passes and is reported, while
     * installed version 3 is skipped.
     */
    public static void checkInstall(Context context, String packageName) {
        LogUtils.debug("AppInstallTaskHelper", "checkInstall," + packageName);
        if (!TextUtils.isEmpty(packageName)) {
            int versionCode = PackageUtils2.getPackageVersionCode(context, packageName);


            if (versionCode > 0) {
                HashMap<String, Integer> downloadInfoMap = getDownloadInfoMap();
                if (downloadInfoMap.containsKey(packageName)) {

                    //如果包信息存在，并且版本不低于规定的最小版本
                    if (versionCode >= downloadInfoMap.get(packageName)) {
                        reportTaskDownload(context, packageName);
                    }
                }
            }
        }
    }

    /**
     * Accepts a JSON object with packageName and minSupportVersion, e.g.
     * {"packageName":"com.example.app","minSupportVersion":5}, which adds or overwrites the entry
     * "com.example.app" -> 5; text that fails isValidData changes nothing.
     */
    public static void saveDownloadInfo(String downloadInfo) {
        LogUtils.debug("AppInstallTaskHelper", "saveDownloadInfo," + downloadInfo);
        if (!TextUtils.isEmpty(downloadInfo)) {
            TaskDownloadInfo result = JsonUtils.parseObjectByClass(downloadInfo, TaskDownloadInfo.class);
            putDownloadInfo(result);
        }
    }


    /**
     * Returns true only when the entry was written; a duplicate package name replaces the earlier
     * minimum version.
     */
    private static boolean putDownloadInfo(TaskDownloadInfo result) {
        if (result != null && result.isValidData()) {
            HashMap<String, Integer> downloadInfoMap = getDownloadInfoMap();
            downloadInfoMap.put(result.packageName, result.minSupportVersion);
            SharedPrefs.putString("task_download_info", JSON.toJSONString(downloadInfoMap));
            return true;
        } else {
            return false;

        }
    }

    /**
     * checkInstall passes a package name here, and that name must appear in the server's success
     * list for the task to count as done.
     */
    public static void reportTaskDownload(final Context context, final String downloadInfo) {
        LogUtils.debug("AppInstallTaskHelper", "reportTaskDownload," + downloadInfo);
        if (!TextUtils.isEmpty(downloadInfo)) {
            SdkApi.reportSoftInstall(context, downloadInfo, new JsonCallback<CommonResponse<InstallTaskStatus>>() {
                @Override
                public void onDataSuccess(CommonResponse<InstallTaskStatus> commonResponse) {
                    LogUtils.debug("AppInstallTaskHelper", "reportAlreadyInstallTask onSuccess");
                    if (commonResponse != null && commonResponse.getData() != null) {
                        List<String> successData = commonResponse.getData().success;
                        if (successData != null && successData.size() != 0 && successData.contains(downloadInfo)) {
                            // Both events are posted and the stored entry is removed only on a
                            // confirmed success, so an error reply or a package missing from the
                            // list keeps the entry for a later checkInstall.
                            EventBusUtils.post(new AppInstallSuccessEvent(downloadInfo));
                            EventBusUtils.post(new ExchangeCoinResultEvent(200, ""));
                            removeDownloadInfo(downloadInfo);
                        }
                    }
                }

                @Override
                public void onBusinessError(int code, String msg) {
                    LogUtils.debug("AppInstallTaskHelper", "reportAlreadyInstallTask on error,code:" + code + ",msg:" + msg);

                }
            });

        }
    }


    /**
     * When parsing yields null, a new empty map is returned instead, so callers can use the result
     * directly.
     */
    private static HashMap<String, Integer> getDownloadInfoMap() {
        HashMap<String, Integer> map = null;
        String json = SharedPrefs.getString("task_download_info");
        map = JsonUtils.parseObjectByType(json, new TypeReference<HashMap<String, Integer>>() {
        });
        if (map == null) {
            map = new HashMap<>();
        }

        return map;
    }


    /**
     * Sends a statistics event carrying the app's label, only for packages that still have a
     * stored download entry and a non-empty label.
     */
    public static void reportAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        if (getDownloadInfoMap().containsKey(packageName)) {
            String appName = PackageUtils2.getAppLabel(context, packageName);
            if (!TextUtils.isEmpty(appName)) {
                HashMap<String, String> keyValue = new HashMap<>();
                keyValue.put("appName", appName);
                StatisticsHelper.reportEventWithParams(context, "", keyValue);
            }
        }

    }

    /**
     * Rewrites the stored map only when the key was present.
     */
    private static void removeDownloadInfo(String downloadInfo) {
        if (!TextUtils.isEmpty(downloadInfo)) {
            HashMap<String, Integer> downloadInfoMap = getDownloadInfoMap();
            if (downloadInfoMap.containsKey(downloadInfo)) {
                downloadInfoMap.remove(downloadInfo);
                SharedPrefs.putString("task_download_info", JSON.toJSONString(downloadInfoMap));
            }
        }
    }

    /**
     * True only when a non-empty uid is a key in the reported map; the stored Boolean value itself
     * is not checked.
     */
    private static boolean hasReportedInstall() {
        HashMap<String, Boolean> map = getInstalledAppStatusMap();
        if (map != null && map.size() != 0) {
            String uid = UserManager.getInstance().getUid();
            //如果不是空的，并且当前用户上报过安装列表了，不进行其他处理
            if (!TextUtils.isEmpty(uid) && map.containsKey(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike getDownloadInfoMap this can return null, which both callers check.
     */
    private static HashMap<String, Boolean> getInstalledAppStatusMap() {
        HashMap<String, Boolean> map = null;
        String json = SharedPrefs.getString("report_installed_app_status");
        map = JsonUtils.parseObjectByType(json, new TypeReference<HashMap<String, Boolean>>() {
        });
        return map;
    }

    /**
     * With an empty uid nothing is stored, so hasReportedInstall stays false and
     * reportAlreadyInstalledTasks keeps sending.
     */
    private static void markInstallReported() {
        String uid = UserManager.getInstance().getUid();

        if (!TextUtils.isEmpty(uid)) {
            HashMap<String, Boolean> map = getInstalledAppStatusMap();

            if (map == null) {
                map = new HashMap<>();
            }

            map.put(uid, true);
            SharedPrefs.putString("report_installed_app_status", JSON.toJSONString(map));
        }

    }

    /**
     * Reply body for both report calls; success lists the package names the server accepted.
     */
    public static class InstallTaskStatus implements INoProguard {
        public List<String> success;
    }

    public static class TaskDownloadInfo implements INoProguard {
        public int minSupportVersion;
        public String packageName;

        /**
         * Both a positive minimum version and a non-empty package name are required before
         * putDownloadInfo stores the entry.
         */
        public boolean isValidData() {
            return this.minSupportVersion > 0 && !TextUtils.isEmpty(this.packageName);
        }
    }
}
