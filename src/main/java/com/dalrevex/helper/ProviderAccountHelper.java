package com.dalrevex.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrevex.callback.LoginCallback;
import com.dalrevex.model.CookieRecord;

import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.PackageUtils;

public class ProviderAccountHelper {


    /**
     * 根据渠道获取账号，并使用该账号登录
     */
    public static void queryProviderAndLogin(Context context, String pack,
                                             final LoginCallback cb){
        // With no context or an empty package name, the method returns without calling cb.
        if (context==null||TextUtils.isEmpty(pack)){
            return;
        }
        Cursor c = null;
        try {

            // The projection holds this app's package name instead of column names; only the first
            // row's "data" column is read.
            c = context.getContentResolver().query(
                            Uri.parse("content://"+pack+".uap/ua"),
                            new String[] {PackageUtils.getPackageName(context) }, null, null, null);
            if (null != c && c.getCount() > 0) {
                c.moveToFirst();
                String strJson = c.getString(c
                        .getColumnIndex("data"));
                // The stored value is AES-encrypted JSON; if decryption gives an empty result, an
                // error is reported before any parsing.
                String json= AesEncrypter.decrypt(strJson);
                if (TextUtils.isEmpty(json)){
                    cb.onError();
                    return;
                }
                CookieRecord cookie= CookieRecord.fromJson(json);
                // The record's mid goes in as loginWithContext's json (later the union-login key),
                // its cookie as the user cookie, and its package name as the channel used for
                // cache deletion on code 500.
                LoginApi.loginWithContext(context,cookie.getMid(),cookie.getCookie(),cookie.getPackageName(),cb);
            }else{
                cb.onError();
            }
        } catch (Exception e) {
            // Any exception while querying, decrypting, parsing or starting the login is reported
            // as onError; finally still closes the cursor.
            cb.onError();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 保存账号数据，供其他应用通过provider读取
     */
    public static void saveProviderData(Context context, String name, String mid,String cookie){
        if (context==null){
            return;
        }
        // The record always carries this app's UserCenterConfig.MID; the mid parameter is passed
        // as the fourth create argument.
        CookieRecord record=CookieRecord.create(UserCenterConfig.MID, name, cookie, mid);
        if (record!=null){
            String json=CookieRecord.toJson(record);
            DataUtil.setStringToSharedPre(context, "union_sp_provider_data", json);
        }
    }

    /**
     * 清除provider中的数据
     */
    public static boolean clearProviderData(Context context){

        if (context==null){
            return false;
        }

        // The method returns true whenever a context is given, whether or not a stored value
        // existed.
        DataUtil.remove(context, "union_sp_provider_data");
        return true;
    }


}
