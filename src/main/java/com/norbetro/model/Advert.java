/*
 * Holds one advert read from a JSON object and decides whether to show it and what opening it
 * does. fromJson fills the fields through the setters, turning the start and end times from
 * seconds into milliseconds. isValid checks the icon, the time window and the type before display,
 * isDownloadable and launchPackage classify download adverts, and open records an analytics event
 * and then starts a screen, a download or a browser. In each of these checks, a deep link that
 * PushRouter accepts as a route takes precedence over the type.
 */
package com.norbetro.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbetro.R;
import com.norbetro.activity.WebViewActivity;
import com.norbetro.analytics.Analytics;
import com.norbetro.push.PushRouter;
import com.norbetro.util.AppUtils;
import com.norbetro.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 广告，包括天气后面的广告
 *
 */
public class Advert implements Serializable {

    /**
     * A non-null type matching none of these three makes open record the analytics event and
     * nothing else.
     */
    protected static String TYPE_NATIVE = "native";
    protected static String TYPE_WEB = "web";
    protected static String TYPE_DOWNLOAD = "download";
    private String type;
    private String code;
    private String icon;
    private String icon2;
    private String title;
    private long startTime;
    private long endTime;
    private String desc;
    private String url;
    private String deepLink;
    private String packageName;


    private String shareTitle;
    private String shareContent;
    private String shareHead;

    public String getCode() {
        return code;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * A null object leaves every field unchanged. The JSON times are in seconds and are multiplied
     * by 1000 so that isValid can compare them with System.currentTimeMillis; for example, start
     * 120 becomes 120000.
     */
    public void fromJson(JSONObject j) {
        if (j != null) {
            setType(JsonUtils.getString(j, "type"));
            setCode(JsonUtils.getString(j, "code"));
            setIcon(JsonUtils.getString(j, "icon"));
            setIcon2(JsonUtils.getString(j, "icon2"));
            setTitle(JsonUtils.getString(j, "title"));
            setStartTime(JsonUtils.getLong(j, "start") * 1000L);
            setEndTime(JsonUtils.getLong(j, "end") * 1000L);
            setDesc(JsonUtils.getString(j, "desc"));
            setUrl(JsonUtils.getString(j, "url"));
            setDeepLink(JsonUtils.getString(j, "deepLink"));
            setPackageName(JsonUtils.getString(j, "package"));
            setShareTitle(JsonUtils.getString(j, "shareTitle"));
            setShareContent(JsonUtils.getString(j, "shareContent"));
            setShareHead(JsonUtils.getString(j, "shareHead"));
        }
    }

    /**
     * Reports whether this is a download advert whose package is already installed, without
     * launching anything. It returns false when the type is not download, when the deep link is a
     * route URI (open follows the route instead), or when no package name is set. Only after those
     * checks does it ask AppUtils about the package.
     */
    public boolean launchPackage(Context context) {
        if (type == null || !type.equals(TYPE_DOWNLOAD)
                || (!TextUtils.isEmpty(deepLink) && PushRouter.isRouteUri(deepLink))
                || TextUtils.isEmpty(packageName)) {
            return false;
        }

        boolean installed = AppUtils.isPackageInstalled(context, packageName);
        return installed;
    }

    public String getDesc() {
        return desc;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Records the event under the advert code before acting, then picks one action. A route deep
     * link is opened whatever the type; otherwise web adverts open the in-app web view with the
     * share fields, native adverts view the url, and download adverts start a download. The outer
     * catch prints any exception, so the caller never sees a failure.
     */
    public void open(Context context) {
        try {
            Analytics.trackEvent(context, getCode());

            if (!TextUtils.isEmpty(getDeepLink()) && PushRouter.isRouteUri(getDeepLink())) {
                Uri u = Uri.parse(getDeepLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, u);
                // NEW_TASK lets the activity start from a context that is not an Activity, such as
                // an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (type.equals(TYPE_WEB)) {
                WebViewActivity.startWithShareNoAd(context,
                        title, url, shareTitle, shareContent, shareHead);
            } else if (type.equals(TYPE_NATIVE)) {
                Uri u = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, u);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (type.equals(TYPE_DOWNLOAD)) {
                // The boolean from downloadFile picks the branch: true shows a short toast, false
                // hands the url to a browser instead.
                boolean d = AppUtils.downloadFile(context, url, null);
                if (d) {
                    String msg = context.getString(R.string.calendar_start_download);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // First tries an explicitly named browser component. If starting it throws, a
                    // plain ACTION_VIEW intent lets the system choose a handler.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        ComponentName cn = new ComponentName("com.android.browser",
                                "com.android.browser.BrowserActivity");
                        intent.setComponent(cn);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * True for download adverts whose deep link is empty or not a route URI; unlike launchPackage,
     * it ignores the package name and whether it is installed.
     */
    public boolean isDownloadable() {
        return type != null && type.equals(TYPE_DOWNLOAD) &&
                (TextUtils.isEmpty(deepLink) || !PushRouter.isRouteUri(deepLink));
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Requires a non-empty icon, positive start and end times, and now inside the inclusive window
     * from start to end. After that, a null type, a route deep link or any non-native type passes,
     * while a native advert passes only when its url is itself a route URI.
     */
    public boolean isValid() {
        boolean b = !TextUtils.isEmpty(icon) && startTime > 0 && endTime > 0;
        if (b) {
            long now = System.currentTimeMillis();
            b = now >= startTime && now <= endTime;
        }

        if (b) {
            if (type == null) {
                b = true;
            } else if (!TextUtils.isEmpty(deepLink) && PushRouter.isRouteUri(deepLink)) {
                b = true;
            } else if (type.equals(TYPE_NATIVE) && !PushRouter.isRouteUri(url)) {
                b = false;
            } else {
                b = true;
            }
        }
        return b;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareHead(String shareHead) {
        this.shareHead = shareHead;
    }
}
