/*
 * Runs a time-limited phone-number campaign, keeping its state in shared preferences and talking
 * to its server. Static calendar bounds decide whether the campaign is before, during or after its
 * window, and a later cutoff decides when rewards can no longer be claimed. The saved phone, usage
 * counters, post-success time and reward results are stored under fixed preference keys, which the
 * campaign activity reads to pick its layout. Both server calls go through sendRequest, which
 * posts the device id, phone, a type code, the counters and an MD5 token. claimRewardIfEligible
 * queries the server only when a phone is saved, no reward is recorded and at least seven days
 * have passed since posting, and it stores the reply for the UI.
 */
package com.norbetro.active;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.norbetro.app.DownloadManager2;
import com.norbetro.data.DeviceInfo;
import com.norbetro.model.Advert;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.Md5Util;
import com.norbetro.util.PrefsHelper;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class MyAppActiveHelper {

    //定义活动开始和结束时间
    private static Calendar activeStart = Calendar.getInstance();
    /**
     * Inclusive end of the participation window; activeStatus reports the campaign as ended only
     * once the clock passes it.
     */
    private static Calendar activeEnd;
    /**
     * Separate cutoff for claiming rewards, checked by isActiveEnded, so claiming can stay open
     * after participation closes.
     */
    private static Calendar rewardEnd;

    static {
        //初始化活动开始时间
        activeStart.set(2018, 7, 24, 0, 0, 0);
        // Calendar.getInstance carries the current millisecond, so without this line the boundary
        // would shift by up to 999 ms from one process start to the next.
        activeStart.set(Calendar.MILLISECOND, 0);

        //初始化活动结束时间
        activeEnd = Calendar.getInstance();
        // Calendar months are zero-based here as in the other two bounds, and the end is set to
        // the last second of its day.
        activeEnd.set(2018, 8, 30, 23, 59, 59);
        activeEnd.set(Calendar.MILLISECOND, 0);

        //初始化领奖结束时间
        rewardEnd = Calendar.getInstance();
        rewardEnd.set(2018, 9, 7, 23, 59, 59);
        rewardEnd.set(Calendar.MILLISECOND, 0);
    }

    //活动状态
    public static int activeStatus() {
        // Returns -1 before the start, 1 after the end and 0 otherwise; the comparisons are
        // strict, so now equal to start or end counts as running.
        long now = System.currentTimeMillis();
        long start = activeStart.getTimeInMillis();
        long end = activeEnd.getTimeInMillis();

        if (start > now) {
            //活动未开始
            return -1;
        } else if (end < now) {
            //活动已结束
            return 1;
        } else {
            //活动进行中
            return 0;
        }
    }

    //领奖是否已结束
    public static boolean isActiveEnded() {
        // Uses >=, so at exactly the cutoff millisecond claiming is already closed.
        return System.currentTimeMillis() >= rewardEnd.getTimeInMillis();
    }

    //手机号码
    public static String getPhone(Context context) {
        // A null context returns null without touching preferences; callers test the result with
        // TextUtils.isEmpty.
        return (context != null) ?
                PrefsHelper.getString(context, "myapp_sp_user_phone_key", null) : null;
    }

    public static void savePostSuccessTime(Context context, long time) {
        //上传信息成功的时间
        if (time > 0) {
            // Zero or negative times are ignored, so a stored time is never overwritten with a
            // value that getDaysSincePost would read as never posted.
            PrefsHelper.putLong(context, "myapp_user_post_info_success_time_key", time);
        }
    }

    private static String buildToken(Context context, String phone) {
        // MD5 of the device id joined to the phone; string concatenation turns a null phone into
        // the text "null" instead of throwing.
        return Md5Util.stringMd5("" + DeviceInfo.getDeviceId(context) + phone);
    }

    private static void sendRequest(Context context, int type, String phone,
                                    Response.Listener<String> listener, Response.ErrorListener errorListener) {

        String url = "https://www.service-host.example/frame/api/calendar/activity";

        // Volley POST; the given listener or error listener receives the outcome.
        Request<String> request = new StringRequest(Request.Method.POST, url, listener, errorListener);
        // All campaign requests share one tag, so Volley's cancel-by-tag can drop them together.
        request.setTag((Object) "myapp_request_tag");
        request.addParam("deviceId",
                DeviceInfo.getDeviceId(context));
        request.addParam("mobile", phone);
        request.addParam("code", "ACTIVITY_CODE_PLACEHOLDER");
        // postPhone sends type 1 and queryActive sends type 2.
        request.addParam("type", String.valueOf(type));
        request.addParam("activeCount",
                String.valueOf(getActiveCount(context)));
        // Integer division by 1000 drops the remainder, e.g. a stored 12345 is sent as 12.
        request.addParam("activeTime",
                String.valueOf(getActiveTime(context) / 1000));
        request.addParam("token", buildToken(context, phone));
        request.addParam("channel", AppUtils.getChannel(context));
        request.addParam("platform", "android");
        request.addParam("", AppUtils.getVersionName(context));
        request.addParam("", String.valueOf(AppUtils.getVersionCode(context)));
        // Caching is off so each query reaches the server instead of returning an earlier
        // response.
        request.setShouldCache(false);
        DownloadManager2.addRequest(context, request);
    }

    public static void addActiveCount(Context context) {
        if (context != null) {
            // String literals are interned, so every caller in the process locks the same object,
            // and two concurrent increments cannot both read the same old count.
            synchronized ("myapp_user_active_count_key") {
                int count = PrefsHelper.getInt(context, "myapp_user_active_count_key", 0);
                PrefsHelper.putInt(context, "myapp_user_active_count_key", count + 1);
            }
        }
    }

    public static void addActiveTime(Context context, long time) {
        // Non-positive durations are dropped, so the running total never decreases.
        if (context != null && time > 0) {
            synchronized ("myapp_user_active_time_key") {
                long total = PrefsHelper.getLong(context, "myapp_user_active_time_key", 0L);
                // Adds to the stored long, e.g. a total of 5000 plus 3000 stores 8000.
                PrefsHelper.putLong(context, "myapp_user_active_time_key", total + time);
            }
        }
    }

    public static int getActiveCount(Context context) {
        return (context != null) ? PrefsHelper.getInt(context, "myapp_user_active_count_key", 0) : 0;
    }

    public static long getActiveTime(Context context) {
        return (context != null) ? PrefsHelper.getLong(context, "myapp_user_active_time_key", 0L) : 0L;
    }

    public static void initNewUserTag(Context context) {
        // The key includes the version code, so each app version decides new or old user once, and
        // an upgrade starts undecided again.
        String tagKey = "myapp_sp_new_user_tag_key_" + String.valueOf(AppUtils.getVersionCode(context));
        // -1 means this version has not yet been classified.
        int tag = PrefsHelper.getInt(context, tagKey, -1);

        //首次运行版本时，确定新老用户唯一标记
        if (tag == -1) {
            // An existing directory of this name in the external storage root marks an old user
            // (0), otherwise new (1); because this runs only while the tag is -1, the directory
            // appearing later does not change the tag for this version.
            File file = new File(Environment.getExternalStorageDirectory(), "norbetro");
            if (file.exists()) {
                //老用户
                PrefsHelper.putInt(context, tagKey, 0);
            } else {
                //新用户
                PrefsHelper.putInt(context, tagKey, 1);
            }
        }
    }

    public static boolean isNewUser(Context context) {
        String tagKey = "myapp_sp_new_user_tag_key_" + String.valueOf(AppUtils.getVersionCode(context));
        // Both undecided (-1) and old (0) give false, so initNewUserTag must run first for the
        // current version.
        int tag = PrefsHelper.getInt(context, tagKey, -1);

        //新用户
        return (tag == 1);
    }

    /**
     * A null advert is hidden and an empty deep link is shown; a link whose scheme and path match
     * is shown, except that the host "active" is shown only to new users; a link with another
     * scheme or path leaves the flag false and is hidden.
     */
    public static boolean shouldShowActive(Context context, Advert advert) {
        boolean shouldShowActive = false;

        if (advert == null) {
            return false;
        }

        String deepLink = advert.getDeepLink();
        if (TextUtils.isEmpty(deepLink)) {
            return true;
        }

        try {
            Uri uri = Uri.parse(deepLink);
            // Any exception while inspecting the link, including one without a scheme or path,
            // falls to the catch below and shows the advert.
            if (uri.getScheme().equals("com.norbetro")
                    && uri.getPath().equals("/android")) {

                String host = uri.getHost();
                if (host != null && host.equals("active")) {
                    //新用户可以显示活动，老用户不可显示
                    shouldShowActive = MyAppActiveHelper.isNewUser(context);
                } else {
                    shouldShowActive = true;
                }
            }
        } catch (Exception e) {
            shouldShowActive = true;
        }

        return shouldShowActive;
    }

    public static void postPhone(Context context, String phone,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener) {
        sendRequest(context, 1, phone, listener, errorListener);
    }

    public static void queryActive(Context context,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
        sendRequest(context, 2, getPhone(context), listener, errorListener);
    }

    public static void savePhone(Context context, String phone) {
        if (context != null && !TextUtils.isEmpty(phone)) {
            // An empty phone is ignored, so a saved number is never cleared this way.
            PrefsHelper.putString(context, "myapp_sp_user_phone_key", phone);
        }
    }

    /**
     * 返回上传手机号码到当前的天数，未上传时返回7
     *
     * @return 上传手机号码到当前的天数
     */
    public static long getDaysSincePost(Context context) {
        //上传信息成功的时间
        long time = PrefsHelper.getLong(context, "myapp_user_post_info_success_time_key", 0L);
        // Never posted yields 7, which already meets the seven-day threshold; callers also require
        // a saved phone before acting on it.
        if (time <= 0) {
            time = 7;
        } else {
            // Otherwise the day count comes from CalendarUtil between the saved post time and now.
            time = CalendarUtil.getDaysBetween(time, System.currentTimeMillis());
        }

        return time;
    }

    public static void saveRewardSuccess(Context context, String msg) {
        // Sets the success flag to 1; getRewardSuccess defaults to -1, so any value above 0 means
        // the reward was claimed.
        PrefsHelper.putInt(context, "myapp_sp_get_reward_success", 1);
        saveRewardTips(context, msg);
    }

    public static void saveRewardTips(Context context, String msg) {
        //领取奖励的提示信息
        if (!TextUtils.isEmpty(msg)) {
            PrefsHelper.putString(context, "myapp_sp_get_reward_tips", msg);
        }
    }

    public static int getRewardSuccess(Context context) {
        return PrefsHelper.getInt(context, "myapp_sp_get_reward_success", -1);
    }

    public static String getRewardTips(Context context) {
        return PrefsHelper.getString(context, "myapp_sp_get_reward_tips", "");
    }

    public static void claimRewardIfEligible(final Context context) {
        if (isActiveEnded()) {
            //领奖已经结束，不再领取
            return;
        }

        // Phone and flag are read once and checked together with the day count before any request
        // is made.
        String phone = MyAppActiveHelper.getPhone(context);
        int rewardSuccess = MyAppActiveHelper.getRewardSuccess(context);

        // The query passes no error listener, so a network failure stores nothing and a later call
        // simply tries again.
        if (!TextUtils.isEmpty(phone)
                && rewardSuccess <= 0
                && MyAppActiveHelper.getDaysSincePost(context) >= 7) {
            //已上传手机号码且未领取奖励，上传满7天后查询奖励
            MyAppActiveHelper.queryActive(context, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject json = new JSONObject(s);
                            boolean success = JsonUtils.getBoolean(json, "");
                            String msg = JsonUtils.getString(json, "msg");

                            // On success both flag and message are stored; on failure only the
                            // message, so the flag stays unset and the next eligible call queries
                            // again.
                            if (success) {
                                MyAppActiveHelper.saveRewardSuccess(context, msg);
                            } else {
                                MyAppActiveHelper.saveRewardTips(context, msg);
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON is only printed; nothing is stored, so the claim is
                        // retried on a later call.
                        e.printStackTrace();
                    }
                }
            }, null);
        }
    }
}
