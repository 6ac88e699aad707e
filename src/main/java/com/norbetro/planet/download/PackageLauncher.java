package com.norbetro.planet.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Opens other apps and APK files for the download bridge: a URI another app handles, the system
 * installer for a downloaded APK, and the installed-package check.
 */
class PackageLauncher {
  // 打开能处理该uri的app
  static void openUri(Context ctx, String uri) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
      // Needed because ctx may be a non-Activity context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ctx.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 只下载http或https地址
  static boolean isValidUrl(String url) {
    return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
  }

  // 调起系统安装界面
  static void install(Context ctx, File apk) {
    if (ctx == null || apk == null || !apk.exists()) {
      return;
    }
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ctx.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  static boolean isInstalled(Context ctx, String packageName) {
    if (ctx == null || TextUtils.isEmpty(packageName)) {
      return false;
    }
    try {
      return ctx.getPackageManager().getPackageInfo(packageName, 0) != null;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
