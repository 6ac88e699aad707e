/*
 * Base activity for a swipe-back screen that adds reward popups, tip bubbles, interstitial and
 * new-user ads, toasts, a loading dialog and a main-thread handler. While the activity is resumed
 * it listens for a task-award broadcast. showAwardDialog picks one of four dialogs from the
 * payload's popupType, or falls back to a coin toast, and reports through the onRewardClaimed
 * hook. About 1.5 s after a broadcast the task list is requested again and onAwardsLoaded fires.
 * The dialog fields also work as exclusion flags: a non-null taskDialog holds back reward dialogs
 * and interstitials, newUserAd also holds back the sign-in dialog, open reward dialogs hold back
 * tip bubbles, and isBlocked holds back the popups and ads. onResume stamps resumeTimestamp, which
 * the ad delays read and which onPause turns into active time.
 */
package com.norbetro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.norbetro.R;
import com.norbetro.active.MyAppActiveHelper;
import com.norbetro.activity.CalendarActivity;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.activity.TaskCenterActivity;
import com.norbetro.insertad.AdLoader;
import com.norbetro.insertad.AdShowStats;
import com.norbetro.insertad.InsertAdHelper;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.data.TaskApi;
import com.norbetro.model.AdItem;
import com.norbetro.model.LoginConfig;
import com.norbetro.stats.EventTracker;
import com.norbetro.task.BubbleConfig;
import com.norbetro.task.TaskRegistry;
import com.norbetro.task.TaskResponse;
import com.norbetro.update.UpdateChecker;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.ParseUtils;
import com.norbetro.util.TaskExecutor;
import com.norbetro.view.DailySignDialog;
import com.norbetro.view.FortuneBonusDialog;
import com.norbetro.view.InsertAdDialog;
import com.norbetro.view.LoadingDialog;
import com.norbetro.view.StartUpAdDialog;
import com.norbetro.view.TaskBubbleGuide;
import com.norbetro.view.TaskGuideDialog;
import com.norbetro.view.TreasureAwardDialog;

import java.lang.ref.SoftReference;
import java.util.Locale;

public class BaseActivity2 extends me.imid.swipebacklayout.lib.app.SwipeBackActivity {

    // Toast instance for showToast variants
    private Toast toast;

    /**
     * Taken from getClass(), so it holds the name of the concrete subclass rather than
     * BaseActivity2.
     */
    protected final String className = getClass().getName();

    /**
     * Only created by applyTransparentStatusBar on API 19 and 20; on every other level it stays
     * null.
     */
    protected com.zendevan.SystemBarTintManager statusBarTint;
    /**
     * Replaced by showLoading; dismissLoading hides the dialog but leaves this field set.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Created lazily by postToBackground and shut down and cleared in onDestroy.
     */
    protected TaskExecutor threadPool;
    /**
     * While this is null, isBlocked returns false and no popup is held back.
     */
    protected UpdateChecker pageStateChecker;
    /**
     * Built during activity construction, so it uses the main looper. Runnables and messages
     * posted through the helpers below run on the UI thread, and onDestroy empties its queue.
     */
    protected SoftHandler handler = new SoftHandler(this);
    /**
     * Set when showInterstitialAd displays its dialog; cleared by that dialog's confirm and cancel
     * callbacks or by dismissDialogs.
     */
    protected InsertAdDialog interstitialAd;
    /**
     * Set by tryShowNewUserAd. While it is non-null the sign-in dialog is skipped. dismissDialogs
     * leaves it open; only dismissAllDialogs and dismissNewUserAd close it.
     */
    protected InsertAdDialog newUserAd;
    /**
     * Wall-clock milliseconds taken in onResume; reset to 0 in onPause and onDestroy.
     */
    protected long resumeTimestamp;
    /**
     * Read once in onCreate from the launching intent's boolean extra; false when there is no
     * intent or no extra.
     */
    protected boolean backToMain = false;

    // Tracks how many tip bubbles have been shown in current activity lifecycle
    protected int popupShowCount = 0;

    // ====== Dialog references ======
    private DailySignDialog signInDialog;
    /**
     * Non-null only while the fortune dialog is open; its dismiss listener clears it.
     */
    private FortuneBonusDialog fortuneDialog;
    /**
     * Non-null while the dialog from showTaskDialog is open. Award dialogs and interstitials check
     * it and stay hidden.
     */
    private StartUpAdDialog taskDialog;
    /**
     * At most one bubble is kept; showTip and dismissTip close the previous one before replacing
     * or clearing this.
     */
    private TaskBubbleGuide tipPopup;
    /**
     * Cleared by the guide dialog's dismiss listener. Like the sign-in and fortune fields, a
     * non-null value stops showTip.
     */
    private TaskGuideDialog guideDialog;

    private BroadcastReceiver awardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Only the task-award action is handled; any other action or a null intent is ignored.
            if (!TextUtils.equals(action, "action_xqlm_task_show_awards")) {
                return;
            }

            String data = intent.getStringExtra("xqlm_task_awards_response");
            // Defaults to true. When the sender passes false, no dialog is shown but the task list
            // is still refreshed. When it is true but the payload is empty or has no tag, the
            // method returns before scheduling the refresh.
            boolean dealAwards = intent.getBooleanExtra("xqlm_task_deal_awards", true);
            if (dealAwards) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                TaskResponse response = TaskResponse.parse(data);
                if (response == null || !response.hasTag()) {
                    return;
                }
                showAwardDialog(response);
            }
            // Posted through the handler, so the refresh is dropped if onDestroy clears the queue
            // within the 1500 ms.
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAwardsThenRefresh();
                }
            }, 1500);
        }
    };

    private void loadAwardsThenRefresh() {
        // Only a success listener is given, with null for errors. onAwardsLoaded therefore fires
        // only after a successful response, and the response text itself is not used.
        TaskApi.requestTaskList(this, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                onAwardsLoaded();
            }
        }, null);
    }

    /**
     * Subclass hook, called on the main thread after the post-award task list request succeeds.
     */
    protected void onAwardsLoaded() {
        // do nothing here
    }

    /**
     * Maps a reward tag to one analytics event. A null context, an empty tag or an unknown tag
     * records nothing.
     */
    private static void showRewardHint(Context context, String scene) {
        if (context == null || TextUtils.isEmpty(scene)) {
            return;
        }
        switch (scene) {
            case "signin":// Daily sign-in
                EventTracker.trackEvent(context, "签到_奖励提示_展示");
                break;

            case "huang":// Almanac
                EventTracker.trackEvent(context, "看黄历_奖励提示_展示");
                break;

            case "fortune":// Weekly fortune
                EventTracker.trackEvent(context, "测周运_奖励提示_展示");
                break;

            case "dream":// Dream interpretation
                EventTracker.trackEvent(context, "周公解梦_奖励提示_展示");
                break;

            default:
                break;
        }
    }

    /**
     * On API 33 and above an export flag is required for runtime receivers. NOT_EXPORTED limits
     * the receiver to broadcasts from this app; below 33 the app's signature permission does.
     */
    private void registerAwardReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_xqlm_task_show_awards");
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(awardReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(awardReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, for example after a failed
     * registration. The catch absorbs that so onPause carries on.
     */
    private void unregisterAwardReceiver() {
        try {
            unregisterReceiver(awardReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void sendEmptyMessage(int what) {
        sendBundle(what, null);
    }

    protected void sendEmptyDelayed(int what, long delay) {
        sendBundleDelayed(what, null, delay);
    }

    protected void sendBundle(int what, Bundle bundle) {
        sendBundleDelayed(what, bundle, 0);
    }

    /**
     * Every send helper ends here. A delay of 0 or less sends at once. A fresh Message is built
     * for each call, and for the empty variants getData() on the receiving side returns an empty
     * Bundle.
     */
    protected void sendBundleDelayed(int what, Bundle bundle, long delay) {
        Message msg = new Message();
        msg.what = what;
        msg.setData(bundle);
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * Subclass hook for each message sent through the helpers. It is skipped once the soft
     * reference in SoftHandler has been cleared.
     */
    protected void onHandleMessage(Message msg) {
        // do nothing
    }

    // ================================================================
    // Tip bubble display
    // ================================================================

    protected void showTipAt(final View anchorView, View src, int clipWidth, int clipHeight,
                             final String tipName) {
        // Passes null content, so the text comes from BubbleConfig, and requires the user to be
        // logged in.
        showTip(null, anchorView, src, true, clipWidth, clipHeight, tipName);
    }

    /**
     * Chooses a popup by popupType: "box", "signin", "fortune", "guide", or anything else for the
     * coin toast. Each dialog branch first closes the tip bubble and then reports
     * onRewardClaimed(false) as soon as the dialog is shown.
     */
    public void showAwardDialog(TaskResponse response) {
        if (response == null || !response.hasTag()) {
            return;
        }

        // Treasure box popup
        if (TextUtils.equals(response.popupType, "box")) {
            // Returns silently when blocked or while the task dialog is open, so that award is not
            // shown later.
            if (isBlocked() || taskDialog != null) {
                return;
            }

            dismissTip();
            TreasureAwardDialog dialog = new TreasureAwardDialog(this);
            dialog.setGoldText(response.msgTitle);
            dialog.setContentText(response.msgContent);
            dialog.setButtonText(getString(R.string.xqlm_task_treasure_box_confirm_text));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // the box dialog has no field of its own; guideDialog belongs to the guide dialog
                }
            });
            dialog.setCloseVisible(false);
            dialog.show();
            onRewardClaimed(false);
            return;
        }

        // 显示奖励提示
        showRewardHint(this, response.tag);

        // Sign-in dialog
        if (TextUtils.equals(response.popupType, "signin")) {
            // Sign-in is also held back while the new-user ad is open. tryShowNewUserAd in turn
            // closes an open sign-in dialog before showing itself.
            if (isBlocked() || taskDialog != null || newUserAd != null) {
                return;
            }

            dismissTip();
            signInDialog = new DailySignDialog(this);
            signInDialog.setSignDay(response.signInDay);

            // Title: compute format placeholder
            String format = getResources().getString(R.string.bonus_get_coin);
            String title = !TextUtils.isEmpty(response.msgTitle) ? response.msgTitle : format;
            signInDialog.setTitle(String.format(Locale.getDefault(), title, response.gold));

            signInDialog.setSubTitle(response.msgContent);
            signInDialog.setSignedDays(response.signInGoldNums);
            signInDialog.setListener(new DailySignDialog.DismissListener() {
                @Override
                public void onDismissed(DailySignDialog dialog) {
                    // Clearing the field on dismiss lets showTip and the new-user ad runnable
                    // treat the dialog as gone.
                    signInDialog = null;
                }
            });
            signInDialog.show();
            onRewardClaimed(false);
            EventTracker.trackEvent(this, "签到成功弹窗_展示");
            return;
        }

        if (TextUtils.equals(response.popupType, "fortune")) {
            // fortune dialog
            if (isBlocked() || taskDialog != null) {
                return;
            }
            dismissTip();
            fortuneDialog = new FortuneBonusDialog(this);
            fortuneDialog.setTitle(response.msgTitle);
            fortuneDialog.setMessage(response.msgContent);
            fortuneDialog.setButtonText(response.alertText);
            fortuneDialog.setUrl(response.alertUrl);
            fortuneDialog.setAppUrl(response.alertNative);
            fortuneDialog.setButtonColor(response.alertColor);
            fortuneDialog.setDismissListener(new FortuneBonusDialog.FortuneBonusListener() {
                @Override
                public void onFinished(FortuneBonusDialog dialog) {
                    fortuneDialog = null;
                }
            });
            // A click reports onRewardClaimed(true), in addition to the false report made when the
            // dialog was shown.
            fortuneDialog.setClickListener(new FortuneBonusDialog.FortuneBonusListener() {
                @Override
                public void onFinished(FortuneBonusDialog dialog) {
                    onRewardClaimed(true);
                }
            });
            fortuneDialog.show();
            onRewardClaimed(false);
            EventTracker.trackEvent(this, "每周运势二次引导弹窗_展示");
            return;
        }

        // Task guide popup
        if (TextUtils.equals(response.popupType, "guide")) {
            if (isBlocked() || taskDialog != null) {
                return;
            }

            // Dismiss bubble tip, if exists, so that they won't overlap
            dismissTip();

            guideDialog = new TaskGuideDialog(this);
            guideDialog.setTitle(response.msgTitle);
            guideDialog.setContent(response.msgContent);
            // The button opens a fixed in-app URI through CalendarUtil; the dialog's close button
            // reports onRewardClaimed(true) instead.
            guideDialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("com.norbetro://task/android");
                    CalendarUtil.openUri(BaseActivity2.this, uri);
                }
            });
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    guideDialog = null;
                }
            });
            guideDialog.setShowCloseButton(true);
            guideDialog.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRewardClaimed(true);
                }
            });
            guideDialog.show();
            onRewardClaimed(false);
            return;
        }

        // Fallback for any other or missing popupType. The coins are shown as a toast with no
        // isBlocked or taskDialog check, and the reward counts as delivered at once.
        com.galdetix.goldcoin.CoinToastManager.showCoins(this, response.gold);
        onRewardClaimed(true);
    }

    public void postRunnable(Runnable runnable) {
        postRunnableDelayed(runnable, 0);
    }

    /**
     * A null runnable is ignored, and a delay of 0 or less posts at once. removeRunnable cancels a
     * pending post.
     */
    public void postRunnableDelayed(final Runnable runnable, long delay) {
        if (runnable != null) {
            if (delay > 0) {
                handler.postDelayed(runnable, delay);
            } else {
                handler.post(runnable);
            }
        }
    }

    /**
     * Reuses one Toast, so quick successive calls replace its text instead of stacking toasts. The
     * application context keeps the toast from holding the activity. A delayed toast is dropped if
     * onDestroy empties the handler queue first.
     */
    public void showToastDelayed(final String str, long delay) {
        if (TextUtils.isEmpty(str)) {
            return;
        }

        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BaseActivity2.this.toast == null) {
                        BaseActivity2.this.toast = Toast.makeText(getApplicationContext(), str,
                                Toast.LENGTH_SHORT);
                        BaseActivity2.this.toast.show();
                    } else {
                        BaseActivity2.this.toast.setText(str);
                        BaseActivity2.this.toast.show();
                    }
                }
            }, delay);
        } else {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                toast.setText(str);
                toast.show();
            }
        }
    }

    /**
     * The gates run in order: views present and source visible, no reward dialog open, the feature
     * enabled, the login requirement met, tasks not forbidden, and the bubble allowed by
     * BubbleConfig. Then, for logged-in users, at least one pending task must exist. The first
     * failing gate returns silently.
     */
    protected void showTip(String tipContent, View anchorView, View src,
                           boolean requireLogin, int clipWidth, int clipHeight,
                           final String tipName) {
        if (src == null || anchorView == null) {
            return;
        }

        if (src.getVisibility() != View.VISIBLE) {
            return;
        }

        // Don't overlap an award dialog
        if (guideDialog != null || fortuneDialog != null || signInDialog != null) {
            return;
        }

        if (!ConfigPrefs.isXqlmEnabled(this)) {
            return;
        }

        // Check for login status
        if (requireLogin && !UserCenterHelper.isLoggedIn(this)) {
            return;
        }

        if (TaskRegistry.isForbidden(this)) {
            return;
        }

        if (!BubbleConfig.shouldShowBubble(this)) {
            return;
        }

        // A logged-out user gets this far only when requireLogin is false, and for that user the
        // pending-task check is skipped.
        if (UserCenterHelper.isLoggedIn(this)) {
            if (BubbleConfig.hasNoPendingTasks()) {
                return;
            }
        }

        String message = TextUtils.isEmpty(tipContent) ? BubbleConfig.getPopupMessage(this) : tipContent;
        // Closes any earlier bubble so at most one is on screen.
        dismissTip();
        tipPopup = new TaskBubbleGuide(this, message, tipName);
        // The bubble stays for the time configured in BubbleConfig.
        tipPopup.show(anchorView, clipWidth, clipHeight, BubbleConfig.getPopupStayTime(this));
        popupShowCount++;
        // Record that the bubble was shown
        BubbleConfig.recordBubbleShown(this);
    }

    public void onShowEvent(String op, Object data) {
    }

    /**
     * Dismisses and replaces any previous loading dialog. The showPic argument goes to
     * setCancelable, so it decides whether the user can cancel the dialog.
     */
    protected void showLoading(String message, boolean showPic) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(message).setCancelable(showPic);
        loadingDialog.show();
    }

    public void onLoadingChanged(String msg, boolean requireGuide, boolean requireAgain) {
    }

    // Hook for subclasses, called after an award dialog or reward was handled
    protected void onRewardClaimed(boolean awardsGotInstant) {
        // do nothing
    }

    /**
     * Subclass hook, run on the main thread 350 ms after scheduleDelayedInit.
     */
    protected void onDelayedInit() {
        // do nothing
    }

    public void removeRunnable(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    protected void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Creates the pool on first use with double-checked locking, sized to the CPU core count, so
     * an 8-core device gets 8 fixed threads. Later calls reuse it until onDestroy shuts it down.
     */
    public void postToBackground(Runnable runnable) {
        if (threadPool == null) {
            synchronized (this) {
                if (threadPool == null) {
                    threadPool = new TaskExecutor(TaskExecutor.PoolType.FixedThread, Runtime.getRuntime()
                            .availableProcessors());
                }
            }
        }
        threadPool.execute(runnable);
    }

    public void showToast(String str) {
        showToastDelayed(str, 0);
    }

    /**
     * Closes the reward dialogs and interstitial first, but not the new-user ad. The task dialog
     * then stays in taskDialog until dismissed.
     */
    protected void showTaskDialog(String url) {
        if (isBlocked()) {
            return;
        }

        dismissDialogs();
        taskDialog = new StartUpAdDialog(this);
        taskDialog.setImageUrl(url);
        taskDialog.setOnImageClickListener(new StartUpAdDialog.OnAdActionListener() {
            @Override
            public void onAction(StartUpAdDialog dialog) {
                TaskCenterActivity.start(BaseActivity2.this);
            }
        });
        taskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                taskDialog = null;
            }
        });
        taskDialog.show();
        // Stored as soon as the dialog is shown, whether or not the image is tapped.
        ConfigPrefs.setHasShownXqlmDotaskPop(this, true);
    }

    protected void showInterstitialAd(String position) {
        // Interstitials are limited per ad id by a stored show count. With a cap of 3 and 3 shows
        // recorded, nothing more is shown.
        if (isBlocked() || taskDialog != null) {
            return;
        }

        // 选择一个广告位
        final AdItem adItem = AdLoader.pickFirstAd(this, position);
        if (adItem == null) {
            // 该广告位没有广告
            return;
        }
        final int showCount = AdShowStats.getShowCount(this, adItem.getAdId());
        // 已经展示数大于等于设置展示数
        if (showCount >= adItem.getShowCount()) {
            return;
        }

        EventTracker.trackEvent(this, "插屏广告_" + adItem.getTitle() + "_展现次数");

        AdLoader.loadAdImage(this, adItem, new AdLoader.AdResultCallback() {
            @Override
            public void onResult(boolean hasDrawable) {
                // The image load is asynchronous, so the task dialog may have opened meanwhile; a
                // failed image load shows nothing.
                if (!hasDrawable || taskDialog != null) {
                    return;
                }

                // The ad appears once the user has stayed delayTime ms on the page. With delayTime
                // 3000 and 1200 ms already spent, it waits 1800 ms. After 5000 ms the difference
                // is negative and is clamped to 0. While paused, resumeTimestamp is 0, so the stay
                // is huge and the delay becomes 0.
                long delay = adItem.getDelayTime() - getStayDuration();
                delay = delay >= 0 ? delay : 0;

                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the task dialog may have opened during the delay.
                        if (taskDialog != null) {
                            return;
                        }

                        EventTracker.trackEvent(BaseActivity2.this, "插屏广告_" + adItem.getTitle() + "_曝光次数");

                        interstitialAd = AdLoader.showAdDialog(BaseActivity2.this, adItem,
                                new AdLoader.AdDialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        EventTracker.trackEvent(BaseActivity2.this, "插屏广告_" + adItem.getTitle() + "_广告点击");
                                        if (adItem != null) {
                                            adItem.open(BaseActivity2.this);
                                        }
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onCancel() {
                                        interstitialAd = null;
                                        EventTracker.trackEvent(BaseActivity2.this, "插屏广告_" + adItem.getTitle() + "_关闭_点击");
                                    }
                                });
                    }
                }, delay);

                // The new count is stored once the image has loaded, using the count read before
                // loading plus one, without waiting for the delayed display.
                AdShowStats.recordShow(BaseActivity2.this, adItem.getAdId(), showCount + 1);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Casting to Object lets these instanceof checks compile whatever the class hierarchy. The
        // two calendar screens finish with the default animation.
        if (!((Object) this instanceof CalendarActivity) && !((Object) this instanceof CalendarMainActivity)) {
            overridePendingTransition(R.anim.anim_activity_close_enter, R.anim.anim_activity_close_exit);
        }
    }

    @Override
    public Resources getResources() {
        // Each call resets the resource configuration to the defaults, so the font scale is held
        // at its default instead of the system setting. A failed update is printed and the
        // resources are returned anyway.
        Resources res = super.getResources();
        try {
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    protected void scheduleDelayedInit() {
        // Posted through the handler, so it is cancelled if the activity is destroyed within 350
        // ms.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedInit();
            }
        }, 350);
    }

    protected boolean isBlocked() {
        // True only while pageStateChecker reports its update dialog showing.
        return pageStateChecker != null ? pageStateChecker.isUpdateDialogShowing() : false;
    }

    protected void applyTransparentStatusBar() {
        // API 21 and later lay content out under the status bar and paint that bar transparent.
        // API 19 and 20 use the translucent-status flag plus a tint manager. Older levels are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // FORCE_NOT_FULLSCREEN overrides the FULLSCREEN flag set just before, so the status
            // bar stays visible while the translucent flag lets content draw beneath it.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getWindow().setAttributes(attributes);

            statusBarTint = new com.zendevan.SystemBarTintManager(this);
            statusBarTint.setStatusBarTintEnabled(true);
            statusBarTint.setStatusBarTintColor(Color.TRANSPARENT);
        }
    }

    /**
     * 当前页面的停留时长
     *
     * @return 停留时长
     */
    public long getStayDuration() {
        // While paused resumeTimestamp is 0, so this returns the full current epoch time rather
        // than a page duration.
        return System.currentTimeMillis() - resumeTimestamp;
    }

    /**
     * Closes the reward dialogs and the interstitial. The task dialog and new-user ad stay open;
     * dismissAllDialogs closes those too. The tip bubble is left alone.
     */
    protected void dismissDialogs() {
        if (signInDialog != null) {
            signInDialog.dismiss();
            signInDialog = null;
        }

        if (fortuneDialog != null) {
            fortuneDialog.dismiss();
            fortuneDialog = null;
        }

        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }

        if (interstitialAd != null) {
            interstitialAd.dismiss();
            interstitialAd = null;
        }
    }

    public void dismissAllDialogs() {
        dismissDialogs();
        if (taskDialog != null) {
            taskDialog.dismiss();
            taskDialog = null;
        }

        if (newUserAd != null) {
            newUserAd.dismiss();
            newUserAd = null;
        }
    }

    /**
     * Closes the new-user ad if it is showing; the other dialogs stay open.
     */
    protected void dismissNewUserAd() {
        if (newUserAd != null) {
            newUserAd.dismiss();
            newUserAd = null;
        }
    }

    /**
     * 展示新手红包弹窗
     */
    protected boolean tryShowNewUserAd() {
        // Needs no update dialog showing, the other app not installed, a "main" config present,
        // and InsertAdHelper agreeing that the interval check passes. The method returns true once
        // the image load starts, before it is known whether the ad will load or show.
        if (!isBlocked() && !InsertAdHelper.isLightAppInstalled(this)) {
            final LoginConfig loginConfig = AdLoader.getMainAd(this, "main");
            if (loginConfig != null && InsertAdHelper.isShowLimitReached(this, loginConfig.getInterval())) {

                EventTracker.trackEvent(this, "插屏广告_" + "XQLM_新手红包弹窗_展现次数");
                AdLoader.loadAdImage(this, loginConfig, new AdLoader.AdResultCallback() {
                    @Override
                    public void onResult(boolean hasDrawable) {
                        // ----- 图片是否加载成功 -----
                        if (!hasDrawable) {
                            return;
                        }

                        // The delay is worked out as for interstitials: delayTime minus the time
                        // already spent on the page, clamped at 0.
                        long delay = loginConfig.getDelayTime() - getStayDuration();
                        delay = delay >= 0 ? delay : 0;

                        postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The sign-in dialog is closed so the new-user ad is not shown
                                // over it. While the ad is open, showAwardDialog will not open a
                                // new sign-in dialog.
                                if (signInDialog != null) {
                                    signInDialog.dismiss();
                                    signInDialog = null;
                                }
                                EventTracker.trackEvent(BaseActivity2.this, "插屏广告_" + "XQLM_新手红包弹窗_曝光次数");
                                // The show time saved right after this is the value InsertAdHelper
                                // later compares against the config interval.
                                newUserAd = AdLoader.showAdDialog(BaseActivity2.this,
                                        loginConfig, new AdLoader.AdDialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                EventTracker.trackEvent(BaseActivity2.this, "插屏广告_" + "XQLM_新手红包弹窗_" + "广告点击");
                                                InsertAdHelper.showInsertAd(BaseActivity2.this, loginConfig);
                                                newUserAd = null;
                                            }

                                            @Override
                                            public void onCancel() {
                                                EventTracker.trackEvent(BaseActivity2.this, "插屏广告_" + "XQLM_新手红包弹窗_" + "关闭_点击");
                                                newUserAd = null;
                                            }
                                        });
                                // 保存显示时间
                                InsertAdHelper.saveShowTime(BaseActivity2.this, System.currentTimeMillis());
                            }
                        }, delay);
                    }
                });

                return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to false when the activity was started without an intent or without the extra.
        backToMain = intent != null && intent.getBooleanExtra("backToMain", false);
        // Swipe back from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable and message, such as delayed ads, award refreshes, toasts
        // and delayed init, so none fires after destroy.
        handler.removeCallbacksAndMessages(null);
        resumeTimestamp = 0;
        dismissTip();
        // The pool is shut down and cleared; any later postToBackground call would create a new
        // one.
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onPause(this);
        // Unregistered on every pause, so award broadcasts are received only between onResume and
        // onPause.
        unregisterAwardReceiver();
        dismissTip();
        // Adds the time since resume to the active-time total. For example, resumed at
        // 10:00:00.000 and paused at 10:00:42.500 adds 42500 ms. Resetting to 0 makes a second
        // pause without a resume add nothing.
        if (resumeTimestamp > 0L) {
            MyAppActiveHelper.addActiveTime(this, System.currentTimeMillis() - resumeTimestamp);
            resumeTimestamp = 0L;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onResume(this);
        resumeTimestamp = System.currentTimeMillis();
        // The award receiver is registered again on each resume.
        registerAwardReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Puts one entry in the bundle before the framework writes its own state. Any
            // exception while saving is printed and swallowed, so the saved state may then be
            // partial.
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the dialog. The field stays set, and showLoading later dismisses it again before
     * making a new one.
     */
    protected void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss the tip bubble if it is shown
     */
    protected void dismissTip() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    /**
     * Swipe-back follows the pager: it is on only while the first page shows, so a swipe on the
     * other pages turns the page instead of closing the screen.
     */
    protected void attachViewPager(ViewPager viewPager) {
        // The listener reacts only to page changes, so before the first change swipe-back keeps
        // whatever state it already had.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSwipeBackEnable(position == 0);
            }
        });
    }

    // ================================================================
    // Status bar height compensation
    // ================================================================

    public void setClipPaddingView(View view) {
        // Sets the top padding to the status bar height, replacing any earlier top padding, and
        // grows fixed heights by the same amount. A 48 px bar with a 24 px status bar becomes 72
        // px tall with 24 px top padding. The view must already have layout params.
        if (view != null && Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = getStatusBarHeight();
            if (statusBarHeight > 0) {
                view.setPadding(view.getPaddingLeft(), statusBarHeight,
                        view.getPaddingRight(), view.getPaddingBottom());
                if (view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT
                        && view.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    view.getLayoutParams().height = statusBarHeight
                            + view.getLayoutParams().height;
                }
            }
        }
    }

    private int getStatusBarHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is 0 before the window is laid out, which triggers the
        // reflection fallback.
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                // Reads the platform's internal status_bar_height resource id by reflection. On
                // any failure the height stays 0, and setClipPaddingView then changes nothing.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                int resId = ParseUtils.parseInt(dimenClass
                        .getField("status_bar_height").get(dimenInstance).toString());
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    // ================================================================
    // Inner classes
    // ================================================================

    private static class SoftHandler extends Handler {

        /**
         * A soft reference lets the activity be reclaimed even while messages are queued; those
         * messages are then dropped.
         */
        private final SoftReference<BaseActivity2> activityRef;

        SoftHandler(BaseActivity2 activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity2 activity = activityRef.get();
            if (activity != null) {
                activity.onHandleMessage(msg);
            }
        }
    }
}
