/*
 * Answers a union login request from another package. It first checks that the package's signing
 * signatures include the value AccountManager2's extras map holds for that package name. It then
 * reads the stored union cookie and starts that package's client service through
 * UnionServiceLauncher with this app's MID. A missing package name, a failed signature lookup, an
 * absent extras map or a mismatch ends the request without any callback or error.
 */
package com.dalrevex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalrevex.manager.AccountManager2;
import com.dalrevex.helper.UnionServiceLauncher;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.SignatureUtils;

import java.util.HashMap;
import java.util.HashSet;

public class UnionRemoteService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final int ret = super.onStartCommand(intent, flags, startId);

        if (intent != null) {

            String packageName = intent.getStringExtra("key_package_name");
            if (TextUtils.isEmpty(packageName))
                return ret;

            HashSet<String> signatures = null;
            try {
                // A failed lookup is only printed and leaves signatures null, so the request
                // returns just below.
                signatures = SignatureUtils.getSignature(this, packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (signatures == null) {
                return ret;
            }

            HashMap<String, String> customParams = AccountManager2.getInstance().getExtras();
            if (customParams == null)
                return ret;

            String signature = customParams.get(packageName);
            // A package with no entry in the map yields null here, which fails the check unless
            // the signature set itself contains null.
            if (!signatures.contains(signature)) {
                return ret;
            }

            String cookie = DataUtil.getSharePreData(this, "usercenter_union_cookie");
            UnionServiceLauncher.startClientService(this, UserCenterConfig.MID, packageName, cookie);
        }
        return ret;
    }
}
