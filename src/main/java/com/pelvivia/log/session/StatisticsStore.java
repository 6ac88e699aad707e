/*
 * Keeps usage statistics in several SharedPreferences files: per-action event counts kept
 * separately for foreground and background, custom counts, click positions, errors, and the
 * current session's start, end and accumulated time. Record methods build keys from parts joined
 * by the "!@#$!" separator, with "empty" standing for a missing app version. The getters split
 * those keys apart again to build JSON for upload, and the clear methods wipe a file afterwards.
 * updateAppStamp and updateEndStamp maintain the session stamps. When a new session id replaces an
 * old one, updateAppStamp hands the old stamps to LaunchSaveThread for storage and sending.
 */
package com.pelvivia.log.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvivia.util.DateUtil;
import com.pelvivia.util.Logger;
import com.pelvivia.util.NetworkUtil;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常及事件，退出等积累
 */
public class StatisticsStore {

    /**
     * Assigned by getAppPrefs; the methods use the value that getAppPrefs returns rather than
     * reading this field.
     */
    private static SharedPreferences prefs;
    /**
     * Returns the stored end stamp, or the start stamp when the end is 0, or 0 when no end stamp
     * has been written.
     */
    public static long getLastActiveStamp(Context context) {
        long last_stamp = 0l;
        SharedPreferences prefs = getAppPrefs(context);
        if (prefs.contains("app_end_stamp")) {
            long end = prefs.getLong("app_end_stamp", 0l);
            if (end != 0) {
                last_stamp = end;
            } else {
                last_stamp = prefs.getLong("app_start_stamp", 0l);
            }
        }
        return last_stamp;
    }

    /**
     * Returns 0 unless the stored session id equals sessionId, so an outdated id never yields
     * another session's start.
     */
    public static long getSessionStartStamp(Context context, String sessionId){
        long ret = 0;
        SharedPreferences prefs = getAppPrefs(context);
        // 只有sessionId存在且一致才计算时间
        String tempSession = prefs.getString("app_session_id", null);
        if (tempSession !=null && tempSession.equals(sessionId)){
            ret = prefs.getLong("app_start_stamp", 0);
        }

        return ret;
    }

    /**
     * 记录自定义事件点击
     *
     * @param context
     * @param actionid
     */
    @Deprecated
    public static void recordEvent(Context context, String actionid) {
        recordEvent(context, actionid, false);
    }
    /**
     * Counts each actionid per app version under the key actionid!@#$!version, or
     * actionid!@#$!empty when there is no version. A first click writes 1 and later clicks add 1.
     * Example: two clicks on "a" in version 1.0 leave "a!@#$!1.0" at 2. An empty actionid is
     * ignored.
     */
    public static void recordEvent(Context context, String actionid, boolean background) {
        String key = null;
        int clickCount = 0;
        if (!TextUtils.isEmpty(actionid)) {
            SharedPreferences prefs = getPrefs(context, background ? "tj2345_event_background" : "tj2345_event");
            String version = NetworkUtil.getAppVersion(context);
            if (TextUtils.isEmpty(version)) {
                key = actionid + "!@#$!empty";
            } else {
                key = actionid + "!@#$!" + version;
            }
            SharedPreferences.Editor edit = prefs.edit();
            if (prefs.contains(key)) {
                clickCount = prefs.getInt(key, 0);
                edit.putInt(key, ++clickCount);
            } else {
                edit.putInt(key, 1);
            }
            // commit writes synchronously, so the new count is on disk before the method returns.
            edit.commit();
        }
    }

    /**
     * 清空上传后的事件积累
     * @param context
     */
    @Deprecated
    public static void clearEvents(Context context) {
        clearEvents(context, false);
    }
    /**
     * Clears only the foreground or the background event file, as chosen by the flag.
     */
    public static void clearEvents(Context context, boolean background) {
        if (context != null) {
            SharedPreferences prefs = getPrefs(context, background ? "tj2345_event_background" : "tj2345_event");
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear().commit();
        }
    }

    /**
     * 将保存的事件统计数据转化为json数组
     *
     * @param context
     * @return
     */
    @Deprecated
    public static JSONArray getEventsJson(Context context) {
        return getEventsJson(context, false);
    }
    /**
     * Returns null for a null context or an empty file; otherwise it returns one object per key
     * with actionID, count and, unless the version is "empty", version. Example: key
     * "play!@#$!2.1" with 5 gives {"version":"2.1","actionID":"play","count":5}.
     */
    public static JSONArray getEventsJson(Context context, boolean background) {
        JSONArray events = null;
        if (context != null) {
            SharedPreferences prefs = getPrefs(context, background ? "tj2345_event_background" : "tj2345_event");
            Map<String, Integer> datas = (Map<String, Integer>) prefs.getAll();
            if (datas != null && datas.size() > 0) {
                events = new JSONArray();
                for (Map.Entry<String, Integer> entry : datas.entrySet()) {
                    JSONObject item = new JSONObject();
                    try {
                        // Counts of 1,000,000 or more are left out of the array.
                        if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue()<1000000) {
                            String actionid = null;
                            String version = "";
                            try {
                                actionid = entry.getKey();
                                // 键格式: actionId!@#$!version
                                String[] arr = actionid.split("!@#\\$!");
                                if (arr.length == 2) {
                                    actionid = arr[0];
                                    version = "empty".equals(arr[1])?"":arr[1];
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(!TextUtils.isEmpty(version)){
                                item.put("version", version);
                            }
                            if (!TextUtils.isEmpty(actionid)) {
                                // Cuts at the first separator, so a key that split into three
                                // parts still reports only its leading action id, with no version.
                                if(actionid.contains("!@#$!")) {//截取到version之前的字符串
                                    int indexSplitSign = actionid.indexOf("!@#$!");
                                    actionid = actionid.substring(0, indexSplitSign);
                                }
                                item.put("actionID", actionid);
                            }
                            item.put("count", entry.getValue());
                            events.put(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return events;
    }

    /**
     * 取出json格式存的数据
     *
     * @param context
     * @return
     */
    public static JSONArray getJsonEntries(Context context, String pref_name) {
        JSONArray errors = null;
        if (context != null) {
            SharedPreferences prefs = getPrefs(context, pref_name);
            Map<String, String> datas = (Map<String, String>) prefs.getAll();
            if (datas != null && datas.size() > 0) {
                errors = new JSONArray();
                for (Map.Entry<String, String> entry : datas.entrySet()) {
                    String val = entry.getValue();
                    try {
                        if (!TextUtils.isEmpty(val)&&!TextUtils.isEmpty(val)) {
                            errors.put(new JSONObject(val));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return errors;
    }

    /**
     * 保存自定义统计数
     *
     * @param context
     * @param counts
     */
    public static void saveOtherCounts(Context context, Map<String, String> counts) throws Exception {
        String key = null;
        int count = 0;
        // Adds each numeric string value to the count already stored under name!@#$!version in the
        // custom-count file. Example: {"share":"3"}, with 2 stored for "share!@#$!1.0", stores 5.
        // A non-numeric value throws NumberFormatException out of the method before commit, so
        // nothing from the map is saved.
        if (context != null && counts != null && counts.size() != 0) {
            SharedPreferences prefs = getPrefs(context, "tj2345_other");
            SharedPreferences.Editor edit = prefs.edit();
            Set<Map.Entry<String, String>> sets = counts.entrySet();
            for (Map.Entry<String, String> entry : sets) {
                key = entry.getKey();
                String version = NetworkUtil.getAppVersion(context);
                if(TextUtils.isEmpty(version)){
                    key = key + "!@#$!" + "empty";
                }else{
                    key = key + "!@#$!" + version;
                }
                count = Integer.valueOf(entry.getValue());
                if (!prefs.contains(key)) {
                    edit.putInt(key, count);
                } else {
                    // Reads the committed value, not edits still pending in this editor.
                    count += prefs.getInt(key, 0);// 取出已经存在的记录次数
                    edit.putInt(key, count);
                }
            }
            edit.commit();
        }
    }

    /**
     * 清空统计数
     *
     * @param context
     */
    public static void clearOtherCounts(Context context) {
        if (context != null) {
            SharedPreferences prefs = getPrefs(context, "tj2345_other");
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear().commit();
        }
    }

    /**
     * json格式将自定义统计数转化json array
     *
     * @param context
     * @return
     */
    public static JSONObject getOtherCountsJson(Context context) {
        // Builds an object keyed by action id, each holding a one-element array of {actionId:
        // count, version, date}. Example: "share!@#$!1.0" with 5 gives "share":
        // [{"share":5,"version":"1.0","date":…}]. The date is the time of this call, formatted to
        // the minute, not the time the counts were saved.
        JSONObject ret = null;
        if (context != null) {
            SharedPreferences prefs = getPrefs(context, "tj2345_other");
            Map<String, Integer> datas = (Map<String, Integer>) prefs.getAll();
            if (datas != null && datas.size() > 0) {
                ret = new JSONObject();
                for (Map.Entry<String, Integer> entry : datas.entrySet()) {
                    JSONArray array = new JSONArray();
                    JSONObject item = new JSONObject();
                    try {
                        String action_id = entry.getKey();
                        int val = (Integer) entry.getValue();
                        if(!TextUtils.isEmpty(action_id) && val != 0){
                            try {
                                String version = null;
                                String[] arr = action_id.split("!@#\\$!");
                                if(arr.length == 2){
                                    action_id = arr[0];
                                    if(!"empty".equals(arr[1])){
                                        version = arr[1];
                                    }
                                    item.put(action_id, val);
                                    if(!TextUtils.isEmpty(version)){
                                        item.put("version", version);
                                    }
                                }else{
                                    item.put(action_id, val);
                                }
                            } catch (Exception e) {
                                item.put(action_id, val);
                                e.printStackTrace();
                            }
                            item.put("date", DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
                            array.put(item);
                        }
                        // Runs even when the check above failed, so a zero count still adds its
                        // unsplit key with an empty array.
                        ret.put(action_id, array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 获取保存的点击位置json数据
     *
     * @param context
     * @return
     */
    public static JSONArray getClickPosJson(Context context) {
        // Reads click records whose key is actionId!@#$!version!@#$!millis and whose value is
        // left!@#$!top, and turns each into actionID, actionTime, version, left and top. Records
        // of any other shape are skipped. The result is null for a null context or an empty file.
        JSONArray ret = null;
        if (context != null) {
            SharedPreferences prefs = getPrefs(context, "tj2345_click_pos");
            Map<String, String> datas = (Map<String, String>) prefs.getAll();
            if (datas != null && datas.size() > 0) {
                ret = new JSONArray();
                for (Map.Entry<String, String> entry : datas.entrySet()) {
                    JSONObject item = new JSONObject();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    try {
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            String actionId = null;
                            String versionTemp = "";
                            long sendTime = 0;
                            String pos = value;
                            try {
                                String[] arr = ((String) entry.getKey()).split("!@#\\$!");
                                if (arr.length == 3) {
                                    actionId = arr[0];
                                    versionTemp = "empty".equals(arr[1])?"":arr[1];
                                    sendTime = Long.parseLong(arr[2]);
                                } else {
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            if (!TextUtils.isEmpty(actionId)) {
                                String[] posArr = pos.split("!@#\\$!");
                                if(posArr.length == 2){
                                    item.put("actionID", actionId);
                                    item.put("actionTime", sendTime);
                                    item.put("version", versionTemp);
                                    item.put("left", posArr[0]);
                                    item.put("top", posArr[1]);
                                    ret.put(item);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 获取错误信息集合
     * @param context
     * @return
     */
    public static JSONArray getErrorsJson(Context context) {
        // Each value is msg!@#$!tag!@#$!version, where "empty" marks a missing part; any other
        // value is reported whole as msg. The key is sent as msgMD5. Date and time are taken when
        // this runs, not when the error was stored.
        JSONArray ret = null;
        if (context != null) {
            SharedPreferences prefs = getPrefs(context, "tj2345_error");
            Map<String, String> datas = (Map<String, String>) prefs.getAll();
            if (datas != null && datas.size() > 0) {
                ret = new JSONArray();
                for (Map.Entry<String, String> entry : datas.entrySet()) {
                    try {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            JSONObject item = new JSONObject();
                            item.put("date", DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
                            item.put("time", DateUtil.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
                            String[] errorArr = value.split("!@#\\$!");
                            if (errorArr.length == 3) {
                                if (!TextUtils.isEmpty(errorArr[0]))
                                    item.put("msg", errorArr[0]);
                                if (!TextUtils.isEmpty(errorArr[1]) && !"empty".equals(errorArr[1]))
                                    item.put("tag", errorArr[1]);
                                if (!TextUtils.isEmpty(errorArr[2]) && !"empty".equals(errorArr[2]))
                                    item.put("version", errorArr[2]);
                            } else {
                                item.put("msg", value);
                            }
                            item.put("msgMD5", key);
                            ret.put(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 清空错误信息
     * @param context
     */
    public static void clearErrors(Context context) {
        if (context != null) {
            SharedPreferences prefs = getPrefs(context, "tj2345_error");
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear().commit();
        }
    }

    /**
     * Each call adds a new entry because the key ends in the current millisecond; two saves of one
     * action in the same millisecond share a key, and the later one wins. pos must have the form
     * left!@#$!top for getClickPosJson to report it.
     */
    public static void saveClickPos(Context context, String actionId, String pos) {
        String timeMills = null;
        String versionTemp = null;
        if (!TextUtils.isEmpty(actionId)) {
            SharedPreferences prefs = getPrefs(context, "tj2345_click_pos");
            String version = NetworkUtil.getAppVersion(context);
            timeMills = System.currentTimeMillis()+"";
            if(TextUtils.isEmpty(version)){
                versionTemp = "empty";
            }else{
                versionTemp = version;
            }
            actionId = actionId + "!@#$!" + versionTemp + "!@#$!" + timeMills ;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(actionId, pos);
            edit.commit();
        }
    }
    public static void clearClickPos(Context context) {
        if (context != null) {
            SharedPreferences prefs = getPrefs(context, "tj2345_click_pos");
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear().commit();
        }
    }

    private static synchronized SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 是否发过启动数据
     * @param context 上下文
     * @param sessionId 当前会话id
     * @return
     */
    public static int isStartSended(Context context, String sessionId){
        // Reads the flag whatever sessionId is passed; markStartSended sets it, and
        // updateAppStamp's clear resets it when the session changes.
        SharedPreferences prefs = getAppPrefs(context);
        int startSended = prefs.getInt("TJ_IS_START_SENDED", 0);
        return startSended;
    }

    public static String getSessionId(Context context) {
        SharedPreferences pref = getAppPrefs(context);
        String session = null;
        if (pref != null) {
            session = pref.getString("app_session_id", null);
        }
        return session;
    }

    /**
     * Extends the total only when the stored start is set and the end is not earlier than it. The
     * total adds the span since the last end, so repeated calls count each interval once.
     */
    public static void updateEndStamp(Context context, String sessionId) {
        if (!TextUtils.isEmpty(sessionId) && context != null) {
            SharedPreferences prefs = getAppPrefs(context);
            String temp = prefs.getString("app_session_id", "");
            if (!TextUtils.isEmpty(temp) && temp.equals(sessionId)) {
                long startStamp = prefs.getLong("app_start_stamp", 0);
                long endStamp = prefs.getLong("app_end_stamp", 0);
                long currentTime = System.currentTimeMillis();
                // Returns without writing when the start was never set or the end lies before the
                // start.
                if (!(startStamp > 0 && endStamp >= startStamp)) {
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("app_end_stamp", currentTime);
                long total_time = prefs.getLong("app_total_stamp", 0);
                // Example: start 1,000, end 5,000, stored total 4,000 and now 9,000 store end
                // 9,000 and total 4,000 + (9,000 − 5,000) = 8,000.
                long total_stamp = currentTime - endStamp + total_time;
                editor.putLong("app_total_stamp", total_stamp);
                editor.commit();
            }
        }
    }

    /**
     *
     * @param context
     * @param sessionId 当前会话id
     */
    public static void updateAppStamp(Context context, String sessionId, boolean background) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // A first run or a changed id wipes the app preferences and starts fresh stamps, while the
        // same id only extends the total. LaunchSaveThread starts only in the first two cases,
        // with the old id, its stamps and the new id.
        boolean needSend = false;
        SharedPreferences prefs = getAppPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        String oldSession = prefs.getString("app_session_id", null);
        Logger.error("TJStatistics", "updateAppStamp:" + oldSession);
        long start = 0;
        long end = 0;
        long total = 0;
        int is_start_sended = 0;
        if (TextUtils.isEmpty(oldSession)) {
            needSend = true;
            // No previous session: the thread later gets a null session and zero stamps, so it
            // only sends.
            editor.clear().commit();
        } else if (!sessionId.equals(oldSession)) {
            Logger.debug("TJStatistics", "!sessionId.equals(oldSession)");
            start = prefs.getLong("app_start_stamp", 0);
            end = prefs.getLong("app_end_stamp", 0);
            total = prefs.getLong("app_total_stamp", 0);
            is_start_sended = prefs.getInt("TJ_IS_START_SENDED", 0);
            // Old values are copied into locals before the clear, because the clear commits at
            // once and the reads below then see empty preferences.
            editor.clear().commit();
            Logger.debug("TJStatistics", "oldstart:" + start + "\t oldend:" + end);
            // The old session is saved only if its start was set and its end is not earlier than
            // its start.
            if (start > 0 && end >= start) {
                needSend = true;
            }
        }
        long curreTime = System.currentTimeMillis();
        editor.putString("app_session_id", sessionId);
        // After a clear this reads 0, so the new session starts now; for the same session the
        // original start is kept.
        long start_time = prefs.getLong("app_start_stamp", 0);
        if (start_time == 0 && curreTime > 0) {
            editor.putLong("app_start_stamp", curreTime);
        }
        // Example: same session, last end 10,000, total 3,000 and now 15,000 give total 8,000 and
        // end 15,000. After a clear, the default makes the increment 0. A clock set back before
        // the last end skips this update.
        long lastEndStamp = prefs.getLong("app_end_stamp", curreTime);//若没有取到会话时间,直接取当前时间
        if (curreTime >= lastEndStamp) {
            long total_time = prefs.getLong("app_total_stamp", 0);
            total_time = curreTime - lastEndStamp + total_time;
            editor.putLong("app_total_stamp", total_time);
            editor.putLong("app_end_stamp", curreTime);
        }
        editor.commit();
        if (needSend) {
            new LaunchSaveThread(context, oldSession, start, end, total, is_start_sended, sessionId, background).start();
        }
    }

    public static void markStartSended(Context context, String sessionId){
        SharedPreferences prefs = getAppPrefs(context);
        String temp = prefs.getString("app_session_id", null);
        // Writes only while sessionId is still the stored session, so a late success for a
        // replaced session does not mark the new one.
        if (temp!=null && temp.equals(sessionId)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("TJ_IS_START_SENDED", 1);
            editor.commit();
            Logger.error("TJStatistics", "启动数据发送成功后,将TJ_IS_START_SENDED设置为1");
        }
    }

    /**
     * 清空事件、自定义统计数、错误信息和点击位置
     * @param context
     */
    public static void clearAll(Context context) {
        // Calls the one-argument clearEvents, which clears the foreground event file only.
        clearEvents(context);
        clearOtherCounts(context);
        clearErrors(context);
        clearClickPos(context);
    }

    private static synchronized SharedPreferences getAppPrefs(Context context) {
        prefs = context.getSharedPreferences("tongji2345_app_use", Context.MODE_PRIVATE);
        return prefs;
    }
}
