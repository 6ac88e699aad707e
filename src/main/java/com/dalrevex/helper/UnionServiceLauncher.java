/*
 * Starts fixed-name components inside another app chosen by package name, using explicit Intents
 * that carry the calling app's package name. startAuthorizationActivity and startReceiveActivity
 * open activities in a new task; the latter also passes mid and cookie and reports success as a
 * boolean. startClientService starts a service with the caller's package, mid and cookie. Each one
 * catches launch exceptions, so a missing component does not crash the caller.
 */
package com.dalrevex.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zendevan.library1.util.PackageUtils;

public class UnionServiceLauncher {

    /**
     * Does nothing for a null context or empty package; package_from is added only when the
     * caller's own package name resolves.
     */
    public static void startAuthorizationActivity(Context context, String pakageName) {

        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(pakageName)) {
            return;
        }
        try {
            ComponentName componentName = new ComponentName(pakageName, "com.dalrevex.ui.UnionAuthorizationActivity");
            Intent intent = new Intent();
            String packageFrom = PackageUtils.getPackageName(context);
            if(!TextUtils.isEmpty(packageFrom)){
                intent.putExtra("package_from",packageFrom);
            }
            // NEW_TASK is required because context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            // Any failure, such as the target app lacking this activity, is ignored without
            // logging.
            context.startActivity(intent);
        } catch (Exception e) {
            //do nothing
        }
    }

    // 基于要唤起的包名封装了如何拉起联盟服务
    public static void startClientService(Context context, String mid, String packageName, String cookie) {
        if (context == null) {
            return;
        }
        //mid 与 cookie 都为空时不拉起服务
        if (TextUtils.isEmpty(mid) && TextUtils.isEmpty(cookie)) {
            return;
        }
        try {
            ComponentName componentName = new ComponentName(packageName, "com.dalrevex.service.UnionClientService");
            Intent intent = new Intent();
            // Here key_package_name carries this app's package, whereas startReceiveActivity puts
            // the target package under the same key.
            intent.putExtra("key_package_name", PackageUtils.getPackageName(context));
            intent.putExtra("key_mid", mid);
            intent.putExtra("key_cookie", cookie);
            intent.setComponent(componentName);
            // startService can throw, for instance when a background start is refused; the catch
            // logs it instead of propagating.
            context.startService(intent);
            Log.i("unionlog", "UnionServicesHelper -> startClientService:" + packageName + " ComponentName : com.dalrevex.service.UnionClientService");
        } catch (Exception e) {
            Log.e("unionlog", "UnionServicesHelper -> startClientService:  Exception @ " + packageName + " ComponentName : com.dalrevex.service.UnionClientService");
            e.printStackTrace();
        }
    }

    // 基于要唤起的包名封装了如何拉起联盟接收页面
    public static boolean startReceiveActivity(Context context, String mid, String packageName, String cookie) {

        // Returns true once startActivity returns without throwing, and false for a null context,
        // an empty package or any exception; true does not confirm that the activity handled the
        // data.
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            ComponentName componentName = new ComponentName(packageName, "com.dalrevex.ui.UnionClientReciveActivity");
            Intent intent = new Intent();
            String packageFrom = PackageUtils.getPackageName(context);
            if(!TextUtils.isEmpty(packageFrom)){
                intent.putExtra("package_from",packageFrom);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            intent.putExtra("key_mid", mid);
            intent.putExtra("key_cookie", cookie);
            intent.putExtra("key_package_name", packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
