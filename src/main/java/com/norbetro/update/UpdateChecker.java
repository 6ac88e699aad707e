package com.norbetro.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.DownloadManager2;
import com.norbetro.download.DownloadRequest;
import com.norbetro.download.EmptyDownloadListener;
import com.norbetro.util.AppUtils;
import com.norbetro.util.PrefsHelper;
import com.norbetro.view.UpdateDialog;

import org.json.JSONObject;

import java.io.File;

/**
 * Asks the update service for the newest version; when it is newer than the installed one and
 * the user has not set it aside, shows the update dialog, which downloads the APK or installs the
 * one already downloaded. Ticking the dialog's box and choosing later sets that version aside.
 */
public class UpdateChecker {

    private static final String URL_CHECK_UPDATE = "https://www.service.example/frame/api/checkUpdate";
    private static final String KEY_IGNORED_VERSION = "sp_key_update_ignored_version";

    private final Activity activity;
    /**
     * True from show() until the dialog reports its dismissal; a second reply arriving meanwhile
     * does not open another dialog.
     */
    private boolean dialogShowing;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        Analytics.trackEvent(activity, AnalyticsEvent.ANALYZE_EVENT_CAL_DATA_UPDATE_CHECK);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL_CHECK_UPDATE, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UpdateInfo info = UpdateInfo.fromJson(response);
                        // The dialog shows only when the reply parsed, has a download link,
                        // carries a version code above the installed one, and is not the version
                        // the user set aside.
                        if (info != null && isNewer(info) && !isIgnored(info)) {
                            showUpdateDialog(info);
                        }
                    }
                }, null);
        // Not cached, so every check reaches the service and sees a newly published version.
        request.setShouldCache(false);
        DownloadManager2.addRequest(activity, request);
    }

    public boolean isUpdateDialogShowing() {
        return dialogShowing;
    }

    private boolean isNewer(UpdateInfo info) {
        return !TextUtils.isEmpty(info.getDownloadUrl())
                && info.getVersionCode() > AppUtils.getVersionCode(activity);
    }

    private boolean isIgnored(UpdateInfo info) {
        // Only one version can be set aside: storing another replaces it, and any higher version
        // code shows the dialog again.
        return PrefsHelper.getInt(activity, KEY_IGNORED_VERSION, 0) == info.getVersionCode();
    }

    private File getApkFile(UpdateInfo info) {
        // Named by version code (e.g. update_42.apk), so the next check for the same version finds
        // the file and offers to install it instead of downloading again.
        return new File(AppUtils.getUpdateDir(), "update_" + info.getVersionCode() + ".apk");
    }

    private void showUpdateDialog(final UpdateInfo info) {
        // A finishing activity cannot show a dialog, and only one update dialog is open at a time.
        if (activity.isFinishing() || dialogShowing) {
            return;
        }
        final File apk = getApkFile(info);
        // Decided once, when the dialog opens; both the dialog's text and the confirm action
        // follow this value.
        final boolean downloaded = apk.exists();
        UpdateDialog dialog = new UpdateDialog(activity)
                .setUpdateInfo(info, downloaded)
                .setOnConfirmListener(new UpdateDialog.OnUpdateActionListener() {
                    @Override
                    public void onAction(UpdateDialog dialog, boolean checked) {
                        if (downloaded) {
                            install(activity, apk);
                        } else {
                            download(info, apk);
                        }
                    }
                })
                .setOnCancelListener(new UpdateDialog.OnUpdateActionListener() {
                    @Override
                    public void onAction(UpdateDialog dialog, boolean checked) {
                        // checked is the dialog's box; only with it ticked does choosing later set
                        // this version aside.
                        if (checked) {
                            PrefsHelper.putInt(activity, KEY_IGNORED_VERSION, info.getVersionCode());
                            Analytics.trackEvent(activity, AnalyticsEvent.ANALYZE_EVENT_IGNORE_VERSION);
                        }
                    }
                })
                .setOnDismissListener(new UpdateDialog.OnUpdateActionListener() {
                    @Override
                    public void onAction(UpdateDialog dialog, boolean checked) {
                        dialogShowing = false;
                    }
                });
        dialogShowing = true;
        dialog.show();
    }

    private void download(UpdateInfo info, File apk) {
        Analytics.trackEvent(activity, AnalyticsEvent.ANALYZE_EVENT_CAL_DATA_DOWNLOAD_APK);
        // The download may finish after this screen is gone, so it and the install that follows
        // use the application context.
        final Context app = activity.getApplicationContext();
        DownloadRequest request = new DownloadRequest(info.getDownloadUrl(), apk.getName(),
                apk.getParent(), new EmptyDownloadListener() {
            @Override
            public void onComplete(DownloadRequest request) {
                try {
                    // Uses the path the download reports; an install failure is only logged.
                    install(app, new File(request.getFilePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        DownloadManager2.startDownload(app, request);
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Required because install may be started from the application context after a download.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
