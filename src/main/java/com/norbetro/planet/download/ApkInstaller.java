/*
 * Turns a download URL into an APK file under the update directory, named by the MD5 of the URL,
 * so one URL always maps to the same file. startDownload queues that file with DownloadManager2
 * and a PlanetDownloadCallback. That callback later calls installDownloadedApk, which looks for
 * the same path. isApkDownloaded checks the same path. The remaining checks ask the download
 * manager or the package manager.
 */
package com.norbetro.planet.download;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.activity.WebViewActivity;
import com.norbetro.app.CalendarBaseApplication;
import com.norbetro.app.DownloadManager2;
import com.norbetro.download.DownloadRequest;
import com.norbetro.util.AppUtils;
import com.norbetro.util.Md5Util;

import java.io.File;

class ApkInstaller {
  // 打开行星app
  static void openPlanetLauncher(Context ctx, String scheme) {
    // The scheme argument only gates the call; the URI opened is always the fixed launcher URI
    // below.
    if (ctx != null && !TextUtils.isEmpty(scheme)) {
      PackageLauncher.openUri(ctx, "magic2345://planet.light/launcher");
    }
  }

  static void startDownload(WebViewActivity ctx, String downloadUrl, String apkName, String packageLength) {
    // Nothing is queued unless the URL passes isValidUrl and hashes to a non-empty file name.
    if (PackageLauncher.isValidUrl(downloadUrl)) {
      String fileName = buildApkFileName(downloadUrl);
      if (!TextUtils.isEmpty(fileName)) {
        DownloadRequest req = new DownloadRequest(
            downloadUrl,
            fileName,
            AppUtils.getUpdateDir().getAbsolutePath(),
            new PlanetDownloadCallback());
        DownloadManager2.startDownload(ctx.getApplicationContext(), req);
      }
    }
  }

  static void installDownloadedApk(String pkgName, String downloadUrl) {
    String fileName = buildApkFileName(downloadUrl);
    if (!TextUtils.isEmpty(fileName)) {
      File apk = new File(AppUtils.getUpdateDir().getAbsolutePath(), fileName);
      if (apk.exists()) {
        // A null package name falls back to the default package, so the start time is still stored
        // under a key that reportInstallIfRecent can look up.
        PlanetJsBridge.recordInstallStart(pkgName == null ? "com.planet.light2345" : pkgName);
        PackageLauncher.install(CalendarBaseApplication.getAppContext(), apk);
        PlanetJsBridge.reportEvent(CalendarBaseApplication.getAppContext(), "开始安装");
      }
    }
  }

  /**
   * True while DownloadManager2 reports this URL as downloading; it does not query installed
   * packages.
   */
  static boolean isAppInstalled(String downloadUrl) {
    return DownloadManager2.isDownloading(CalendarBaseApplication.getAppContext(), downloadUrl);
  }

  static boolean isAppInstalledByPackage(String packageName) {
    return !TextUtils.isEmpty(packageName)
        && PackageLauncher.isInstalled(CalendarBaseApplication.getAppContext(), packageName);
  }

  static boolean isApkDownloaded(String url) {
    if (!TextUtils.isEmpty(url)) {
      String apkName = buildApkFileName(url);
      if (!TextUtils.isEmpty(apkName)) {
        File f = new File(AppUtils.getUpdateDir().getAbsolutePath(), apkName);
        return f.exists();
      }
    }
    return false;
  }

  /**
   * For a non-empty URL, the result is its MD5 string plus ".apk". For a null or empty URL, or an
   * empty hash, it returns null, and every caller here then does nothing.
   */
  static String buildApkFileName(String _downloadUrl) {
    if (!TextUtils.isEmpty(_downloadUrl)) {
      String md5 = Md5Util.stringMd5(_downloadUrl);
      if (!TextUtils.isEmpty(md5)) {
        return md5 + ".apk";
      }
    }
    return null;
  }
}
