/*
 * Gathers the user-center operations that the SDK's screens and the host app call: fetching the
 * profile, signing out, opening the password and binding screens, and uploading or fetching the
 * avatar. Every network method reads the session cookie stored under the "Cookie" preference key,
 * asks UserCenter2345Manager for a request, and does nothing when that request is null. Most
 * results go back through callbacks registered on the UserCenterSDK singleton. That singleton also
 * supplies the context for error toasts and the getDismissProgressByApp flag, which decides
 * whether this class removes the loading view and finishes the activity. Signing out writes an
 * empty cookie, and the cookie-guarded methods then do nothing.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrevex.manager.AccountManager2;
import com.zendevan.activity.BindEmailActivity;
import com.zendevan.activity.BindPhoneActivity;
import com.zendevan.activity.LoginByPhoneActivity;
import com.zendevan.activity.ModifyBindedEmailActivity;
import com.zendevan.activity.ModifyBindedPhoneActivity;
import com.zendevan.activity.ModifyPasswordActivity;
import com.zendevan.activity.PwdFirstSetActivity;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

import org.json.JSONObject;

/**
 * desc: 用户中心主要的方法
 */

public class UserMessage {

    /**
     * The four constants are passed as the type argument of getUserInfos to choose which SDK
     * callback is told and how the UI is cleaned up. Any other value matches no case, so after a
     * successful fetch only the account is saved.
     */
    public final static int from_login = 1;
    public final static int from_update_userinfo = 2;
    public final static int from_register_login = 3;
    public final static int from_qq_login = 4;
    /**
     * Fetches the profile for the stored cookie, saves the account on success, then branches on
     * type. The toast text is shown only on success and only for the login, register and QQ types.
     * The update type never shows a toast.
     */
    public static void getUserInfos(final Context context, final int type , final String toast){
        // The cookie is captured once, so the cookie that fetched the profile is the one saved and
        // handed to the callbacks, even if the preference changes before the response arrives.
        final String cookie = DataUtil.getSharePreData(context, "Cookie");
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (userCenterRequest != null){
            userCenterRequest.execute(new UserCallback() {
                @Override
                public void onResponse(User result) {
                    super.onResponse(result);
                    // The account is saved only for a non-null user. The switch below still runs
                    // and passes a null result to the callbacks with success set to true.
                    if (result != null){
                        AccountManager2.getInstance().saveAccount(result.getPhone(),String.valueOf(result.getId()),cookie);
                    }
                    switch (type){
                        // Login success shows the caller's text, reports true with the user and
                        // cookie, and then tears down the UI unless the host app has said it
                        // dismisses progress itself.
                        case from_login:
                            ToastUtils.showLongToast(toast);
                            if (UserCenterSDK.getInstance().getSigninCallback() != null){
                                UserCenterSDK.getInstance().getSigninCallback().signInResult(true ,result , cookie);
                            }
                            // When getDismissProgressByApp is true, neither the loading view nor
                            // the activity is touched, and the host app must close them after its
                            // callback.
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()){
                                UIUtil.removeLoadingView();
                                UserCenterSDK.getInstance().finishActivity(context);
                            }
                            break;
                        case from_register_login:
                            ToastUtils.showLongToast(toast);
                            if (UserCenterSDK.getInstance().getRegisterCallback() != null){
                                UserCenterSDK.getInstance().getRegisterCallback().registerResult(true , result , cookie);
                            }
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()){
                                UIUtil.removeLoadingView();
                                UserCenterSDK.getInstance().finishActivity(context);
                            }
                            break;
                        // A profile refresh only notifies the update callback. It shows no toast,
                        // and on success it neither removes the loading view nor finishes the
                        // activity.
                        case from_update_userinfo:
                            if (UserCenterSDK.getInstance().getUpdateCallback() != null){
                                UserCenterSDK.getInstance().getUpdateCallback().signInResult(true ,result , cookie);
                            }
                            break;
                        case from_qq_login:
                            ToastUtils.showLongToast(toast);
                            if (UserCenterSDK.getInstance().getQQLoginCallback() != null){
                                UserCenterSDK.getInstance().getQQLoginCallback().qqLoginResult(true ,result , cookie);
                            }
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()){
                                UIUtil.removeLoadingView();
                                UserCenterSDK.getInstance().finishActivity(context);
                            }
                            break;
                    }
                }

                // A transport failure. Every branch reports false with a null user and a null
                // cookie, so callers cannot tell which cookie was tried.
                @Override
                public void onError(Exception exception) {
                    super.onError(exception);
                    switch (type){
                        case from_login:
                            // The error toast uses the SDK's stored context rather than the
                            // context passed in, and is skipped silently when that context is
                            // null.
                            showErrorToast(R.string.request_exception);
                            if (UserCenterSDK.getInstance().getSigninCallback() != null){
                                UserCenterSDK.getInstance().getSigninCallback().signInResult(false ,null , null);
                            }
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()) {
                                UIUtil.removeLoadingView();
                            }
                            break;
                        // Like the other failing branches here, this one removes the loading
                        // view.
                        case from_register_login:
                            showErrorToast(R.string.request_exception);
                            if (UserCenterSDK.getInstance().getRegisterCallback() != null){
                                UserCenterSDK.getInstance().getRegisterCallback().registerResult(false ,null , null);
                            }
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()) {
                                UIUtil.removeLoadingView();
                            }
                            break;
                        // Unlike its success branch, the update failure branch does remove the
                        // loading view, but like it, it shows no toast.
                        case from_update_userinfo:
                            if (UserCenterSDK.getInstance().getUpdateCallback() != null){
                                UserCenterSDK.getInstance().getUpdateCallback().signInResult(false ,null , null);
                            }
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()) {
                                UIUtil.removeLoadingView();
                            }
                            break;
                        case from_qq_login:
                            showErrorToast(R.string.request_exception);
                            if (UserCenterSDK.getInstance().getQQLoginCallback() != null){
                                UserCenterSDK.getInstance().getQQLoginCallback().qqLoginResult(false ,null , null);
                            }
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()) {
                                UIUtil.removeLoadingView();
                            }
                            break;
                    }
                }

                // The User handed in here is ignored. Each branch produces the same toasts, false
                // results and loading-view handling as onError for the same type.
                @Override
                public void onResultFailed(User result) {
                    super.onResultFailed(result);
                    switch (type){
                        case from_login:
                            showErrorToast(R.string.request_exception);
                            if (UserCenterSDK.getInstance().getSigninCallback() != null){
                                UserCenterSDK.getInstance().getSigninCallback().signInResult(false ,null , null);
                            }
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()){
                                UIUtil.removeLoadingView();
                            }
                            break;
                        case from_register_login:
                            showErrorToast(R.string.request_exception);
                            if (UserCenterSDK.getInstance().getRegisterCallback() != null){
                                UserCenterSDK.getInstance().getRegisterCallback().registerResult(false ,null , null);
                            }
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()){
                                UIUtil.removeLoadingView();
                            }
                            break;
                        case from_update_userinfo:
                            if (UserCenterSDK.getInstance().getUpdateCallback() != null){
                                UserCenterSDK.getInstance().getUpdateCallback().signInResult(false ,null , null);
                            }
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()){
                                UIUtil.removeLoadingView();
                            }
                            break;
                        case from_qq_login:
                            showErrorToast(R.string.request_exception);
                            if (UserCenterSDK.getInstance().getQQLoginCallback() != null){
                                UserCenterSDK.getInstance().getQQLoginCallback().qqLoginResult(false ,null , null);
                            }
                            if (!UserCenterSDK.getInstance().getDismissProgressByApp()){
                                UIUtil.removeLoadingView();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Resolves the string resource through the SDK context, because the anonymous callbacks above
     * may run after the caller's context is gone. A null SDK context means no toast at all.
     */
    private static void showErrorToast(final int resId){
        Context context = UserCenterSDK.getInstance().getContext();
        if (context != null){
            ToastUtils.showLongToast(context.getString(resId));
        }
    }

    /**
     * Signing out only overwrites the stored cookie with an empty string. No account data saved by
     * getUserInfos is cleared, and no server request is made.
     */
    public static void signOut(Context context){
        DataUtil.setStringToSharedPre(context , "Cookie" , "");
    }

    /**
     * Does exactly the same as signOut.
     */
    public static void signOutLM(Context context){
        DataUtil.setStringToSharedPre(context , "Cookie" , "");
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
     * non-Activity context such as the application context.
     */
    public static void toLoginActivity(Context context){
        Intent intent = new Intent(context, LoginByPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Chooses between the first-time password screen and the change-password screen from a field
     * embedded in the cookie. No network request is made.
     */
    public static void toPassWordActivity(final Context context){
        final String cookie = DataUtil.getSharePreData(context, "Cookie");
        // A cookie that is empty or only one character long opens no screen at all.
        if(!TextUtils.isEmpty(cookie)&&cookie.length()>=2){
            // Reads the text between the first "m=" and the first "&t=". With a cookie like
            // "...m=300&t=...", type is "300" and the first-time password screen opens. If "m=" is
            // missing, indexOf gives -1 and the start becomes 1. If "&t=" is missing, or comes
            // before "m=", type is empty. The length check on the line above does not guard
            // against either case.
            int typeStart = cookie.indexOf("m=") + 2;
            int typeEnd = cookie.indexOf("&t=");
            String type = typeEnd >= typeStart ? cookie.substring(typeStart, typeEnd) : "";
            // Any extracted value other than exactly "300", including an empty one, leads to the
            // change-password screen.
            if("300".equals(type)){
                Intent intent = new Intent(context, PwdFirstSetActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, ModifyPasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**获取绑定或者更改页面
     * @param type 1:邮箱绑定/更改 其他:手机绑定/更改
     */
    public static void toBindOrModifyActivity(final Activity activity ,final int type){
        // Opens the email or phone binding screen, or the matching change screen, depending on
        // whether the freshly fetched profile shows that item as already bound.
        final String cookie = DataUtil.getSharePreData(activity, "Cookie");
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (userCenterRequest != null) {
            // The base callback receives the loading text. Only onResponse is overridden here.
            userCenterRequest.execute(new UserCenterBasicResponseCallback(activity, activity.getResources().getString(R.string.loading_now)) {

                @Override
                public void onResponse(Response2345 result) {
                    super.onResponse(result);
                    User user = null;
                    // A null response or empty data leaves user null, which routes to the plain
                    // bind screens below.
                    if (result != null && !TextUtils.isEmpty(result.data)) {
                        try {
                            user = User.getUserInfo(result.data);
                            // When parsing yields null, a blank User is created so that the
                            // response code and message can still be attached.
                            if (user == null) {
                                user = new User();
                            }
                            user.code = result.code;
                            user.msg = result.msg;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only 1 selects email. Every other value, including 0 or negative numbers,
                    // selects phone.
                    if (type==1) {
                        if (user != null && user.isBindEmail()){
                            // 修改绑定的邮箱
                            Intent intent = new Intent(activity, ModifyBindedEmailActivity.class);
                            // The whole User is sent as the "userInfo" extra, which putExtra
                            // accepts only for a Serializable or Parcelable type.
                            intent.putExtra("userInfo", user);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } else {
                            // 绑定邮箱
                            Intent intent = new Intent(activity, BindEmailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    } else {
                        if (user != null && user.isBindPhone()) {
                            Intent intent = new Intent(activity, ModifyBindedPhoneActivity.class);
                            // The phone-change screen receives only the phone string, not the
                            // whole User.
                            intent.putExtra("phone", user.getPhone());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } else {
                            Intent addIntent = new Intent(activity, BindPhoneActivity.class);
                            // Every unbound-phone case sends bindType 1.
                            addIntent.putExtra("bindType", 1);
                            addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(addIntent);
                        }
                    }
                }
            });
        }
    }


    /**上传头像
     * @param uploadFilePath 本地图片地址
     */
    public static void uploadAvator(final Context context, String uploadFilePath) {
        // With no stored cookie, the method returns before any loading view or callback, so the
        // avatar callback is never told.
        final String cookie = DataUtil.getSharePreData(context, "Cookie");
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().uploadAvator(cookie, uploadFilePath);
        if (userCenterRequest != null) {
            // The context is cast to Activity to host the loading view, so callers must pass an
            // Activity. The view is added only once a request exists.
            UIUtil.addLoadingView((Activity) context, "正在上传中");
            // The callbacks hold the application context rather than the Activity, and
            // finishActivity receives that application context.
            final Context appContext = context.getApplicationContext();
            userCenterRequest.execute(new Response2345Callback() {
                @Override
                public void onResponse(Response2345 result) {
                    // Success passes the server message to the callback, shows a fixed success
                    // toast, removes the loading view and calls finishActivity. Unlike
                    // getUserInfos, none of this checks getDismissProgressByApp.
                    super.onResponse(result);
                    if (UserCenterSDK.getInstance().getUploadAvatorCallback() != null){
                        UserCenterSDK.getInstance().getUploadAvatorCallback().uploadAvatorResult(true, result.msg);
                    }
                    ToastUtils.showLongToast("上传头像成功");
                    UIUtil.removeLoadingView();
                    UserCenterSDK.getInstance().finishActivity(appContext);
                }

                @Override
                public void onError(Exception exception) {
                    super.onError(exception);
                    if (UserCenterSDK.getInstance().getUploadAvatorCallback() != null){
                        UserCenterSDK.getInstance().getUploadAvatorCallback().uploadAvatorResult(false, "");
                    }
                    UIUtil.removeLoadingView();
                    UserCenterSDK.getInstance().finishActivity(appContext);
                }

                @Override
                public void onResultFailed(Response2345 result) {
                    super.onResultFailed(result);
                    if (UserCenterSDK.getInstance().getUploadAvatorCallback() != null){
                        UserCenterSDK.getInstance().getUploadAvatorCallback().uploadAvatorResult(false, result.msg);
                    }
                    ToastUtils.showLongToast(result.msg);
                    UIUtil.removeLoadingView();
                    UserCenterSDK.getInstance().finishActivity(appContext);
                }
            });
        }
    }

    /**获取用户头像地址
     */
    public static void getUserAvatorAUrl(final Context context) {
        // Fetches the avatar address and reports it only through the avatar callback. No loading
        // view or toast is involved.
        final String cookie = DataUtil.getSharePreData(context, "Cookie");
        if (TextUtils.isEmpty(cookie)) {
            return;
        }

        // 获取头像的地址
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().getAvatorUrl(cookie);
        if (userCenterRequest != null) {
            // Only onResponse and onResultFailed are overridden, so a transport error brings no
            // avatar callback from this class.
            userCenterRequest.execute(new Response2345Callback() {
                @Override
                public void onResponse(Response2345 result) {
                    super.onResponse(result);
                    // Any exception while parsing, for example data that is not a JSON object, is
                    // swallowed, and the callback is not called.
                    try {
                        JSONObject jsonObject = new JSONObject(result.data);
                        // optString returns an empty string for a missing "url" key, so a response
                        // without it reports false with an empty address.
                        String url = jsonObject.optString("url");
                        if (TextUtils.isEmpty(url)) {
                            if (UserCenterSDK.getInstance().getGetAvatorCallback() != null){
                                UserCenterSDK.getInstance().getGetAvatorCallback().getAvatorResult(false, "");
                            }
                        } else {
                            if (UserCenterSDK.getInstance().getGetAvatorCallback() != null){
                                UserCenterSDK.getInstance().getGetAvatorCallback().getAvatorResult(true, url);
                            }
                        }
                    } catch (Exception e) {
                        //do nothing
                    }
                }

                @Override
                public void onResultFailed(Response2345 result) {
                    // A failed result always reports false with an empty address, whatever message
                    // the server sent.
                    super.onResultFailed(result);
                    if (UserCenterSDK.getInstance().getGetAvatorCallback() != null){
                        UserCenterSDK.getInstance().getGetAvatorCallback().getAvatorResult(false, "");
                    }
                }
            });
        }
    }

}
