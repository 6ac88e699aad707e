/*
 * Connects the app to the Planet SDK's PlanetManager singleton. init registers a QR code renderer,
 * a statistics bridge, a share bridge and a cookie error listener, then turns debug off and passes
 * in the device id. The statistics listener forwards SDK events to EventTracker. The share
 * callback maps SDK share types onto ShareSDK platform names and relays ShareSDK results back to
 * the SDK's listener. The cookie listener logs the user out on one error code. The remaining
 * static methods call the same singleton without checking whether init has run.
 */
package com.norbetro.planet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norbetro.app.CalendarBaseApplication;
import com.norbetro.share.ShareHelper;
import com.norbetro.stats.EventTracker;
import com.norbetro.usercenter.UserCenterHelper;
import com.taltelix.sdk.PlanetCallBack;
import com.taltelix.sdk.PlanetCookieListener;
import com.taltelix.sdk.PlanetManager;
import com.taltelix.sdk.PlanetQrcodeCallBack;
import com.taltelix.sdk.PlanetShareCallBack;
import com.taltelix.sdk.PlanetShareListener;
import com.taltelix.sdk.PlanetShareType;
import com.taltelix.sdk.PlanetStatisticsListener;
import com.taltelix.sdk.task.bean.TaskWrap;
import com.pelvivia.log.Statistics;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanetSdkHelper {
    /**
     * A single shared instance, handed to the SDK in init.
     */
    private static PlanetQrcodeCallBack qrCodeCallBack = new PlanetQrcodeImpl();
    /**
     * Adapts the SDK's statistics interface to EventTracker; each method passes its arguments
     * straight through.
     */
    private static PlanetStatisticsListener statisticsListener = new PlanetStatisticsListener() {
        @Override
        public void onEvent(Context context, String eventName) {
            EventTracker.trackEvent(context, eventName);
        }

        @Override
        public void onEvent(Context context, String eventName, Map<String, String> params) {
            EventTracker.onEventWithParams(context, eventName, eventName, params);
        }

        @Override
        public void onPause(Context context) {
            EventTracker.onPause(context);
        }

        @Override
        public void onResume(Context context) {
            EventTracker.onResume(context);
        }
    };

    /**
     * Bridges SDK share requests onto ShareHelper, which drives the ShareSDK platforms.
     */
    private static PlanetShareCallBack shareCallBack = new PlanetShareCallBack() {

        @Override
        public void share(Activity activity, final PlanetShareType shareType, String shareTitle,
                          String shareText, String shareimgUrl, String shareWebUrl, final PlanetShareListener
                                  listener) {
            // A null type or URL returns before onStart, so in that case the listener receives no
            // callback at all.
            if (shareType == null || shareWebUrl==null) {
                return ;
            }
            String platform = null;
            // Only WEIXIN, WEIXIN_CIRCLE and TENCENT map to a platform. Any other type leaves
            // platform null and returns below without calling the listener.
            switch (shareType) {
                case WEIXIN:
                    platform = Wechat.NAME;
                    break;
                case WEIXIN_CIRCLE:
                    platform = WechatMoments.NAME;
                    break;
                case TENCENT:
                    platform = QQ.NAME;
                    break;
                default:
                    break;
            }
            if (platform == null) {
                return;
            }
            if (activity  == null) {
                return;
            }
            // onStart fires only once all checks pass. After that, ShareSDK's outcome is relayed
            // as onResult, onError or onCancel, each carrying the original shareType.
            if (listener != null) {
                listener.onStart(shareType);
            }
            // shareType and listener are final so the anonymous ShareSDK listener can capture
            // them. ShareSDK's own platform and action code arguments are not passed on.
            ShareHelper.shareLink(activity, shareTitle, shareText, shareimgUrl,
                    shareWebUrl, platform, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object>
                                hashMap) {
                            if (listener  != null) {
                                listener.onResult(shareType);
                            }

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            if (listener  != null) {
                                listener.onError(shareType, throwable);
                            }

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            if (listener != null) {
                                listener.onCancel(shareType);
                            }
                        }
                    });

        }

        @Override
        public void sharePic(Activity activity, final PlanetShareType shareType, File shareImage,
                             final PlanetShareListener listener) {
            // Uses the same type mapping and guards as share, but requires a non-null file and
            // hands its absolute path to ShareHelper.shareImage.
            if (shareType == null || shareImage==null) {
                return ;
            }
            String platform = null;
            switch (shareType) {
                case WEIXIN:
                    platform = Wechat.NAME;
                    break;
                case WEIXIN_CIRCLE:
                    platform = WechatMoments.NAME;
                    break;
                case TENCENT:
                    platform = QQ.NAME;
                    break;
                default:
                    break;
            }
            if (platform == null) {
                return;
            }
            if (activity  == null) {
                return;
            }
            if (listener != null) {
                listener.onStart(shareType);
            }
            ShareHelper.shareImage(activity, shareImage.getAbsolutePath(), platform, new
                    PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object>
                                hashMap) {
                            if (listener  != null) {
                                listener.onResult(shareType);
                            }

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            if (listener  != null) {
                                listener.onError(shareType, throwable);
                            }

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            if (listener  != null) {
                                listener.onCancel(shareType);
                            }

                        }
                    });

        }

        // Left empty, so activity results are not routed anywhere by this bridge.
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        }
    };

    private static PlanetCookieListener cookieListener = new PlanetCookieListener() {
        @Override
        public void onError(int errRet, String errMsg) {
            // Only error code 801 triggers logout; every other code is ignored. The application
            // context is used because the listener receives no Activity.
            if (errRet == 801) {//退出登录
                UserCenterHelper.logout(CalendarBaseApplication.getAppContext());
            }
        }
    };

    /**
     * Calls only the SDK's logout; this method does not touch UserCenterHelper.
     */
    public static void logout2() {
        PlanetManager.getInstance().logout();
    }

    public static void init(Application app) {
        PlanetManager manager = PlanetManager.getInstance();
        // Registration is skipped when app or the singleton is null, but the debug flag and device
        // id below are still set.
        if (app != null && manager != null) {
            manager.init(app, 4);
            manager.setQrcodeCallBack(qrCodeCallBack);
            manager.setStatisticsListener(statisticsListener);
            manager.setShareCallBack(shareCallBack);
            manager.setCookieListener(cookieListener);
        }

        PlanetManager.setDebug(false);
        PlanetManager.setWuLingBangUuid(Statistics.getDeviceId(app));
    }

    /**
     * Forwards straight to the SDK; results arrive on callBack.
     */
    public static void loadTaskList(Context context, PlanetCallBack<List<TaskWrap>> callBack) {
        PlanetManager.getInstance().getTaskList(context, callBack);
    }

    /**
     * The generic T passes through to the SDK unchanged, so the caller chooses the callback's
     * result type.
     */
    public static <T> void login2(Context context, String seconduserid, String unionUserId, PlanetCallBack<T> callBack) {
        PlanetManager.getInstance().login(context, seconduserid, unionUserId, callBack);
    }
}
