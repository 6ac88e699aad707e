/*
 * Receives push service callbacks and turns them into app actions. Pass-through messages go to
 * showNotification, which hands the raw content to NotificationPushTask. Notification arrival and
 * click both go through handleMessage with a clicked flag, then each records two analytics events.
 * A successful register command runs PushTagSync.syncTags, so topic subscriptions follow the
 * current version and user profile.
 */
package com.norbetro.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.daemon.DaemonManager;
import com.norbetro.data.ResidentNotificationHelper;
import com.norbetro.notification.NotificationPushTask;
import com.norbetro.util.BundleUtils;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.ParseUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

public class MiPushMsgReceiver extends PushMessageReceiver {

    // Notification
    public static void showNotification(Context context, String payload) {
        // A missing context or empty payload is dropped. Otherwise the whole payload string is
        // passed on unparsed, and NotificationPushTask decides what to show.
        if (context == null || TextUtils.isEmpty(payload)) {
            return;
        }
        new NotificationPushTask(payload).start(context);
    }

    /**
     * Acts only on JSON payloads whose dealInClient flag is true. On a click the payload becomes a
     * Bundle and is dispatched as an action; on arrival only festival web pushes are recorded.
     */
    private void handleMessage(Context context, String payload, boolean clicked) {
        try {
            if (context == null || TextUtils.isEmpty(payload)) {
                return;
            }
            JSONObject jo = new JSONObject(payload);
            if (JsonUtils.getBoolean(jo, "dealInClient")) {
                if (clicked) {
                    Bundle bundle = BundleUtils.toBundle(jo, true);
                    boolean execute = false;
                    if (bundle != null) {
                        bundle.putBoolean("doTask", true); // 执行任务标志
                        execute = BundleUtils.dispatchAction(context, bundle);
                    }

                    // If no bundle could be built or no handler took the action, the main calendar
                    // screen opens, so the click still lands somewhere.
                    if (!execute) {
                        CalendarMainActivity.start2(context);
                    }
                } else {
                    String action = JsonUtils.getString(jo, "action");
                    // Festival recording needs action "web" plus a festivalId key; jo.has makes
                    // sure the key exists before it is read.
                    if (action != null && action.equals("web") && jo.has("festivalId")) {
                        String festivalId = JsonUtils.getString(jo, "festivalId");
                        // The id must parse as an integer: "12" is recorded, while "abc" and "-1"
                        // both yield -1 and are skipped.
                        if (ParseUtils.parseIntOrDefault(festivalId, -1) != -1) {
                            ResidentNotificationHelper.recordFestivalNotify(context, festivalId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON ends here, and the message is ignored apart from the printed stack
            // trace.
            e.printStackTrace();
        }
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        if (commandMessage == null) {
            return;
        }
        String command = commandMessage.getCommand();
        List<String> messages = commandMessage.getCommandArguments();
        // The first two command arguments are taken with size checks, so a null or short list
        // gives null instead of an index exception.
        String cmdArg1 = ((messages != null && messages.size() > 0) ? messages.get(0) : null);
        String cmdArg2 = ((messages != null && messages.size() > 1) ? messages.get(1) : null);

        if ("register".equals(command)) {
            // Result code 0 means registration succeeded, and only then is PushTagSync.syncTags
            // run; a failed registration leaves topics untouched.
            if (commandMessage.getResultCode() == 0L) {
                // 同步版本、星座、生肖等tag
                PushTagSync.syncTags(context);
            } else {
                // command失败
            }
        } else if ("set-alias".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                // 设置别名成功
            } else {
                // 设置别名失败
            }
        } else if ("unset-alias".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                // 取消别名成功
            } else {
                // 取消别名失败
            }
        } else if ("subscribe-topic".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                // 订阅topic成功
            } else {
                // 订阅topic失败
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                // 取消订阅topic成功
            } else {
                // 取消订阅topic失败
            }
        } else if ("accept-time".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                // 设置接收消息时间成功
            } else {
                // 设置接收消息时间失败
            }
        }
    }


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Runs before the null check, so every delivery, even an empty one, asks for the
        // background services to be running.
        DaemonManager.ensureServicesRunning(context);

        if(message == null) {
            return;
        }
        String content     = message.getContent();
        String description = message.getDescription();
        String extra       = message.getExtra();
        String title       = message.getTitle();

        // Only the message content is used here; showNotification ignores it when empty.
        showNotification(context, content);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
        if (commandMessage == null) {
            return;
        }
        String command = commandMessage.getCommand();
        List<String> messages = commandMessage.getCommandArguments();
        String cmdArg1 = ((messages != null && messages.size() > 0) ? messages.get(0) : null);
        String cmdArg2 = ((messages != null && messages.size() > 1) ? messages.get(1) : null);

        if ("register".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                String mRegId = cmdArg1;
                // On success the first argument is the registration id, which is logged together
                // with the second argument.
                Log.e("devlog", "------->[MiPush] onReceiveRegisterResult success mRegId=" + mRegId + ", cmdArg2=" + cmdArg2);
            } else {
                // command失败
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        DaemonManager.ensureServicesRunning(context);

        if(message == null) {
            return;
        }
        String content    = message.getContent();
        String description = message.getDescription();
        String extra      = message.getExtra();
        String title      = message.getTitle();

        // With clicked set to true, the action dispatch runs. Both click events are counted for
        // every non-null message, whether or not the payload was handled.
        handleMessage(context, content, true);

        Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_NOTIFICATION_CLICK);
        Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_NOTIFICATION_ALL_CLICK);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        DaemonManager.ensureServicesRunning(context);

        if(message == null) {
            return;
        }
        String content    = message.getContent();
        String description = message.getDescription();
        String extra      = message.getExtra();
        String title      = message.getTitle();

        // With clicked set to false, only festival pushes are recorded. Both show events are
        // counted for every non-null message.
        handleMessage(context, content, false);

        Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_NOTIFICATION_SHOW);
        Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_NOTIFICATION_ALL_SHOW);
    }

}
