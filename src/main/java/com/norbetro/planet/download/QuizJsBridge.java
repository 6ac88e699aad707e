/*
 * Connects a quiz web page to the app's task system. When the page reports completion, the bridge
 * registers for local success and failure broadcasts and dispatches "question" events to
 * TaskRegistry. Whichever broadcast arrives is pushed back into the page as a javascript: URL that
 * calls notifyQuizResult with status 1, -1 or -2. The page can also ask to intercept Back, confirm
 * leaving, or jump to the task center. release unregisters the receiver.
 */
package com.norbetro.planet.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.norbetro.activity.TaskCenterActivity;
import com.norbetro.activity.WebViewActivity;
import com.norbetro.app.CalendarBaseApplication;
import com.norbetro.task.TaskRegistry;
import com.norbetro.util.AppUtils;

import java.util.Locale;

public class QuizJsBridge {
  private WebViewActivity activity;
  /**
   * Set to true only by the page and never reset here; the activity reads it through
   * isBackIntercepted.
   */
  private boolean interceptBack;

  private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context _ctx, Intent intent) {
      if (intent != null) {
        if (TextUtils.equals(intent.getAction(), "action_xqlm_question_success_norbetro")) {
          notifyQuizResult(1, "");
        } else if (TextUtils.equals(intent.getAction(), "action_xqlm_question_failed_norbetro")) {
          String code = intent.getStringExtra("code");
          String errMsg = intent.getStringExtra("msg");
          // Codes 208 and 209 send nothing, 402 maps to -2, and any other failure maps to -1 with
          // the server message.
          if (TextUtils.equals(code, "208") ||
              TextUtils.equals(code, "209")) {
            //这两种错误码不通知页面
          } else if (TextUtils.equals(code, "402")) {
            notifyQuizResult(-2, errMsg);
          } else {
            notifyQuizResult(-1, errMsg);
          }
        }
      }
    }
  };

  private void notifyQuizResult(int status, String msg) {
    if (activity != null) {
      //转义消息，避免破坏js字符串
      String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'")
          .replace("\n", "\\n").replace("\r", "\\r");
      String js = String.format(Locale.getDefault(),
          "javascript:notifyQuizResult(%d,'%s')", status, safeMsg);
      activity.loadUrl(js);
    }
  }

  private void registerResultReceiver() {
    try {
      LocalBroadcastManager manager = getLocalBroadcastManager();
      if (manager != null) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_xqlm_question_success_norbetro");
        filter.addAction("action_xqlm_question_failed_norbetro");
        // Receives only the two quiz result actions, not the download progress action.
        manager.registerReceiver(resultReceiver, filter);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void unregisterResultReceiver() {
    try {
      LocalBroadcastManager manager = getLocalBroadcastManager();
      if (manager != null) {
        manager.unregisterReceiver(resultReceiver);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private LocalBroadcastManager getLocalBroadcastManager() {
    Context ctx = CalendarBaseApplication.getAppContext();
    if (ctx != null) {
      return LocalBroadcastManager.getInstance(ctx);
    }
    return null;
  }

  public QuizJsBridge(WebViewActivity act) {
    activity = act;
  }

  public void release() {
    unregisterResultReceiver();
  }

  public void notifyBackPressed() {
    if (activity != null) {
      activity.loadUrl("javascript:notifyQuizBackPressed()");
    }
  }

  public boolean isBackIntercepted() {
    return interceptBack;
  }

  @JavascriptInterface
  public void onNeedInterceptBack() {
    interceptBack = true;
  }

  @JavascriptInterface
  public void onQuizBackConfirmed() {
    if (activity != null) {
      activity.finish();
    }
  }

  @JavascriptInterface
  public void onQuizComplete() {
    if (!AppUtils.isNetworkAvailable(activity)) {
      // The offline result goes through the activity's postRunnable instead of loading the URL
      // directly from the JavaScript bridge thread.
      activity.postRunnable(new Runnable() {
        @Override
        public void run() {
          notifyQuizResult(-1, "");
        }
      });

    } else {
      // Registers before dispatching, so a result broadcast sent during dispatch is not missed.
      registerResultReceiver();
      TaskRegistry.dispatchEvent(activity, "question", 0);
      TaskRegistry.dispatchEvent(activity, "question", -1);
    }
  }

  @JavascriptInterface
  public void onQuizGoToTaskPage() {
    if (activity != null) {
      activity.finish();
    }
    // finish only requests closing, so the activity is still usable here to start the task center.
    TaskCenterActivity.start(activity);
  }
}
