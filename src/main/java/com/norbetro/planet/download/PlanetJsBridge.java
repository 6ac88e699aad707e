/*
 * Bridges a WebView page to the APK download flow through JSON calls from JavaScript. The page
 * learns a state: 10 installed, 9 downloaded, 2 downloading, or 0 none. After that it triggers
 * open, install or download. A local broadcast receiver forwards each ButtonState from the
 * download callback to the activity. checkDownloadState stores the URL and package, and
 * sendCurrentStatus re-checks them later. Static helpers share one statistics name for event
 * tracking. They also keep a per-package install-start time in preferences, which
 * reportInstallIfRecent turns into one install-success event within fifteen minutes.
 */
package com.norbetro.planet.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.norbetro.activity.WebViewActivity;
import com.norbetro.app.CalendarBaseApplication;
import com.norbetro.planet.button.ButtonInfo;
import com.norbetro.planet.button.ButtonLink;
import com.norbetro.planet.button.ButtonState;
import com.norbetro.stats.EventTracker;
import com.norbetro.task.BubbleConfig;
import com.norbetro.util.PrefsHelper;

import java.io.Serializable;

public class PlanetJsBridge {
  /**
   * Cached for the process after the first preferences lookup; null means it has not been loaded
   * yet.
   */
  private static String statsName = null;

  private final WebViewActivity activity;
  private String downloadUrl;
  private String packageName;
  /**
   * Stays false until checkDownloadState has stored a URL; before that, sendCurrentStatus returns
   * without notifying.
   */
  private boolean checkPending = false;

  public PlanetJsBridge(WebViewActivity act) {
    activity = act;
  }

  public static void reportEvent(Context ctx, String action) {
    if (ctx != null && action != null) {
      if (statsName == null) {
        // Falls back to "UNKNOWN" when no name was saved, and that fallback then stays cached.
        statsName = PrefsHelper.getString(ctx, "sp_planet_js_statistics_name_key", "UNKNOWN");
      }
      // For example, name "abc" and action "X" give the event "abc_XQLM_h5_X".
      EventTracker.trackEvent(ctx, statsName + "_XQLM_h5_" + action);
    }
  }

  public static void setStatisticsName(String name) {
    // A null name is cached but not saved, so the next reportEvent re-reads preferences. An empty
    // name is cached as is.
    statsName = name;
    if (!TextUtils.isEmpty(name)) {
      PrefsHelper.putString(CalendarBaseApplication.getAppContext(), "sp_planet_js_statistics_name_key", name);
    }
  }

  public static void recordInstallStart(String pkgName) {
    // The package name itself is the preference key; the value is the current time in
    // milliseconds.
    PrefsHelper.putLong(CalendarBaseApplication.getAppContext(), pkgName, System.currentTimeMillis());
  }

  public static void reportInstallIfRecent(String pkgName) {
    long startTimestamp = PrefsHelper.getLong(CalendarBaseApplication.getAppContext(), pkgName, -1L);
    // The window is 15 * 60 * 1000 = 900000 ms. A missing key yields -1, which fails the > 0 test.
    if (startTimestamp > 0 && System.currentTimeMillis() - startTimestamp <= 15 * 60 * 1000) {
      reportEvent(CalendarBaseApplication.getAppContext(), "安装成功");
      // Removing the key makes the success event fire at most once for each recorded start.
      PrefsHelper.remove(CalendarBaseApplication.getAppContext(), pkgName);
    }
  }

  private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context _ctx, Intent _i) {
      ButtonState status = null;
      if (_i != null) {
        Serializable s = _i.getSerializableExtra("data");
        status = (ButtonState) s;
      }
      if (status != null) {
        activity.notifyDownloadChange(status);
      }
    }
  };

  private void registerReceiver() {
    BroadcastHelper.registerReceiver(downloadReceiver);
  }

  public void sendCurrentStatus() {
    if (!checkPending) {
      return;
    }
    // When neither check is true, no state is set and the ButtonState is sent with its defaults.
    ButtonState status = new ButtonState();
    if (ApkInstaller.isAppInstalledByPackage(packageName)) {
      status.setState(10);
    } else if (ApkInstaller.isApkDownloaded(downloadUrl)) {
      status.setState(9);
    }
    activity.notifyDownloadChange(status);
  }

  public void onPause() {

  }

  public void unregisterReceiver() {
    BroadcastHelper.unregisterReceiver(downloadReceiver);
  }

  @JavascriptInterface
  public String checkDownloadState(String jsonData) {
    String json;
    // An unparsable payload or an empty URL returns an empty string, and nothing is stored.
    ButtonLink info = ButtonLink.fromJson(jsonData);
    if (info == null) {
      json = "";
    } else {
      String url = info.getUrl();
      String pkgName = info.getPackageName();
      if (TextUtils.isEmpty(url)) {

        json = "";
      } else {
        ButtonState status = new ButtonState();
        //如果apk已安装，直接返回已安装
        if (ApkInstaller.isAppInstalledByPackage(pkgName)) {
          status.setState(10);
        } else {
          //apk未安装，就看是否下载
          if (ApkInstaller.isApkDownloaded(url)) {
            //apk已下载，直接返回下载完成
            status.setState(9);
          } else {
            if (ApkInstaller.isAppInstalled(url)) { //apk还在下载中
              status.setState(2);
              // Registers so that progress from the download already running reaches the page.
              registerReceiver();
            } else {
              status.setState(0);
            }
          }
        }
        // Stores the checked URL and package so a later sendCurrentStatus can re-check the same
        // app.
        checkPending = true;
        this.downloadUrl = url;
        this.packageName = pkgName;
        json = status.toJson();
      }
    }

    return json;
  }

  @JavascriptInterface
  public void doDownloadAction(String jsonData) {
    ButtonInfo bi = ButtonInfo.fromJson(jsonData);
    if (bi != null) {
      String url = bi.getUrl();
      String appName = bi.getAppName();
      String pkgName = bi.getPackageName();
      String pkgSize = bi.getPackageSize();
      if (!TextUtils.isEmpty(url)) {
        if (ApkInstaller.isAppInstalledByPackage(pkgName)) {
          //打开
          reportEvent(activity, "打开");
          // Only a non-empty package name matters here; openPlanetLauncher opens its fixed
          // launcher URI.
          ApkInstaller.openPlanetLauncher(activity, pkgName);
        } else {
          if (ApkInstaller.isApkDownloaded(url)) {
            ApkInstaller.installDownloadedApk(pkgName, url);
          } else {
            // Skipped while the URL is already downloading, so repeated taps do not queue it
            // twice.
            if (!ApkInstaller.isAppInstalled(url)) {
              //开始下载
              ApkInstaller.startDownload(activity, url, appName, pkgSize);
              registerReceiver();
              reportEvent(activity, "开始下载");
            }
          }
        }
      }

    }
  }

  @JavascriptInterface
  public String getAvailableAmount() {
    String money = BubbleConfig.getMoney();
    if (TextUtils.isEmpty(money)) {
      money = "-1";
    }
    return money;
  }
}
