/*
 * Holds one login entry with phone number, mid, package name, flag, pass id, version code and a
 * double time, and converts it to and from JSON under snake_case keys. parseTimeTemp pulls a
 * double out of a query-style string, and compareTo orders records by their stored time, newest
 * first, so Collections.sort or a sorted collection can rank them.
 */
package com.dalrevex.model;

import android.text.TextUtils;

import com.zendevan.library1.util.MD5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRecord implements Comparable {

    /**
     * 手机号码
     */
    private String phoneNum;

    private String mid;

    private String packageName;

    private String flag;

    private double timeTemp;

    private String passId;

    private int versionCode;

    /**
     * Returns "{}" for null. Unlike CookieRecord, time_temp is a double and version_code is always
     * written; put throws JSONException for a NaN or infinite time, and the keys added before it
     * are kept.
     */
    public static String toJson(LoginRecord userInfo2) {
        JSONObject jsonObject = new JSONObject();
        if (userInfo2 != null) {
            try {
                jsonObject.put("phone_num", userInfo2.getPhoneNum());
                jsonObject.put("package_name", userInfo2.getPackageName());
                jsonObject.put("time_temp", userInfo2.getTimeTemp());
                jsonObject.put("mid", userInfo2.getMid());
                jsonObject.put("flag", userInfo2.getFlag());
                jsonObject.put("pass_id", userInfo2.getPassId());
                jsonObject.put("version_code", userInfo2.getVersionCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

    public static String encryptPassword(String password) {
        String ret = "";
        if (!TextUtils.isEmpty(password)) {
            String magic = "123456";
            ret = MD5Utils.strMD5(password + magic);
        }

        return ret;
    }

    /**
     * Never returns null: null, empty or malformed input is caught and yields a record with null
     * strings and zero numbers, and each key that is present fills only its own field.
     */
    public static LoginRecord fromJson(String jsonStr) {
        LoginRecord userInfo = new LoginRecord();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("phone_num")) {
                userInfo.setPhoneNum(jsonObject.optString("phone_num", ""));
            }
            if (jsonObject.has("package_name")) {
                userInfo.setPackageName(jsonObject.optString("package_name", ""));
            }
            if (jsonObject.has("time_temp")) {
                userInfo.setTimeTemp(jsonObject.optDouble("time_temp", 0));
            }
            if (jsonObject.has("mid")) {
                userInfo.setMid(jsonObject.optString("mid", ""));
            }

            if (jsonObject.has("flag")) {
                userInfo.setFlag(jsonObject.optString("flag", ""));
            }

            if (jsonObject.has("pass_id")) {
                userInfo.setPassId(jsonObject.optString("pass_id", ""));
            }
            if (jsonObject.has("version_code")) {
                userInfo.setVersionCode(jsonObject.optInt("version_code", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }


    /**
     * Strips a leading "I=", splits the rest on "&", keeps pairs with non-empty key and value, and
     * parses the value of "t". For "I=a=1&t=1500.5" the map is {a=1, t=1500.5} and the result is
     * 1500.5; for "t=1&t=2" the later pair overwrites and the result is 2. Returns 0 for empty
     * input, when no usable t pair exists, or when its value is not a number.
     */
    public static double parseTimeTemp(String params) {
        double time = 0;
        if (TextUtils.isEmpty(params)) {
            return time;
        }

        try {
            if (params.startsWith("I=")) {
                int len = "I=".length();
                params = params.substring(len);
            }
            String[] paramArr = params.split("&");
            if (paramArr == null || paramArr.length <= 0) {
                return time;
            }

            Map<String, String> paramsMap = new HashMap<String, String>();
            for (String s : paramArr) {
                String[] tempArr = s.split("=");
                // A piece such as "t=1=2" splits into three parts and "t" alone into one, so both
                // are dropped.
                if (tempArr == null || tempArr.length != 2) {
                    continue;
                }

                String key = tempArr[0];
                String value = tempArr[1];
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                paramsMap.put(key, value);
            }

            String timeStr = paramsMap.get("t");
            try {
                // When no t pair was kept, timeStr is null and Double.valueOf throws, which is
                // caught so time stays 0.
                time = Double.valueOf(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setTimeTemp(double timeTemp) {
        this.timeTemp = timeTemp;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    // Newer records sort first; equal times return 0
    public int compareByTime(LoginRecord userInfo2) {
        // A null argument returns -1, so this record sorts before null. Otherwise the operands are
        // swapped: with this time 5 and the other 3, Double.compare(3, 5) gives -1 and this record
        // comes first; a NaN time counts as greatest, so it sorts to the front.
        int ret = -1;
        if (userInfo2 != null) {
            ret = Double.compare(userInfo2.getTimeTemp(), getTimeTemp());
        }

        return ret;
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

    /**
     * The cast means comparing against anything other than a LoginRecord throws
     * ClassCastException; null passes the cast and reaches the null branch of compareByTime.
     */
    @Override
    public int compareTo(Object o) {
        return compareByTime((LoginRecord) o);
    }

    public double getTimeTemp() {
        return timeTemp;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return mid;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getPassId() {
        return passId;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
