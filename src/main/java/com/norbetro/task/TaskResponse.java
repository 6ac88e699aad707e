/*
 * Parses an award response body into a flat object, taking code and msg from the top level and the
 * rest from the optional data object. parse returns null for empty text or when parsing throws,
 * for example on text that is not valid JSON. BaseTreasureTask reads code, msg and forbiddenTime
 * to decide success, forbidden periods and the clock warning.
 */
package com.norbetro.task;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norbetro.util.JsonUtils;

public class TaskResponse implements Serializable {

    public String code;
    public String msg;

    public String taskId;
    public String taskName;
    public String tag;
    public String popupType;
    public String msgTitle;
    public String msgContent;
    public String alertText;
    public String alertColor;

    public String alertNative;
    public String alertUrl;

    public String specialType;
    public int signInDay;
    public List<String> signInGoldNums;
    public long forbiddenTime;  //禁止领奖时长,单位秒
    public int gold;

    /**
     * Without a data object, the result still carries code and msg, and the other fields stay null
     * or 0.
     */
    public static TaskResponse parse(String text) {
        TaskResponse taskResponse = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                TaskResponse parsed = new TaskResponse();
                parsed.code = JsonUtils.getString(jsonObject, "code");
                parsed.msg = JsonUtils.getString(jsonObject, "msg");
                JSONObject jsonObjectData = JsonUtils.getJsonObject(jsonObject, "data");
                if (jsonObjectData != null) {
                    parsed.taskId = JsonUtils.getString(jsonObjectData, "taskId");
                    parsed.taskName = JsonUtils.getString(jsonObjectData, "taskName");
                    parsed.tag = JsonUtils.getString(jsonObjectData, "tag");
                    parsed.popupType = JsonUtils.getString(jsonObjectData, "popupType");
                    parsed.msgTitle = JsonUtils.getString(jsonObjectData, "msgTitle");
                    parsed.msgContent = JsonUtils.getString(jsonObjectData, "msgContent");
                    parsed.alertText = JsonUtils.getString(jsonObjectData, "alertText");
                    parsed.alertColor = JsonUtils.getString(jsonObjectData, "alertColor");
                    parsed.alertNative = JsonUtils.getString(jsonObjectData, "alertNative");
                    parsed.alertUrl = JsonUtils.getString(jsonObjectData, "alertUrl");
                    parsed.specialType = JsonUtils.getString(jsonObjectData, "specialType");
                    parsed.signInDay = JsonUtils.getInt(jsonObjectData, "signInDay");
                    parsed.forbiddenTime = JsonUtils.getLong(jsonObjectData, "forbiddenTime");
                    parsed.gold = JsonUtils.getInt(jsonObjectData, "gold");
                    JSONArray arrayInGold = JsonUtils.getJsonArray(jsonObjectData, "signInGoldNum");
                    parsed.signInGoldNums = JsonUtils.toStringList(arrayInGold);
                }
                // only a fully parsed response is returned
                taskResponse = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return taskResponse;
    }

    /**
     * False for a response without a data object, where tag is never set.
     */
    public boolean hasTag() {
        return tag != null;
    }

}
