/*
 * Maps method names sent by the web page to native actions and returns a JSON reply whose "code"
 * reports the outcome. dispatchHandler switches on the method and checks params. It then either
 * returns a helper's own JSONObject or wraps the helper's int result as {"code": n}. Codes used:
 * 200 for success, 404 for an unknown method, 405 for missing or malformed params and some failed
 * actions, 406 when no activity could be resolved or started, and 407 when a queried app is not
 * found. App launches are posted to the main thread through mainHandler. callJsHandler runs the
 * other way, invoking a handler inside the page.
 */
package com.taltelix.sdk.agentweb.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.just.agentweb.AgentWeb;
import com.taltelix.sdk.agentweb.AgentWebActivity;
import com.taltelix.sdk.event.ExchangeCoinResultEvent;
import com.taltelix.sdk.http.HttpHelper;
import com.taltelix.sdk.http.api.ResponseCipher;
import com.taltelix.sdk.task.AppInstallTaskHelper;
import com.taltelix.sdk.user.LoginHelper2;
import com.taltelix.sdk.user.User;
import com.taltelix.sdk.user.UserManager;
import com.taltelix.sdk.util.ClipboardUtils;
import com.taltelix.sdk.util.EventBusUtils;
import com.taltelix.sdk.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class JsBridgeDispatcher {

    /**
     * Bound to the main looper, so activity launches posted from the bridge handler run on the UI
     * thread whatever thread dispatch happens on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    //兑星返回成功
    private static int postExchangeResult() {
        int code = 200;
        EventBusUtils.post(new ExchangeCoinResultEvent(200, ""));
        return code;
    }

    private static int finishActivity(Context context) {
        // Only an AgentWebActivity context is finished and yields 200; any other context leaves
        // 405.
        int code = 405;
        if (context != null
                && context instanceof AgentWebActivity) {
            AgentWebActivity webActivity = (AgentWebActivity) context;
            webActivity.finish();
            code = 200;
        }
        return code;
    }

    private static int startWebActivity(Context context, String url) {
        int handlerCode = 405;
        final Intent intent = new Intent("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an activity; the
        // page URL travels in the "webview_url" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, AgentWebActivity.class);
        intent.putExtra("webview_url", url);
        try {
            context.startActivity(intent);
            handlerCode = 200;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handlerCode;
    }

    private static int reLogin(String params) {
        try {
            LogUtils.debug("AgentWebUtils", "jsCallJavaRelogin");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw params go to LoginHelper2 unchanged, and 200 is returned whatever that call
        // does.
        LoginHelper2.getInstance().handleServerStatus(params);
        return 200;
    }

    //统一分发js处理请求
    public static JSONObject dispatchHandler(Context context, String method, String params) {
        // Each call builds a fresh result object. A null or empty method returns {"code":405} at
        // once.
        LogUtils.debug("AgentWebUtils", "method= " + method
                + " params=" + params);
        int handlerCode = 200;
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(method)) {
            try {
                result.put("code", 405);
            } catch (JSONException je) {
                LogUtils.debug("AgentWebUtils", "JSONException " + je);
            }
            return result;
        } else {
            // Cases that return directly send the helper's own object. Cases that break share the
            // tail that stores handlerCode, so "jsCallJavaCopy" with "abc" yields {"code":200}.
            switch (method) {
                case "handleStartAPPHomeActivity":
                    //启动Home activity
                    handlerCode = startHomeActivity(context, params);
                    break;
                case "jsCallJavaQueryAPP":
                    // A package name yields {"versioncode":n,"code":200}, or {"code":407} when the
                    // lookup gives -1; empty params give 405.
                    if (!TextUtils.isEmpty(params)) {
                        int versionCode = getAppVersionCode(context, params);
                        if (-1 == versionCode) {
                            handlerCode = 407;
                        } else {
                            result.put("versioncode", versionCode);
                        }
                    } else {
                        handlerCode = 405;
                    }
                    break;
                case "jsCallJavaOpenPermissionSetting":
                    handlerCode = openPermissionSettings(context);
                    break;
                case "jsCallJavaUserInfo":
                    return getUserInfo();
                case "jsCallJavaGetPermissionState":
                    // With empty params this breaks with the initial 200, so the reply is
                    // {"code":200} without a "permission" key.
                    if (!TextUtils.isEmpty(params)) {
                        return getPermissionState(context, params);
                    }
                    break;
                case "jsCallJavaEncryptString":
                    if (!TextUtils.isEmpty(params)) {
                        // Params take the form "mode,text"; the split limit of 2 keeps later
                        // commas inside the text. For "1,a=b,c=d", isGet is true and the text is
                        // "a=b,c=d". Mode "2" gives isGet false, any other mode gives 405, and
                        // empty params leave 200 with no "encryptText".
                        String[] strings = params.split(",", 2);
                        if (strings != null && strings.length == 2 && (
                                TextUtils.equals(strings[0], "1")
                                        || TextUtils.equals(strings[0], "2"))) {
                            return encryptString(context, TextUtils.equals(strings[0], "1"),
                                    strings[1]);
                        }
                        handlerCode = 405;
                    }
                    break;
                case "jsCallJavaDecryptString":
                    if (!TextUtils.isEmpty(params)) {
                        // Same "mode,text" rule as encryption: "1" means isGet true, "2" means
                        // false, anything else 405, and empty params leave 200.
                        String[] strings = params.split(",", 2);
                        if (strings != null && strings.length == 2 && (
                                TextUtils.equals(strings[0], "1")
                                        || TextUtils.equals(strings[0], "2"))) {
                            return decryptString(TextUtils.equals(strings[0], "1"), strings[1]);
                        }
                        handlerCode = 405;
                    }
                    break;
                case "jsCallJavaReLogin":
                    //重新登录
                    handlerCode = reLogin(params);
                    break;
                case "jsCallJavaCopy":
                    if (!TextUtils.isEmpty(params)) {
                        handlerCode = copyText(context, params);
                    } else {
                        handlerCode = 405;
                    }
                    break;
                case "jsCallJavaStartActivity":
                    if (!TextUtils.isEmpty(params)) {
                        handlerCode = startWebActivity(context, params);
                    } else {
                        handlerCode = 405;
                    }
                    break;
                case "jsCallJavaSaveDownloadInfo":
                    if (!TextUtils.isEmpty(params)) {
                        // The code stays 200 once the info is saved.
                        AppInstallTaskHelper.saveDownloadInfo(params);
                    } else {
                        handlerCode = 405;
                    }
                    break;
                // These methods are accepted but do nothing here; each returns {"code":200}.
                case "jsCallJavaExchangeIntegralStar":
                case "jsCallJavaShareIncome":
                case "jsCallJavaWithdraw":
                case "jsCallJavaInviteFriends":
                case "jsCallJavaJumpEarning":
                case "jsCallJavaCompleteNewbieBonus":
                    break;
                case "jsCallJavaUpdateUserInfo":
                    //更新用户信息
                    handlerCode = postExchangeResult();
                    break;
                case "jsCallJavaFinishWebActivity":
                    handlerCode = finishActivity(context);
                    break;
                default:
                    // Unknown methods return {"code":404} before reaching the shared tail.
                    handlerCode = getNotFoundCode();
                    result.put("code", handlerCode);
                    LogUtils.debug("AgentWebUtils", "dispatchHandler default.");
                    return result;
            }
        }
        result.put("code", handlerCode);
        return result;
    }

    private static JSONObject encryptString(Context context, boolean isGet, String str) {
        JSONObject result = new JSONObject();
        // HttpHelper adds the common parameters to the text before it is encrypted.
        String encryptText = ResponseCipher.encrypt(true, isGet,
                HttpHelper.addCommonParams(context, str));
        result.put("encryptText", encryptText);
        result.put("code", 200);
        return result;
    }

    private static JSONObject decryptString(boolean isGet, String str) {
        JSONObject result = new JSONObject();
        String plainText = ResponseCipher.decrypt(true, isGet, str);
        result.put("plainText", plainText);
        result.put("code", 200);
        return result;
    }

    public static void callJsHandler(AgentWeb agentWeb, String handlerName, String data,
                                     CallBackFunction callBack) {
        // The call is skipped when agentWeb or its view is null. The view must be a BridgeWebView
        // for the cast, and callBack may be null, as reloadPage passes.
        if (agentWeb != null) {
            BridgeWebView webView = (BridgeWebView) agentWeb.getWebCreator().getWebView();
            if (webView != null) {
                webView.callHandler(handlerName,
                        data,
                        callBack);
            }
        }
    }

    //没有该方法
    private static int getNotFoundCode() {
        // The reply code for method names the switch does not recognise.
        return 404;
    }

    private static int openPermissionSettings(Context context) {
        // The code starts at 406 and becomes 200 only when an activity resolves. Newer SDKs open
        // the app-details settings screen with a "package:" URI. Older ones name the legacy
        // settings component and pass the package as an extra.
        int code = 406;
        Intent localIntent = new Intent();
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName
                    ());
        }

        // Resolving first means an intent nothing handles is reported as 406 instead of throwing
        // from startActivity.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(localIntent, PackageManager.MATCH_ALL);
        if (resolveInfo != null) {
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
            code = 200;
        }
        return code;
    }

    private static int startHomeActivity(final Context context, String params) {
        int handlerCode;
        if (TextUtils.isEmpty(params)) {
            handlerCode = 405;
        } else {
            // Params are "pkg" or "pkg,cls". A split into any other number of parts leaves both
            // pkg and cls null.
            final String[] strings = params.split(",");
            String pkg = null;
            String cls = null;
            if (strings != null) {
                if (1 == strings.length) {
                    pkg = strings[0];
                } else if (2 == strings.length) {
                    pkg = strings[0];
                    cls = strings[1];
                }
            }
            final String finalPkg = pkg;
            final String finalCls = cls;
            // The launch is posted, and 200 is returned before it runs; startAppActivity's own
            // result is discarded, so 200 does not confirm the app opened.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startAppActivity(context, finalPkg, finalCls);
                }
            });
            handlerCode = 200;
        }
        return handlerCode;
    }

    private static int getAppVersionCode(Context context, String pkg) {
        // Returns -1 when pkg is empty, no activity in that package resolves, or its package info
        // cannot be read; the dispatcher turns -1 into 407.
        int versionCode = -1;
        if (!TextUtils.isEmpty(pkg)) {
            Intent intent = new Intent();
            intent.setPackage(pkg);
            PackageManager pm = context.getPackageManager();
            ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_ALL);
            if (null != resolveInfo) {
                try {
                    PackageInfo pi = pm.getPackageInfo(pkg, 0);
                    versionCode = pi.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return versionCode;
    }

    private static int startAppActivity(Context context, String pkg, String cls) {
        // With a class name the intent targets that component directly. Otherwise it copies the
        // package's launcher intent, or returns 406 if there is none. Exceptions from
        // startActivity are swallowed, which keeps 406.
        int handlerCode = 406;
        Intent intent;
        if (!TextUtils.isEmpty(cls)) {
            intent = new Intent();
            intent.setClassName(pkg, cls);
        } else {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (launchIntent == null) {
                // app not installed or has no launcher activity
                return handlerCode;
            }
            intent = new Intent(launchIntent);
        }
        ResolveInfo resolveInfo =
                context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL);
        if (resolveInfo != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                handlerCode = 200;
            } catch (Exception e) {
            }
        }
        return handlerCode;
    }

    /**
     * 获取登录的用户信息
     */
    private static JSONObject getUserInfo() {
        JSONObject result = new JSONObject();
        // The cookie is URL-encoded as UTF-8 and stays null if encoding throws. inviteCode is null
        // when no user is stored.
        String token = UserManager.getInstance().getToken();
        String cookie = null;
        try {
            String origincookie = UserManager.getInstance().getCookie();
            cookie = URLEncoder.encode(origincookie, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        User appUser = UserManager.getInstance().getUser();
        String inviteCode = appUser != null ? appUser.getInviteCode() : null;
        result.put("cookie", cookie);
        result.put("token", token);
        result.put("inviteCode", inviteCode);
        result.put("code", 200);
        return result;
    }

    /**
     * 获取权限状态
     */
    private static JSONObject getPermissionState(Context context, String permission) {
        JSONObject result = new JSONObject();
        // "APPLICATION_LIST" is a special value: it is true only when getInstalledPackages returns
        // more than 6 entries. Any other string is checked as a permission name against the
        // calling process or this app.
        if ("APPLICATION_LIST".equals(permission)) {
            List<PackageInfo> list =
                    context.getPackageManager().getInstalledPackages(0);
            //true表示顺利返回了手机上的应用列表
            if (null != list && list.size() > 6) {
                result.put("permission", true);
            } else {
                //false表示没有的返回值
                result.put("permission", false);
            }
        } else {
            boolean per = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(permission);
            result.put("permission", per);
        }
        result.put("code", 200);
        return result;
    }

    private static int copyText(Context context, String text) {
        // The text is copied as given, and the result is always 200.
        ClipboardUtils.copyToClipboard(context, text);
        return 200;
    }
}
