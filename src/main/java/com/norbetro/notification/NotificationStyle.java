/*
 * Base class for push notification styles. It holds the title, detail, image, type, code and click
 * data read from a message, and builds the click intent and the shown-analytics that subclasses
 * reuse. Subclasses supply show, which is called first for any loading, and build, which returns
 * the Notification for a given id.
 */
package com.norbetro.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

public abstract class NotificationStyle {

    private String title, detail, image;
    private String clickData;

    private String type, code;

    public abstract void show(Context context);

    public abstract Notification build(Context context, int id);

    public String getTitle() {
        return (title == null ? "" : title);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A null data object leaves every field unset, so isValid then fails.
     */
    public void parse(JSONObject data) {
        if (data != null) {
            title = JsonUtils.getString(data, "title");
            detail = JsonUtils.getString(data, "detail");
            image = JsonUtils.getString(data, "image");
        }
    }

    public String getDetail() {
        return (detail == null ? "" : detail);
    }
    public void trackShown(Context context){
        Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_PASSTHROUGH_SHOW);
        if(!TextUtils.isEmpty(code)){
            Analytics.trackEvent(context,code+"");
        }
    }
    public void setCode(String code){
        this.code = code;
    }
    public void setClickData(JSONObject clickData) {
        if (clickData != null) {
            this.clickData = clickData.toString();
        }
    }

    public String getImage() {
        return image;
    }

    public String getClickData() {
        return clickData;
    }

    /**
     * Click data travels as a JSON string extra, which is null when none was set. The code extra
     * is added only when it is non-empty, matching the check the receiver makes.
     */
    public Intent createClickIntent() {
        Intent intent = new Intent(NotificationUtils.ACTION_NOTIFICATION_CLICK);
        intent.putExtra("click", getClickData());
        intent.putExtra("comeFrom", NotificationUtils.PASSTHROUGH);
        if (!TextUtils.isEmpty(code)) {
            intent.putExtra("code", code + "");
        }
        return intent;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(detail);
    }
}
