/*
 * Holds one saved login cookie with its phone number, mid, package name, flag and a long time
 * value, and converts it to and from a flat JSON string under snake_case keys. create builds a
 * record from login results and derives flag from the user name through encryptPassword, while
 * toJson and fromJson read and write the same six keys.
 */
package com.dalrevex.model;

import android.text.TextUtils;

import com.zendevan.library1.util.MD5Utils;

import org.json.JSONObject;

public class CookieRecord {
    /**
     * 手机号码
     */
    private String phoneNum;

    private String cookie;
    private String mid;
    private String packageName;
    private String flag;
    private long timeTemp;


    /**
     * Returns "{}" for a null record; fields that are null are left out, since org.json's put
     * removes a key when given null.
     */
    public static String toJson(CookieRecord userInfo2) {
        JSONObject jsonObject = new JSONObject();
        if (userInfo2 != null) {
            try {
                jsonObject.put("phone_num", userInfo2.getPhoneNum());
                jsonObject.put("package_name", userInfo2.getPackageName());
                jsonObject.put("time_temp", userInfo2.getTimeTemp());
                jsonObject.put("mid", userInfo2.getMid());
                jsonObject.put("flag", userInfo2.getFlag());
                jsonObject.put("cookie", userInfo2.getCookie());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }


    public static String encryptPassword(String password) {
        String ret = "";
        // Null or empty input yields an empty string rather than a digest; otherwise the input
        // with a fixed suffix appended is passed to MD5Utils.strMD5.
        if (!TextUtils.isEmpty(password)) {
            String magic = "123456";
            ret = MD5Utils.strMD5(password + magic);
        }

        return ret;
    }

    /**
     * Returns null only for null or empty input; malformed JSON is caught and yields a record with
     * default fields, and each field is set only when its key is present.
     */
    public static CookieRecord fromJson(String jsonStr) {
        CookieRecord userInfo = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            userInfo = new CookieRecord();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("phone_num")) {
                    userInfo.setPhoneNum(jsonObject.optString("phone_num", ""));
                }
                if (jsonObject.has("package_name")) {
                    userInfo.setPackageName(jsonObject.optString("package_name", ""));
                }
                if (jsonObject.has("time_temp")) {
                    userInfo.setTimeTemp(jsonObject.optLong("time_temp", 0));
                }
                if (jsonObject.has("mid")) {
                    userInfo.setMid(jsonObject.optString("mid", ""));
                }

                if (jsonObject.has("flag")) {
                    userInfo.setFlag(jsonObject.optString("flag", ""));
                }
                if (jsonObject.has("cookie")) {
                    userInfo.setCookie(jsonObject.optString("cookie", ""));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setTimeTemp(long timeTemp) {
        this.timeTemp = timeTemp;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }



    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public long getTimeTemp() {
        return timeTemp;
    }

    /**
     * passId becomes mid and userName becomes phoneNum; timeTemp is never set here and stays 0, so
     * callers that need a time must call setTimeTemp.
     */
    public static CookieRecord create(String passId, String userName,
                                      String packageName, String cookie) {
        CookieRecord userInfo = new CookieRecord();
        userInfo.setMid(passId);
        userInfo.setPhoneNum(userName);
        userInfo.setPackageName(packageName);
        userInfo.setCookie(cookie);
        // flag comes from the user name, not a password, so two records with the same user name
        // get the same flag.
        userInfo.setFlag(encryptPassword(userName));
        return userInfo;
    }
}
