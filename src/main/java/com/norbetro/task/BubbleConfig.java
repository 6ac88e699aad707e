/*
 * Keeps the bubble and task configuration parsed from a server JSON object in static fields, plus
 * per-day display counters kept in preferences. parseConfig has to run before the getters and task
 * lookups return real data; until then the gold totals read -1, the task lookups return null, and
 * hasNoPendingTasks returns true. The daily bubble counters work as a pair: recordBubbleShown
 * writes the last show time and a same-day count, and shouldShowBubble compares that count with
 * the maximum saved by saveBubbleSettings. The main page bubble uses a separate once-per-day
 * timestamp.
 */
package com.norbetro.task;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.insertad.InsertAdHelper;
import com.norbetro.model.Task;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BubbleConfig {

    private static String money;
    private static String exchangeText;
    private static String exchangeNative;
    private static String exchangeUrl;
    private static String loginTips;
    private static String imgUrl;
    private static String clickTag;
    private static String clickH5;
    /**
     * Both gold counts stay -1 until parseConfig sets them.
     */
    private static int totalGold = -1;
    private static int todayGold = -1;
    /**
     * Null before any parse; parseConfig sets it to a new list.
     */
    private static List<Task> taskList;

    private static boolean bubbleVisible = false;

    public static int getTotalGold() {
        return totalGold;
    }

    /**
     * Linear search that returns the first task whose tag equals the given one; tasks without a
     * tag are skipped, and a null tag or an empty list gives null.
     */
    public static Task findTaskByTag(String tag) {
        if (tag == null) {
            return null;
        }
        if (taskList == null || taskList.size() <= 0) {
            return null;
        }
        for (int i = 0; i < taskList.size(); i++) {
            Task task = taskList.get(i);
            if (task.getTag() != null && task.getTag().equals(tag)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns a new list without type "4" tasks, and without the xqlm task unless the user is
     * logged in and the light app is installed. It returns null, not an empty list, when no tasks
     * were parsed.
     */
    public static List<Task> getVisibleTasks(Context context) {
        if (taskList == null || taskList.size() <= 0) {
            return null;
        }
        List<Task> visible = new ArrayList();
        for (Task task : taskList) {
            if ((task.getType() != null && task.getType().equals("4"))
                    || (task.getTag() != null && task.getTag().equals("xqlm") && (UserCenterHelper.isLoggedIn(context) == false || InsertAdHelper.isLightAppInstalled(context) == false))) {
                continue;
            }
            visible.add(task);
        }
        return visible;
    }

    public static void saveBubbleSettings(Context context, int max, int popupStayTime, String popupMessage) {
        PrefsHelper.putInt(context, "sp_xqlm_bubble_max_daily_show_times", max);
        PrefsHelper.putInt(context, "sp_xqlm_bubble_popup_show_stay_time", popupStayTime);
        PrefsHelper.putString(context, "sp_xqlm_bubble_popup_show_message", popupMessage);
    }

    /**
     * Overwrites the fields from the given object in order. If a step throws, the fields already
     * read stay updated, the rest keep their old values, and the exception is only printed.
     * Entries that Task.fromJson turns into null are dropped.
     */
    public static void parseConfig(JSONObject data) {
        if (data != null) {
            try {
                totalGold = JsonUtils.getInt(data, "totalGold");
                todayGold = JsonUtils.getInt(data, "todayGold");
                money = JsonUtils.getString(data, "money");
                exchangeText = JsonUtils.getString(data, "exchangeText");
                exchangeNative = JsonUtils.getString(data, "exchangeNative");
                exchangeUrl = JsonUtils.getString(data, "exchangeUrl");
                loginTips = JsonUtils.getString(data, "loginTips");
                imgUrl = JsonUtils.getString(data, "img_url");
                clickTag = JsonUtils.getString(data, "click_tag");
                clickH5 = JsonUtils.getString(data, "click_h5");
                taskList = new ArrayList<>();
                JSONArray jsonArray = JsonUtils.getJsonArray(data, "taskList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = JsonUtils.getJsonObjectAt(jsonArray, i);
                        Task task = Task.fromJson(object);
                        if (task != null) {
                            taskList.add(task);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setBubbleVisible(boolean show) {
        bubbleVisible = show;
    }

    public static int getTodayGold() {
        return todayGold;
    }

    /**
     * Starts the count at 1 on the first show of a new day and otherwise increments it; for
     * example, a stored count of 2 from earlier today becomes 3. The timestamp is refreshed in
     * both cases.
     */
    public static void recordBubbleShown(Context context) {
        long lastShowTime = PrefsHelper.getLong(context, "sp_xqlm_bubble_popup_show_record_times", 0L);
        int show = PrefsHelper.getInt(context, "sp_xqlm_bubble_popup_show_record_count", 0);
        if (CalendarUtil.isSameDay(lastShowTime, System.currentTimeMillis())) {
            PrefsHelper.putLong(context, "sp_xqlm_bubble_popup_show_record_times", System.currentTimeMillis());
            PrefsHelper.putInt(context, "sp_xqlm_bubble_popup_show_record_count", ++show);
        } else {
            PrefsHelper.putLong(context, "sp_xqlm_bubble_popup_show_record_times", System.currentTimeMillis());
            PrefsHelper.putInt(context, "sp_xqlm_bubble_popup_show_record_count", 1);
        }
    }

    public static String getMoney() {
        return money;
    }

    /**
     * On the same day, a negative limit, including the default -1, or a count below the limit
     * allows a show; for example, limit 3 with count 3 refuses. On a new day the stored count is
     * ignored and any limit except 0 allows a show, so 0 keeps the bubble off.
     */
    public static boolean shouldShowBubble(Context context) {
        boolean show = false;
        long lastShowTime = PrefsHelper.getLong(context, "sp_xqlm_bubble_popup_show_record_times", 0L);
        int sum = PrefsHelper.getInt(context, "sp_xqlm_bubble_popup_show_record_count", 0);
        int limit = getMaxDailyShowTimes(context);
        if (CalendarUtil.isSameDay(lastShowTime, System.currentTimeMillis())) {
            if (limit < 0 || sum < limit) {
                show = true;
            }
        } else {
            if (limit < 0 || limit > 0) {
                show = true;
            }
        }
        return show;
    }

    public static String getExchangeText() {
        return exchangeText;
    }

    public static int getMaxDailyShowTimes(Context context) {
        return PrefsHelper.getInt(context, "sp_xqlm_bubble_max_daily_show_times", -1);
    }

    public static String getExchangeNative() {
        return exchangeNative;
    }

    /**
     * Defaults to 5 when no setting has been saved.
     */
    public static int getPopupStayTime(Context context) {
        return PrefsHelper.getInt(context, "sp_xqlm_bubble_popup_show_stay_time", 5);
    }

    public static String getExchangeUrl() {
        return exchangeUrl;
    }

    public static String getPopupMessage(Context context) {
        return PrefsHelper.getString(context, "sp_xqlm_bubble_popup_show_message", null);
    }

    public static String getLoginTips() {
        return loginTips;
    }

    public static void markMainPageShown(Context context) {
        PrefsHelper.putLong(context, "sp_xqlm_bubble_main_page_show_time", System.currentTimeMillis());
    }

    public static String getImgUrl() {
        return imgUrl;
    }

    /**
     * True when no timestamp was ever saved (read as -1) or the saved one is not on the same day
     * as now.
     */
    public static boolean shouldShowMainPageBubble(Context context) {
        long lastShowTime = PrefsHelper.getLong(context, "sp_xqlm_bubble_main_page_show_time", -1L);
        long now = System.currentTimeMillis();
        if (lastShowTime == -1 || !CalendarUtil.isSameDay(lastShowTime, now)) {
            return true;
        }
        return false;
    }

    public static String getClickTag() {
        return clickTag;
    }

    public static String getClickH5() {
        return clickH5;
    }

    /**
     * Returns false as soon as it finds an uncompleted type "3" task other than xqlm; with no
     * parsed tasks it returns true.
     */
    public static boolean hasNoPendingTasks() {
        if (taskList != null && taskList.size() > 0) {
            for (Task task : taskList) {
                if (TextUtils.equals(task.getType(), "3") && !TextUtils.equals(task.getTag(), "xqlm") && !task.isCompleted()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isBubbleVisible() {
        return bubbleVisible;
    }
}
