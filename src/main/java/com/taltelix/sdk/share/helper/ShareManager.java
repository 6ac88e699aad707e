/*
 * Runs the SDK's share flow as a process-wide singleton. requestShare records the activity, share
 * type and target, restores the stored image cache, fetches the share configuration from the
 * server, and then either shows a channel popup or goes straight to the configured target. Link
 * shares go directly to the host's PlanetShareCallBack. Image shares load a background, build a QR
 * code on a worker thread, composite them into one picture and pass its file to the callback. The
 * steps chain through callbacks and share mutable fields, so a run must start with requestShare,
 * and the share listener calls reset once the host reports back.
 */
package com.taltelix.sdk.share.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taltelix.sdk.PlanetShareCallBack;
import com.taltelix.sdk.PlanetShareListener;
import com.taltelix.sdk.PlanetShareType;
import com.taltelix.sdk.R;
import com.taltelix.sdk.common.StatisticsHelper;
import com.taltelix.sdk.dialog.LoadingDialog;
import com.taltelix.sdk.http.api.SdkApi;
import com.taltelix.sdk.http.bean.CommonResponse;
import com.taltelix.sdk.http.callback.JsonCallback;
import com.taltelix.sdk.qrcode.QrCodeGenerator;
import com.taltelix.sdk.share.ShareChannelPopup;
import com.taltelix.sdk.share.bean.ShareAuthInfo;
import com.taltelix.sdk.share.bean.ShareConfig;
import com.taltelix.sdk.user.User;
import com.taltelix.sdk.user.UserManager;
import com.taltelix.sdk.util.ActivityUtils;
import com.taltelix.sdk.util.BackgroundTask;
import com.taltelix.sdk.util.BitmapUtils;
import com.taltelix.sdk.util.GlideUtils;
import com.taltelix.sdk.util.JsonUtils;
import com.taltelix.sdk.util.NetworkUtils2;
import com.taltelix.sdk.util.PackageUtils2;
import com.taltelix.sdk.util.SharedPrefs;
import com.taltelix.sdk.util.TaskRunner;
import com.taltelix.sdk.util.ToastUtils2;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Holds per-run state in instance fields, so only one share flow is meaningful at a time; a new
 * requestShare overwrites the activity, type and target of any earlier one.
 */
public class ShareManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object; the
     * background tasks also lock on this instance, which is already set because they are started
     * from instance methods.
     */
    private volatile static ShareManager instance;
    public final static int textColor = android.graphics.Color.parseColor("#FF5040");
    /**
     * Activity of the current run; set by requestShare, used by every step for dialogs, toasts and
     * file paths, and cleared by reset.
     */
    private Activity activity;
    /**
     * Current progress dialog; showLoading replaces it only when none is showing, and
     * dismissLoading drops the reference after dismissing it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Image cache restored from the "share_cache" preference; cacheItem is the credentials object
     * inside it, whose fields saveShareImage reuses to hold file paths and the URL or text each
     * file was made from.
     */
    private ShareAuthInfo shareCache;
    private ShareAuthInfo.AuthCredentials cacheItem;
    /**
     * Overlay drawn onto the income picture; loaded asynchronously by preloadBitmaps, then used
     * once and cleared by shareIncomeImage.
     */
    private Bitmap earnCodeBitmap;
    /**
     * App icon used as the center logo of non-income QR codes; generateQrCode and doShare clear it
     * after use.
     */
    private Bitmap bitmap;
    /**
     * App icon for income QR codes, loaded and cleared the same way as bitmap.
     */
    private Bitmap incomeBitmap;
    /**
     * Background of the picture being composed; set after a download or a cache decode, then taken
     * and nulled by the compositing task, so each background is used for one picture.
     */
    private Bitmap backgroundBitmap;
    /**
     * 1 selects invite behavior (event reporting, file names) and 2 selects the income flow, as
     * isIncome checks; other values take the default paths.
     */
    private int shareType = 0;
    /**
     * 0 lets the user pick a channel from the popup; 1, 2 and 3 go straight to the WEIXIN,
     * WEIXIN_CIRCLE and QQ media, as dispatchShare maps them.
     */
    private int shareTarget = 0;
    /**
     * Host-supplied share implementation; while it is null, doShare only closes the dialog and no
     * share starts.
     */
    public PlanetShareCallBack callBack;
    /**
     * Passed to the callback on every share, so that a finished, failed or cancelled share clears
     * all run state through reset; onStart leaves the state untouched.
     */
    private PlanetShareListener shareListener = new PlanetShareListener() {
        @Override
        public void onStart(PlanetShareType shareType) {
        }

        @Override
        public void onResult(PlanetShareType shareType) {
            reset();
        }

        @Override
        public void onError(PlanetShareType shareType, Throwable t) {
            reset();
        }

        @Override
        public void onCancel(PlanetShareType shareType) {
            reset();
        }
    };
    private boolean enabled = true;
    /**
     * Amount text drawn on the income picture; when it is empty, a single space is drawn instead.
     */
    private String incomeText;
    private ShareManager() {
    }

    /**
     * The unsynchronized check avoids taking the lock once the instance exists; the second check
     * stops two threads that both saw null from creating two objects.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Saves a bitmap and records it in the persisted cache: type 1 is the background, 2 the QR
     * code and 3 the merged picture. The name joins share type, target and image type, so
     * shareType 1, shareTarget 1 and type 3 give share_invite_wechat_merge.jpg. Returns the path,
     * or null when the bitmap is null or the save yields an empty path.
     */
    private String saveShareImage(int type, Bitmap bitmap, String url) {
        String imagePath = null;
        if (bitmap == null) {
            return imagePath;
        }
        // Created lazily so a run with no stored cache still has somewhere to record paths;
        // AuthCredentials is an inner class, so it needs the enclosing ShareAuthInfo instance.
        if (shareCache == null) {
            shareCache = new ShareAuthInfo();
        }
        if (cacheItem == null) {
            cacheItem = shareCache.new AuthCredentials();
        }
        String name = "share";
        switch (shareType) {
            case 1:
                name = name + "_invite";
                break;
            case 2:
                name = name + "_income";
                break;
            default:
                break;
        }
        switch (shareTarget) {
            case 1:
                name = name + "_wechat";
                break;
            case 2:
                name = name + "_circle";
                break;
            case 3:
                name = name + "";
                break;
            default:
                break;
        }
        switch (type) {
            case 1:
                name = name + "";
                break;
            case 2:
                name = name + "";
                break;
            case 3:
                name = name + "_merge";
                break;
            default:
                break;
        }
        // Merged pictures are written as JPEG to a file in the share directory; other types are
        // handed to saveBitmapPng with only the name.
        if (type == 3) {
            File file = new File(BitmapUtils.getShareDirectory(activity) + File.separator + name + ".jpg");
            BitmapUtils.saveBitmapJpeg(bitmap, file);
            imagePath = file.getPath();
        } else {
            imagePath = BitmapUtils.saveBitmapPng(activity, name + ".jpg", bitmap);
        }
        // A failed save removes the whole stored cache, so the next requestShare restores no
        // entries.
        if (TextUtils.isEmpty(imagePath)) {
            SharedPrefs.remove("share_cache");
            imagePath = null;
        } else {
            // Each type stores its path and the source it was made from, which dispatchShareInfo
            // and shareWithQrCode compare with the new configuration: background path with its
            // URL, QR path with its text, merged path alone.
            switch (type) {
                case 1:
                    cacheItem.accessSecret = imagePath;
                    cacheItem.accessKey = url;
                    break;
                case 2:
                    cacheItem.sessionKey = imagePath;
                    cacheItem.sessionId = url;
                    break;
                case 3:
                    cacheItem.signature = imagePath;
                    break;
                default:
                    break;
            }
            // The whole cache is re-serialized and stored on every save; an empty JSON result
            // leaves the previously stored value in place.
            shareCache.credentials = cacheItem;
            String temp = JsonUtils.toJsonString(shareCache);
            if (!TextUtils.isEmpty(temp)) {
                SharedPrefs.putString("share_cache", temp);
            }
        }
        return imagePath;
    }

    /**
     * A null config ends the run with an error toast; target 0 opens the channel popup; any other
     * target uses that target's entry and fails with a no-config toast when the entry is missing.
     */
    private void handleConfig(ShareConfig config) {
        if (config == null) {
            dismissLoading();
            ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
        } else {
            if (shareTarget == 0) {
                startShare(config);
            } else {
                ShareConfig.ShareInfo shareInfo = config.getShareToItemInfo(shareTarget);
                if (shareInfo != null) {
                    dispatchShare(shareInfo);
                } else {
                    dismissLoading();
                    ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_no_config, Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Channels offered by the popup and chosen by dispatchShare; doShare maps each one to a
     * PlanetShareType.
     */
    public enum ShareMedia {
        SHARE_MEDIA_QQ,
        SHARE_MEDIA_WEIXIN,
        SHARE_MEDIA_WEIXIN_CIRCLE,
    }

    /**
     * 在拉起分享渠道之前需要做的准备工作
     */
    private void prepareMedia(ShareMedia share_media) {
        // Events are reported only for invite shares; other share types skip this step.
        if(shareType == 1){
            switch (share_media) {
                case SHARE_MEDIA_WEIXIN:
                    StatisticsHelper.reportEvent(activity,"");
                    break;
                case SHARE_MEDIA_WEIXIN_CIRCLE:
                    StatisticsHelper.reportEvent(activity,"");
                    break;
                case SHARE_MEDIA_QQ:
                    StatisticsHelper.reportEvent(activity,"");
                    break;
            }
        }
    }

    /**
     * Composes the invite picture on a worker thread. The QR code is laid over the background,
     * centered horizontally, the user's formatted invite code is drawn below it, and the result is
     * saved as the merged image and shared. Requires backgroundBitmap to be set, as
     * loadBackgroundImage and dispatchShareInfo do before shareWithQrCode.
     */
    private void shareInviteImage(final ShareMedia media, final Bitmap qrCode) {
        if (qrCode == null || backgroundBitmap == null) {
            dismissLoading();
            ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
            return;
        }
        TaskRunner.execute2(new BackgroundTask<Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                // Holding the manager's lock stops this body from running at the same time as the
                // QR or income tasks, which read and clear the same bitmap fields.
                synchronized (ShareManager.instance) {
                    String imagePath = "";
                    // The activity may have been reset while the task waited; an empty path makes
                    // onPostExecute show the error toast.
                    if (!ActivityUtils.isActivityValid(activity)) {
                        return imagePath;
                    }
                    // Checked again because another task may have used up backgroundBitmap since
                    // the caller's check.
                    if (qrCode == null || backgroundBitmap == null) {
                        return imagePath;
                    }
                    // Any exception here is swallowed and leaves imagePath empty, so onPostExecute
                    // shows the error toast instead of sharing.
                    try {
                        int bgWith = backgroundBitmap.getWidth();
                        int qrCodeWidth = qrCode.getWidth();
                        // Taking the background and clearing the field means this bitmap serves
                        // this one composition only.
                        Bitmap bgBitmap = backgroundBitmap;
                        backgroundBitmap = null;
                        float qrCodeTopY = 1128;
                        // Centering example: a 1080-pixel-wide background and a 420-pixel QR code
                        // give an x offset of (1080 - 420) / 2 = 330.
                        Bitmap tempBitmap = BitmapUtils.overlay(bgBitmap, qrCode, (bgWith - qrCodeWidth) / 2, qrCodeTopY);
                        // A single space is used when there is no user or no invite code, so the
                        // text step still gets a non-empty string.
                        String inviteCode = " ";
                        User user = UserManager.getInstance().getUser();
                        if (user != null) {
                            String code = user.getInviteCode();
                            if (!TextUtils.isEmpty(code)) {
                                inviteCode = activity.getString(R.string.planetsdk_share_invite_format, code);
                            }
                        }
                        int textSize = 33;
                        int textTopY = 1590;
                        Bitmap finalBitmap = BitmapUtils.drawText(tempBitmap, inviteCode, 16448250, textSize, textTopY, "PingFangSC");
                        imagePath = saveShareImage(3, finalBitmap, null);
                    } catch (Exception e) {
                    }
                    return imagePath;
                }
            }

            @Override
            public void onPostExecute(String result) {
                // An empty path covers an invalid activity, a missing bitmap, an exception or a
                // failed save.
                if (TextUtils.isEmpty(result)) {
                    dismissLoading();
                    ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
                } else {
                    doShare(media, null, new File(result));
                }
            }
        });
    }

    /**
     * Income flow for image shares: downloads the background without reading or writing the image
     * cache, then generates the QR code, which routes to shareIncomeImage because isIncome is
     * true.
     */
    private void loadBackgroundAndShare(final ShareMedia media, final ShareConfig.ShareInfo info) {
        if (info == null || TextUtils.isEmpty(info.getShareBgUrl())) {
            ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
            dismissLoading();
            return;
        }
        GlideUtils.loadUrlTarget(activity, info.getShareBgUrl(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                // Stored before the text check so that shareIncomeImage finds it after the QR task
                // finishes.
                backgroundBitmap = resource;
                if (TextUtils.isEmpty(info.getShareQRcodeText())) {
                    ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
                    dismissLoading();
                } else {
                    generateQrCode(media, info.getShareQRcodeText());
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
                dismissLoading();
            }
        });
    }

    /**
     * Hands the share to the host callback. With no image file it sends the title, content, icon
     * URL and link from info; otherwise it sends the file. Both pass shareListener, so reset runs
     * when the host reports back. info may be null only when imgFile is given, as in the image
     * paths.
     */
    private void doShare(final ShareMedia media, ShareConfig.ShareInfo info, File imgFile) {
        // TENCENT is both the QQ mapping and the fallback when no branch matches.
        PlanetShareType shareType = PlanetShareType.TENCENT;
        if (media == ShareMedia.SHARE_MEDIA_QQ) {
            shareType = PlanetShareType.TENCENT;
        } else if (media == ShareMedia.SHARE_MEDIA_WEIXIN) {
            shareType = PlanetShareType.WEIXIN;
        } else if (media == ShareMedia.SHARE_MEDIA_WEIXIN_CIRCLE) {
            shareType = PlanetShareType.WEIXIN_CIRCLE;
        }
        // The icon bitmap is not needed once a share is handed off.
        bitmap = null;
        if (activity == null) {
            dismissLoading();
            ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
        } else {
            dismissLoading();
            if (imgFile == null) {
                String title = info.getShareTitleText();
                String content = info.getShareContentText();
                if (callBack != null) {
                    callBack.share(activity, shareType, title, content, info.getShareIconUrl(), info.getShareLinkUrl(), shareListener);
                }
            } else {
                if (callBack != null) {
                    callBack.sharePic(activity, shareType, imgFile, shareListener);
                }
            }
        }
    }

    /**
     * Builds the QR code for text on a worker thread with the app icon as its center logo, caches
     * it as image type 2, then passes it to the income or invite composer. Income codes are drawn
     * at 266 pixels and scaled to 246; invite codes stay at 420.
     */
    private void generateQrCode(final ShareMedia media, final String text) {
        if (TextUtils.isEmpty(text)) {
            dismissLoading();
            ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
            return;
        }
        TaskRunner.execute2(new BackgroundTask<Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... voids) {
                synchronized (ShareManager.instance) {
                    int size = 420;
                    if (isIncome()) {
                        size = 266;
                    }
                    // The icons are normally preloaded by requestShare; they are fetched again
                    // here when an earlier QR task or doShare has cleared them.
                    if (!isIncome() && bitmap == null) {
                        bitmap = PackageUtils2.getAppIcon(activity);
                    }
                    if (isIncome() && incomeBitmap == null) {
                        incomeBitmap = PackageUtils2.getAppIcon(activity);
                    }
                    Bitmap bitmap2 = QrCodeGenerator.createQrCode(text, size, size, isIncome() ? incomeBitmap : bitmap);
                    if (isIncome()) {
                        bitmap2 = BitmapUtils.scale(bitmap2, 246, 246);
                    }
                    // A failed cache save does not stop the share; the QR bitmap in memory is
                    // still returned.
                    try {
                        saveShareImage(2, bitmap2, text);
                    } catch (Exception e) {
                    }
                    // Both icon fields are cleared, so the next QR code fetches the icon again.
                    incomeBitmap = null;
                    bitmap = null;
                    return bitmap2;
                }
            }

            @Override
            public void onPostExecute(Bitmap result) {
                if (result == null) {
                    dismissLoading();
                    ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
                } else {
                    if (isIncome()) {
                        shareIncomeImage(media, result);
                    } else {
                        shareInviteImage(media, result);
                    }
                }
            }
        });
    }

    /**
     * Composes the income picture on a worker thread. The preloaded overlay goes onto the
     * background if it has arrived, then the QR code at a fixed offset, then the amount and
     * currency unit. The result is written to a fixed share_income.jpg outside the persisted cache
     * and then shared.
     */
    private void shareIncomeImage(final ShareMedia media, final Bitmap qrCode) {
        if (qrCode == null || backgroundBitmap == null) {
            dismissLoading();
            ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
            return;
        }
        TaskRunner.execute2(new BackgroundTask<Void, File>() {
            @Override
            public File doInBackground(Void... params) {
                synchronized (ShareManager.instance) {
                    File file = null;
                    if (!ActivityUtils.isActivityValid(activity)) {
                        return file;
                    }
                    Bitmap bgBitmap = backgroundBitmap;
                    backgroundBitmap = null;
                    // earnCodeBitmap loads asynchronously in preloadBitmaps; if it has not arrived
                    // yet, the picture is composed without it.
                    if (earnCodeBitmap != null) {
                        bgBitmap = BitmapUtils.overlay(bgBitmap, earnCodeBitmap, 135, 1572);
                        earnCodeBitmap = null;
                    }
                    float qrCodeTopY = 1599;
                    Bitmap tempBitmap = BitmapUtils.overlay(bgBitmap, qrCode, 162, qrCodeTopY);
                    int textSize = textColor;
                    String text = incomeText;
                    if (TextUtils.isEmpty(text)) {
                        text = " ";
                    }
                    Bitmap finalBitmap = BitmapUtils.drawDualTextWatermark(activity, tempBitmap, text, activity.getString(R.string.planetsdk_share_money_unit),
                            textSize, 200,100, 742, 832, "");
                    // A null drawing result yields a null file, which onPostExecute reports as an
                    // error.
                    if (finalBitmap != null) {
                        file = new File(BitmapUtils.getShareDirectory(activity), "share_income.jpg");
                        BitmapUtils.saveBitmapJpeg(finalBitmap, file);
                    }
                    return file;
                }
            }

            @Override
            public void onPostExecute(File result) {
                if (result == null) {
                    dismissLoading();
                    ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
                } else {
                    doShare(media, null, result);
                }
            }
        });
    }

    /**
     * Invite-style image flow for a chosen channel. It shares the cached merged picture if the
     * configuration is unchanged. Otherwise it reuses a cached background whose URL matches, or
     * downloads one, and continues to the QR step.
     */
    private void dispatchShareInfo(ShareMedia share_media, ShareConfig.ShareInfo shareInfo) {
        if (shareInfo == null) {
            dismissLoading();
        } else {
            showLoading();
            // True means the cache matched and any share has already started, so only the dialog
            // is closed here.
            if (reuseCachedShare(share_media, shareInfo)) {
                dismissLoading();
            } else {
                if (TextUtils.isEmpty(shareInfo.getShareBgUrl())) {
                    dismissLoading();
                    ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
                } else {
                    // A stored background is used only when its recorded URL equals the current
                    // one; a cached file that no longer decodes falls back to a download.
                    if (!isIncome() && cacheItem != null && !TextUtils.isEmpty(cacheItem.accessKey) && TextUtils.equals(cacheItem.accessKey, shareInfo.getShareBgUrl())) {
                        Bitmap bitmap = BitmapUtils.decodeFile(cacheItem.accessSecret);
                        if (bitmap == null) {
                            loadBackgroundImage(share_media, shareInfo);
                        } else {
                            backgroundBitmap = bitmap;
                            shareWithQrCode(share_media, shareInfo);
                        }
                    } else {
                        loadBackgroundImage(share_media, shareInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns true when matchesCredentials accepts the current background URL and QR text, and
     * shares the stored merged file if one is recorded. Income shares never reuse, since their
     * picture is saved outside this cache.
     */
    private boolean reuseCachedShare(ShareMedia media, ShareConfig.ShareInfo info) {
        boolean reused = false;
        if (shareCache != null && shareCache.credentials != null && info != null && shareType != 2) {
            if (shareCache.credentials.matchesCredentials(info.getShareBgUrl(), info.getShareQRcodeText())) {
                if (!TextUtils.isEmpty(shareCache.credentials.signature)) {
                    doShare(media, null, new File(shareCache.credentials.signature));
                }
                reused = true;
            }
        }
        return reused;
    }

    /**
     * 加载背景图片
     */
    private void loadBackgroundImage(final ShareMedia share_media, final ShareConfig.ShareInfo shareInfo) {
        // A null activity or info ends the run with only the dialog closed.
        if (activity == null || shareInfo == null) {
            dismissLoading();
            return;
        }
        GlideUtils.loadUrlTarget(activity, shareInfo.getShareBgUrl(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                if (resource == null) {
                    dismissLoading();
                    ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
                } else {
                    backgroundBitmap = resource;
                    // The downloaded background is cached as type 1 with its URL, so a later run
                    // with the same URL can skip the download.
                    saveShareImage(1, backgroundBitmap, shareInfo.getShareBgUrl());
                    shareWithQrCode(share_media, shareInfo);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                dismissLoading();
                ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
            }
        });
    }

    /**
     * 获取二维码（优先使用缓存）后分享
     */
    private void shareWithQrCode(ShareMedia media, ShareConfig.ShareInfo info) {
        if (info == null) {
            dismissLoading();
            ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
            return;
        }
        // A cached QR image is reused only for non-income shares whose recorded text equals the
        // current QR text; otherwise, or when the file fails to decode, a new code is generated.
        if (!isIncome() && cacheItem != null && !TextUtils.isEmpty(cacheItem.sessionId) && TextUtils.equals(cacheItem.sessionId, info.getShareQRcodeText())) {
            Bitmap bitmap = BitmapUtils.decodeFile(cacheItem.sessionKey);
            if (bitmap == null) {
                generateQrCode(media, info.getShareQRcodeText());
            } else {
                if (isIncome()) {
                    shareIncomeImage(media, bitmap);
                } else {
                    shareInviteImage(media, bitmap);
                }
            }
        } else {
            generateQrCode(media, info.getShareQRcodeText());
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing
     * stays assigned until showLoading replaces it or reset clears it.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showLoading() {
        // The instanceof test also fails for a null activity, so nothing is shown after reset; a
        // dialog that is already showing is kept, so repeated calls along the chain show one
        // dialog.
        if (activity instanceof Activity) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = LoadingDialog.create(activity);
                loadingDialog.show();
            }
        }
    }

    /**
     * 分享
     *
     * @param activity   页面
     * @param shareType  分享的类型
     * @param shareTarget 分享目标 微信、微信朋友圈、QQ、默认由服务器返回，当此参数大于0时，使用会传递的，无视服务端返回
     */

    public void share(Activity activity, int shareType, int shareTarget) {
        // A null activity is ignored here without a toast, unlike requestShare.
        if (activity != null) {
            requestShare(activity, shareType, shareTarget);
        }
    }

    /**
     * Must be set before a share reaches doShare, or no share is started.
     */
    public void setCallBack(PlanetShareCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Direct-target path: maps shareTarget to a channel, where anything other than 1 or 2 becomes
     * QQ. Content type 1 is shared as an image through the income or invite flow and type 2 as a
     * link; other content types only close the dialog.
     */
    public void dispatchShare(ShareConfig.ShareInfo shareInfo) {
        if (shareInfo == null) {
            dismissLoading();
            return;
        }
        int shareContentType = shareInfo.getShareContentType();

        ShareMedia shareMedia = ShareMedia.SHARE_MEDIA_QQ;
        if (shareTarget == 1) {
            shareMedia = ShareMedia.SHARE_MEDIA_WEIXIN;
        } else if (shareTarget == 2) {
            shareMedia = ShareMedia.SHARE_MEDIA_WEIXIN_CIRCLE;
        } else if (shareTarget == 3) {
            shareMedia = ShareMedia.SHARE_MEDIA_QQ;
        }

        switch (shareContentType) {
            case 1:
                if (shareType == 2) {
                    loadBackgroundAndShare(shareMedia, shareInfo);
                } else {
                    dispatchShareInfo(shareMedia, shareInfo);
                }
                break;
            case 2:
                dismissLoading();
                doShare(shareMedia, shareInfo, null);
                break;
            default:
                dismissLoading();
                break;
        }
    }


    /**
     * Clears all per-run state, including the in-memory cache and the activity; the stored
     * "share_cache" preference stays, so the next requestShare restores it. The dialog reference
     * is dropped without dismissing it.
     */
    public void reset() {
        shareCache = null;
        cacheItem = null;
        earnCodeBitmap = null;
        backgroundBitmap = null;
        loadingDialog = null;
        bitmap = null;
        activity = null;
        incomeBitmap = null;
        incomeText = null;
    }

    /**
     * Starts a run: records the activity, type and target, preloads icons and restores the stored
     * cache. When the network is connected, it shows the dialog and fetches the configuration for
     * shareType, continuing in handleConfig.
     */
    public void requestShare(Activity activity,int shareType, int shareTarget) {
        if (activity == null) {
            // this.activity here is whatever the previous run left, which is null after reset.
            ToastUtils2.showToastWithGravity(this.activity, R.string.planetsdk_network_request_failed, Gravity.CENTER);
            return;
        }
        // The WeakReference is dereferenced at once, so the field holds the activity itself until
        // reset.
        this.activity = new WeakReference<Activity>(activity).get();
        this.shareType = shareType;
        this.shareTarget = shareTarget;
        // Relies on the activity and shareType that were just set.
        preloadBitmaps();
        String shareCacheStr = SharedPrefs.getString("share_cache");
        if (!TextUtils.isEmpty(shareCacheStr)) {
            // A stored entry that fails to parse leaves shareCache and cacheItem as they were.
            shareCache = JsonUtils.parseObjectByClass(shareCacheStr, ShareAuthInfo.class);
            if (shareCache != null) {
                cacheItem = shareCache.credentials;
            }
        }
        if (!NetworkUtils2.isNetworkConnected(activity)) {
            ToastUtils2.showToastWithGravity(this.activity, R.string.planetsdk_network_request_failed, Gravity.CENTER);
        } else {
            showLoading();
            SdkApi.getShareInfo(activity,shareType, new JsonCallback<CommonResponse<ShareConfig>>() {
                @Override
                public void onBusinessError(int code, String msg) {
                    ToastUtils2.showToastWithGravity(ShareManager.this.activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
                    dismissLoading();
                }

                @Override
                public void onDataSuccess(CommonResponse<ShareConfig> response) {
                    if (response != null) {
                        ShareConfig shareInfo = response.getData();
                        handleConfig(shareInfo);
                    } else {
                        ToastUtils2.showToastWithGravity(ShareManager.this.activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
                        dismissLoading();
                    }
                }
            });
        }
    }

    /**
     * Type 2 selects the income flow throughout; the field is read on each call, so it follows the
     * latest requestShare.
     */
    public boolean isIncome() {
        return shareType == 2;
    }

    /**
     * Shows the channel popup after a 500 ms delay on the decor view and closes the dialog when
     * the delay ends. The chosen channel is handled as in dispatchShare, except that the media
     * comes from the user and link shares go straight to doShare.
     */
    private void openShareDialog(ShareConfig config) {
        if (config == null || activity == null) {
            dismissLoading();
            return;
        }
        final ShareChannelPopup popup = new ShareChannelPopup(activity, config)
                .setShareListener(new ShareChannelPopup.OnShareChannelListener() {
                    @Override
                    public void onShareChannelSelected(ShareMedia shareMedia, ShareConfig.ShareInfo shareInfo) {
                        prepareMedia(shareMedia);
                        int shareContentType = shareInfo.getShareContentType();
                        switch (shareContentType) {
                            case 1:
                                if (shareType == 2) {
                                    loadBackgroundAndShare(shareMedia, shareInfo);
                                } else {
                                    dispatchShareInfo(shareMedia, shareInfo);
                                }
                                break;
                            case 2:
                                doShare(shareMedia, shareInfo, null);
                                break;
                            default:
                                break;
                        }
                    }
                });
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have been cleared by reset during the delay.
                if (activity != null) {
                    // Anchors the popup to the first child of the content view.
                    View rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                    popup.showAtBottom(rootView);
                }
                dismissLoading();
            }
        }, 500);
    }

    private void startShare(ShareConfig config) {
        openShareDialog(config);
    }

    /**
     * Loads what the QR and income steps need ahead of time: for income, the overlay drawable
     * asynchronously through Glide plus the app icon; otherwise only the app icon. Fields that are
     * already set are kept.
     */
    private void preloadBitmaps() {
        if (activity != null) {
            if (shareType == 2) {
                if (earnCodeBitmap == null) {
                    GlideUtils.loadResourceTarget(activity, R.drawable.planetsdk_share_earn_code_bg, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            earnCodeBitmap = resource;
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failed overlay load ends the run with the error toast.
                            dismissLoading();
                            ToastUtils2.showToastWithGravity(activity, R.string.planetsdk_share_error_msg, Gravity.CENTER);
                        }
                    });
                }
                if (incomeBitmap == null) {
                    incomeBitmap = PackageUtils2.getAppIcon(activity);
                }
            } else {
                if (bitmap == null) {
                    bitmap = PackageUtils2.getAppIcon(activity);
                }
            }
        }
    }

}
