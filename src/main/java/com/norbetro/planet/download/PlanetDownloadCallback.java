/*
 * Turns download manager callbacks into ButtonState broadcasts that the web page's button follows.
 * Progress becomes state 2 with a percentage, completion becomes state 9 at 100, and failure
 * becomes state -1 with a toast. On completion it also reports a success event and passes the
 * request URL to ApkInstaller, which rebuilds the file path from it and starts installing.
 */
package com.norbetro.planet.download;

import android.content.Context;
import android.widget.Toast;

import com.norbetro.app.CalendarBaseApplication;
import com.norbetro.download.DownloadRequest;
import com.norbetro.download.EmptyDownloadListener;
import com.norbetro.planet.button.ButtonState;

public class PlanetDownloadCallback extends EmptyDownloadListener {
  private static ButtonState createErrorStatus() {
    ButtonState status = new ButtonState();
    status.setState(-1);
    return status;
  }

  private static ButtonState createProgressStatus(int progress, boolean complete) {
    ButtonState status = new ButtonState();
    status.setProgress(progress);
    // The codes match those checkDownloadState returns: 9 for downloaded, 2 for downloading.
    if (complete) {
      status.setState(9);
    } else {
      status.setState(2);
    }
    return status;
  }

  private void publishStatus(ButtonState status) {
    BroadcastHelper.broadcastStatus(status);
  }

  @Override
  public void onComplete(DownloadRequest req) {
    super.onComplete(req);
    ButtonState status = createProgressStatus(100, true);
    publishStatus(status);
    if (req != null) {
      PlanetJsBridge.reportEvent(CalendarBaseApplication.getAppContext(), "下载成功");
      // A null package name makes installDownloadedApk record the install start under its default
      // package name.
      ApkInstaller.installDownloadedApk(null, req.getUrl());
    }
  }

  @Override
  public void onProgress(DownloadRequest req, long total, long downloaded) {
    super.onProgress(req, total, downloaded);
    // The multiplication comes first on longs so integer division keeps precision; for example,
    // 512 of 2048 bytes gives 51200 / 2048 = 25.
    int progress = (int) (downloaded * 100 / total);
    ButtonState status = createProgressStatus(progress, false);
    publishStatus(status);
  }

  @Override
  public void onFailed(DownloadRequest req, String failedMsg) {
    super.onFailed(req, failedMsg);
    ButtonState status = createErrorStatus();
    publishStatus(status);
    Context ctx = CalendarBaseApplication.getAppContext();
    if (ctx != null) {
      Toast.makeText(ctx, "下载出错，请稍后重试！", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onStart(DownloadRequest req) {
    super.onStart(req);
  }
}
