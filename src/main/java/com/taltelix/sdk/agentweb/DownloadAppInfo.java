/*
 * Keeps a map from app package name to downloaded APK path, stored as JSON under one shared
 * preference key. saveDownloadPath reads the package name from the file and rewrites the whole map
 * with the new entry. removeDownloadPath deletes the recorded file and drops its entry. Each
 * change loads, edits and writes back the full map.
 */
package com.taltelix.sdk.agentweb;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taltelix.sdk.PlanetManager;
import com.taltelix.sdk.util.JsonUtils;
import com.taltelix.sdk.util.PackageUtils2;
import com.taltelix.sdk.util.SharedPrefs;

import java.io.File;
import java.util.HashMap;

public class DownloadAppInfo {

    /**
     * Both callers handle a null result, treating it as an empty map.
     */
    private static HashMap<String, String> loadAppInfo() {

        String resultJson = SharedPrefs.getString("download_app_info");
        return JsonUtils.parseObjectByType(resultJson, new TypeReference<HashMap<String, String>>() {});
    }

    public static void saveDownloadPath(String path) {

        String pkgName = PackageUtils2.getApkPackageName(PlanetManager.getApplication(), path);
        // Nothing is stored when the package name cannot be read or the path is empty.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(path) || TextUtils.isEmpty(pkgName)) return;
        HashMap<String, String> map = loadAppInfo();
        if (map == null) {
            map = new HashMap<>();
        }
        // A second download of the same package replaces the old path without deleting the older
        // file.
        map.put(pkgName, path);
        String json = JSON.toJSONString(map);
        SharedPrefs.putString("download_app_info", json);
    }

    public static void removeDownloadPath(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) return;
        HashMap<String, String> map = DownloadAppInfo.loadAppInfo();
        // Only a known package changes prefs. Its file is deleted if it still exists, and the
        // entry is removed whether or not the deletion worked.
        if (map != null && map.size() != 0) {
            if (map.containsKey(pkgName)) {
                String filePath = map.get(pkgName);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                map.remove(pkgName);
                String json = JSON.toJSONString(map);
                SharedPrefs.putString("download_app_info", json);
            }
        }
    }
}
