/*
 * Models a task parsed from JSON, with optional nested config and box sections, and runs its
 * action when triggered. performActionWithStats records the task code, then tries the native URI,
 * then the web URL, then a toast, and stops at the first that applies. Tasks sort by descending
 * priority through compareTo. isCompleted reads the status string and isActive reads the box list.
 */
package com.norbetro.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbetro.activity.WebViewActivity;
import com.norbetro.push.PushRouter;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Task implements Serializable, Comparable {
    private String taskId;
    private String name;
    private String code;
    private String type;
    private String tag;
    private String desc;
    private String status;

    private String actionText;
    private String icon;
    private String actionNative;
    private String actionUrl;
    private int gold;
    private int priority;

    private int finishCount;
    private int totalLimit;
    private int dailyLimit;
    private int interval;

    private int signInDay;
    private List<String> signInGoldNum;
    private String toastTips;
    private int stayInPageTime;
    private int scrollMonthViewCount;
    private int clickMonthViewCount;

    private int sequence;
    private List<TaskBoxItem> boxList;

    public static Task fromJson(JSONObject data) {
        Task result = null;
        if (data != null) {
            try {
                // Any non-null JSON yields a Task, since no field is required. If parsing throws,
                // the exception is printed and null is returned, dropping the fields already read.
                Task task = new Task();
                task.setTaskId(JsonUtils.getString(data, "taskId"));
                task.setName(JsonUtils.getString(data, "name"));
                task.setCode(JsonUtils.getString(data, "code"));
                task.setType(JsonUtils.getString(data, "type"));
                task.setTag(JsonUtils.getString(data, "tag"));
                task.setDesc(JsonUtils.getString(data, "desc"));
                task.setStatus(JsonUtils.getString(data, "status"));
                task.setActionText(JsonUtils.getString(data, "actionText"));
                task.setIcon(JsonUtils.getString(data, "icon"));
                task.setActionNative(JsonUtils.getString(data, "actionNative"));
                task.setActionUrl(JsonUtils.getString(data, "actionUrl"));
                task.setGold(JsonUtils.getInt(data, "gold"));
                task.setPriority(JsonUtils.getInt(data, "priority"));
                task.setFinishCount(JsonUtils.getInt(data, "finishCount"));
                task.setTotalLimit(JsonUtils.getInt(data, "totalLimit"));
                task.setDailyLimit(JsonUtils.getInt(data, "dailyLimit"));
                task.setInterval(JsonUtils.getInt(data, "interval"));

                // The config fields are read only when a config object is present. Otherwise
                // signInDay and the counts stay 0, and signInGoldNum and toastTips stay null.
                JSONObject config = JsonUtils.getJsonObject(data, "config");
                if (config != null) {
                    task.setSignInDay(JsonUtils.getInt(config, "signInDay"));
                    // signInGoldNum keeps the array entries as strings, converted by
                    // JsonUtils.toStringList.
                    task.setSignInGoldNum(JsonUtils.toStringList(JsonUtils.getJsonArray(config, "signInGoldNum")));
                    task.setToastTips(JsonUtils.getString(config, "toastTips"));
                    task.setStayInPageTime(JsonUtils.getInt(config, "stayInPageTime"));
                    task.setScrollMonthViewCount(JsonUtils.getInt(config, "scrollMonthViewCount"));
                    task.setClickMonthViewCount(JsonUtils.getInt(config, "clickMonthViewCount"));
                }

                // When box is present, sequence and the item list come from it.
                // TaskBoxItem.fromJsonArray gives null for a missing or empty list, so boxList can
                // be null even when a box object exists.
                JSONObject box = JsonUtils.getJsonObject(data, "box");
                if (box != null) {
                    task.setSequence(JsonUtils.getInt(box, "sequence"));
                    JSONArray boxArray = JsonUtils.getJsonArray(box, "list");
                    task.setBoxList(TaskBoxItem.fromJsonArray(boxArray));
                }
                result = task;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int comparePriority(Task other) {
        // Subtracts this priority from the other's, so higher priorities sort first. Example: with
        // priorities 5 and 2, comparing the 5 task to the 2 task gives 2 - 5 = -3, which places
        // the 5 task ahead.
        return other.getPriority() - this.getPriority();
    }

    public String getTaskId() {
        return taskId;
    }

    public void performAction(Context context) {
        // Runs the same flow with null for both stat ids, so the native and web tracking calls
        // receive null.
        performActionWithStats(context, null, null);
    }

    public void performActionWithStats(Context context, String nativeEnterStatId, String webClickStatId) {
        // The task code is tracked on every call, before any branch, even when no action ends up
        // running.
        EventTracker.trackEvent(context, code);

        if (!TextUtils.isEmpty(actionNative)) {
            // A URI that PushRouter recognizes as a route is opened directly through
            // CalendarUtil.openUri. This path skips both the nativeEnterStatId tracking and the
            // handler check.
            if (PushRouter.isRouteUri(actionNative)) {
                CalendarUtil.openUri(context, Uri.parse(actionNative));
                return;
            }

            // This intent serves only as the probe for CalendarUtil.canHandleIntent; the URI is
            // then opened through openUri rather than by starting the intent. If no handler
            // exists, control falls through to the web URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionNative));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (CalendarUtil.canHandleIntent(context, intent)) {
                EventTracker.trackEvent(context, nativeEnterStatId);
                CalendarUtil.openUri(context, Uri.parse(actionNative));
                return;
            }
        }

        // The web page opens only for a non-empty URL that CalendarUtil.isHttpUrl accepts.
        // Otherwise a non-empty toastTips is shown, and with neither the method does nothing more.
        if (!TextUtils.isEmpty(actionUrl) && CalendarUtil.isHttpUrl(actionUrl)) {
            EventTracker.trackEvent(context, webClickStatId);
            WebViewActivity.start(context, null, actionUrl);
        } else if (!TextUtils.isEmpty(toastTips)) {
            Toast.makeText(context, toastTips, Toast.LENGTH_SHORT).show();
        }
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setSignInGoldNum(List<String> signInGoldNum) {
        this.signInGoldNum = signInGoldNum;
    }

    public String getName() {
        return name;
    }

    public void setBoxList(List<TaskBoxItem> boxList) {
        this.boxList = boxList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public String getActionText() {
        return actionText;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public int getGold() {
        return gold;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStayInPageTime(int stayInPageTime) {
        this.stayInPageTime = stayInPageTime;
    }

    public String getType() {
        return type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setScrollMonthViewCount(int scrollMonthViewCount) {
        this.scrollMonthViewCount = scrollMonthViewCount;
    }

    public String getTag() {
        return tag;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setClickMonthViewCount(int clickMonthViewCount) {
        this.clickMonthViewCount = clickMonthViewCount;
    }

    public String getActionNative() {
        return actionNative;
    }

    public void setActionNative(String actionNative) {
        this.actionNative = actionNative;
    }

    public void setSignInDay(int signInDay) {
        this.signInDay = signInDay;
    }

    public int getStayInPageTime() {
        return stayInPageTime;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSignInDay() {
        return signInDay;
    }

    public void setToastTips(String toastTips) {
        this.toastTips = toastTips;
    }

    public List<String> getSignInGoldNum() {
        return signInGoldNum;
    }

    public boolean isCompleted() {
        // status is compared as the string "2"; a null status or any other value counts as not
        // completed.
        return "2".equals(this.status);
    }

    /**
     * A box task is active while one of its boxes can be redeemed.
     */
    public boolean isActive() {
        // A null boxList gives false. Otherwise the method returns true at the first box for which
        // isRedeemable holds.
        if (boxList != null) {
            for (TaskBoxItem box : boxList) {
                if (box.isRedeemable()) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getSequence() {
        return sequence;
    }

    public List<TaskBoxItem> getBoxList() {
        return boxList;
    }

    @Override
    public int compareTo(Object o) {
        // Casts the argument to Task, so comparing with anything else throws ClassCastException,
        // and a null argument throws when its priority is read.
        return this.comparePriority((Task) o);
    }
}
