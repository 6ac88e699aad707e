/*
 * Reacts to package install and replace broadcasts once the SDK is initialised and a user is
 * logged in. A fresh install (added without the replacing flag) is reported first. Then both
 * installs and updates run the install check and drop the stored download path for that package.
 */
package com.taltelix.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltelix.sdk.PlanetManager;
import com.taltelix.sdk.agentweb.DownloadAppInfo;
import com.taltelix.sdk.task.AppInstallTaskHelper;
import com.taltelix.sdk.user.UserManager;

/**
 * 安装广播接收器
 */

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts that arrive before initialisation, or with no user logged in, are dropped,
        // not queued.
        if (context == null || intent == null || !PlanetManager.getInstance().isInit() || !UserManager.getInstance().isLoggedIn()) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action,Intent.ACTION_PACKAGE_ADDED) ||
                TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED)) {
            // For these actions the intent data is a package: URI, so its scheme-specific part is
            // the package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            // An app update also sends ACTION_PACKAGE_ADDED with EXTRA_REPLACING set to true. This
            // check keeps updates from being reported as new installs.
            if (TextUtils.equals(action,Intent.ACTION_PACKAGE_ADDED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){
                AppInstallTaskHelper.reportAppInstalled(context, packageName);
            }
            // Runs for both fresh installs and updates, after any install report.
            AppInstallTaskHelper.checkInstall(context, packageName);
            DownloadAppInfo.removeDownloadPath(packageName);
        }
    }

}
