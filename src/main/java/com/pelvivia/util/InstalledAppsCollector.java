/*
 * Builds a JSON summary of installed packages: the count of non-system packages, plus the name and
 * package of each package whose label is in a fixed list. The result is cached in a static string,
 * so later calls return it without querying the PackageManager again. collected is set before the
 * scan, so a failure partway through leaves the zero-count default as the lasting result. A null
 * pm returns the cached default.
 */
package com.pelvivia.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * classname：InstalledAppsCollector<br/>
 * description：手机安装应用信息收集器<br/>
 */
public class InstalledAppsCollector {

    private static boolean collected = false;
    /**
     * This default is returned until a scan completes, and it has the same three keys as a scanned
     * result.
     */
    private static String cachedAppsJson = "{\"counts\":0,\"apps\":[]," +
            "\"notSysAppCounts\":0}";

    public static String collectInstalledApps(PackageManager pm) {

        JSONObject jsoObject = new JSONObject();
        JSONArray jsoArray = new JSONArray();
        int notSysApps = 0; // 非系统应用数量
        try {
            if (!collected) {
                if (pm != null) {
                    collected = true;
                } else {
                    return cachedAppsJson;
                }
                List<PackageInfo> packs = pm.getInstalledPackages(0);
                // Both the list and the label are wrapped in underscores, so a label matches only
                // a whole entry and never part of one.
                String appNameString = "_QQ_微信_支付宝_淘宝_天猫_微博_今日头条_网易云音乐_抖音_快手_京东_" +
                        "火山小视频_爱奇艺_优酷_腾讯视频_饿了么_美团外卖_大众点评_滴滴打车_QQ音乐_网易新闻_" +
                        "高德地图_搜狗输入法_UC浏览器_天天快报_";
                for (int i = 0; i < packs.size(); i++) {
                    PackageInfo p = packs.get(i);
                    String label = p.applicationInfo.loadLabel(pm).toString();
                    // The non-system count covers every installed package, not only the listed
                    // ones.
                    if ((p.applicationInfo.flags & ApplicationInfo
                            .FLAG_SYSTEM) == 0) {
                        // 用户应用
                        notSysApps++;
                    }
                    if (!TextUtils.isEmpty(label)
                            && appNameString.contains("_" + label + "_")) {
                        // 名称在指定列表中的应用
                        String packName = p.packageName;
                        JSONObject jsoTempObject = new JSONObject();
                        jsoTempObject.put("appName", label);
                        jsoTempObject.put("packageName", packName);
                        jsoArray.put(jsoTempObject);
                    }

                }
                // counts is the number of listed matches, not the number of all installed apps.
                jsoObject.put("counts", jsoArray.length());
                jsoObject.put("apps", jsoArray);
                jsoObject.put("notSysAppCounts", notSysApps);
                cachedAppsJson = jsoObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedAppsJson;

    }
}
