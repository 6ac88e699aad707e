package com.norbetro.update;

import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

/**
 * The newest version the update check reports: its code (compared with the installed one), the
 * name users see, the APK's size in bytes, what changed, and where the APK is.
 */
public class UpdateInfo {

    private int versionCode;
    private String userVersion;
    /**
     * Kept as the text the service sends, not parsed into a number.
     */
    private String fileSize;
    private String updateLog;
    private String downloadUrl;

    /**
     * Null for a null reply.
     */
    public static UpdateInfo fromJson(JSONObject json) {
        // Any non-null reply gives an object, even one lacking these keys; UpdateChecker then
        // turns away a reply with no downloadUrl or a version code not above the installed one.
        if (json == null) {
            return null;
        }
        UpdateInfo info = new UpdateInfo();
        info.versionCode = JsonUtils.getInt(json, "versionCode");
        info.userVersion = JsonUtils.getString(json, "userVersion");
        info.fileSize = JsonUtils.getString(json, "fileSize");
        info.updateLog = JsonUtils.getString(json, "updateLog");
        info.downloadUrl = JsonUtils.getString(json, "downloadUrl");
        return info;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUserVersion() {
        return userVersion;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
