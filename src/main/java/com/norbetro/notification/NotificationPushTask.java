/*
 * Turns a pushed JSON message into a posted notification, with the work split between a worker
 * thread and the main thread. The constructor keeps the raw JSON and start runs the task on the
 * shared thread pool. The background step filters the message by type, then picks and fills a
 * NotificationStyle. It lets that style load what it needs, reserves an id and builds the
 * Notification. The main-thread step posts it, and the fields carry the notification and its id
 * between the two steps.
 */
package com.norbetro.notification;

import android.app.Notification;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norbetro.data.NotificationSettings;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.PrefsHelper;

import org.json.JSONObject;

public class NotificationPushTask extends AsyncTask {

    private String json;
    private Notification notification;
    private int notificationId;

    public NotificationPushTask(String json) {
        this.json = json;
    }

    /**
     * An empty type counts as "default". "festival" and "fortune" pass only when their user
     * setting is on, any other type passes, and a null context blocks everything.
     */
    private static boolean isTypeEnabled(Context context, String type) {
        if (context != null) {
            if (TextUtils.isEmpty(type)) {
                type = "default";
            }
            if (!type.equals("festival") || NotificationSettings.isFestivalEnabled(context)) {
                if(!type.equals("fortune") || NotificationSettings.isFortuneEnabled(context)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the context or JSON is missing, the JSON fails to parse, the type is
     * disabled or the style is rejected. Parse errors are caught and logged here.
     */
    private static NotificationStyle createStyle(Context context, String jsonStr) {
        NotificationStyle style = null;
        if (context != null && !TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                String styleName = JsonUtils.getString(json, "style");
                String type = JsonUtils.getString(json, "type");
                if (!isTypeEnabled(context, type)) {
                    return style;
                }
                style = createStyleByName(styleName, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return style;
    }

    /**
     * Unknown style names fall back to DefaultStyle, while an empty name yields null. The style is
     * filled from the top-level type, code, data and click keys, and a style lacking a title or
     * detail is dropped.
     */
    private static NotificationStyle createStyleByName(String styleName, JSONObject json){
        NotificationStyle style = null;
        if(!TextUtils.isEmpty(styleName)){
            switch (styleName) {
                case "default":
                    style = new DefaultStyle();
                    break;
                case "normal":
                    style = new RemoteStyle();
                    break;
                case "usual":
                    style = new RecurrenceExpander();
                    break;
                default:
                    style = new DefaultStyle();
                    break;

            }
            style.setType(JsonUtils.getString(json, "type"));
            style.setCode(JsonUtils.getString(json, "code"));
            style.parse(JsonUtils.getJsonObject(json, "data"));
            style.setClickData(JsonUtils.getJsonObject(json, "click"));
            if(!style.isValid()){
                style = null;
            }
        }
        return style;
    }

    // Returns the stored id and stores the next one, cycling within the normal id range
    private static synchronized int nextNotificationId(Context context) {
        int currId = NotificationUtils.NOTIFICATION_ID_NORMAL;
        if (context != null) {
            currId = PrefsHelper.getInt(context, NotificationUtils.SP_NOTIFICATION_ID_KEY, NotificationUtils.NOTIFICATION_ID_NORMAL);
            if (currId < NotificationUtils.NOTIFICATION_ID_NORMAL || currId > NotificationUtils.NOTIFICATION_ID_NORMAL_MAX) {
                currId = NotificationUtils.NOTIFICATION_ID_NORMAL;
            }
            // Ids run from 801 to 804. A stored 804 returns 804 and stores 805, which is out of
            // range and resets to 801, so a fifth push replaces the first. The synchronized
            // modifier stops two tasks running at once on the thread pool from reading the same
            // id.
            int id = currId + 1;
            if (id < NotificationUtils.NOTIFICATION_ID_NORMAL || id > NotificationUtils.NOTIFICATION_ID_NORMAL_MAX) {
                id = NotificationUtils.NOTIFICATION_ID_NORMAL;
            }
            PrefsHelper.putInt(context, NotificationUtils.SP_NOTIFICATION_ID_KEY, id);
        }
        return currId;
    }

    protected Context buildNotification(Context... contexts) {
        Context context = null;
        if (contexts != null && contexts.length > 0) {
            context = contexts[0];
            NotificationStyle style = createStyle(context, json);
            if (style != null) {
                // show runs before build so a style such as RemoteStyle can fetch its image here
                // on the worker thread. An id is reserved only for a style that passed validation.
                style.show(context);
                notificationId = nextNotificationId(context);
                notification = style.build(context, notificationId);
                if(notification != null){
                    style.trackShown(context);
                }
            }
        }
        return context;
    }
    public void start(Context context) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{context});
    }

    protected void postNotification(Context context) {
        super.onPostExecute(context);
        if (context != null && notification != null) {
            NotificationUtils.showNotification(context, notification, notificationId);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildNotification((Context[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        postNotification((Context) result);
    }
}
