/*
 * Handles the app's own notification broadcasts: closing the resident notification, tapping or
 * dismissing push notifications, tapping the resident notification, and its city chooser. Each
 * branch records analytics events, and taps end by dispatching the click bundle or opening a
 * calendar screen. Broadcasts with no context, intent or action are ignored.
 */
package com.norbetro.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norbetro.activity.CalendarActivity;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.alerts.ReminderScheduler;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.data.NotificationSettings;
import com.norbetro.data.ResidentNotificationHelper;
import com.norbetro.util.AppUtils;
import com.norbetro.util.BundleUtils;
import com.norbetro.util.CalendarUtil;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case NotificationUtils.ACTION_CANCEL_RESIDENT:
                //关闭通知栏常驻通知
                ResidentNotificationHelper.increaseResidentCount(context);
                // Besides cancelling id 1004, this branch switches the setting off so that forced
                // refreshes skip it, and asks ReminderScheduler to schedule the resident
                // notification.
                ReminderScheduler.scheduleResident(context);
                NotificationSettings.setResidentNotification(context,false);
                NotificationUtils.cancelResident(context);
                Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_RESIDENT_NOTIFICATION_DISABLE);
                break;
            case NotificationUtils.ACTION_NOTIFICATION_CLICK:
                String comeFrom = intent.getStringExtra("comeFrom");
                String code = intent.getStringExtra("code");
                // createClickIntent always sets comeFrom to PASSTHROUGH, so taps on push
                // notifications count as passthrough clicks. The per-message code, when present,
                // is tracked as its own event name.
                if (comeFrom != null && comeFrom.equals(NotificationUtils.PASSTHROUGH)) {
                        Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_PASSTHROUGH_CLICK);
                }
                if(!TextUtils.isEmpty(code)){
                    Analytics.trackEvent(context ,code);
                }
                Analytics.trackEvent(context,AnalyticsEvent.ANALYZE_EVENT_NOTIFICATION_ALL_CLICK);
                String clickData = intent.getStringExtra("click");
                android.os.Bundle clickAction = BundleUtils.parseBundle(clickData, true);
                // The click JSON from the push message is turned into a Bundle, and when
                // dispatchAction reports that it handled nothing, the main screen opens instead.
                if (!BundleUtils.dispatchAction(context, clickAction)) {
                    openMainScreen(context);
                }
                break;
                case NotificationUtils.ACTION_NOTIFICATION_DELETE:
                    Analytics.trackEvent(context,AnalyticsEvent.ANALYZE_EVENT_NOTIFICATION_ALL_DELETE);
                    break;
                case NotificationUtils.ACTION_OPEN_APP:
                    // showType carries the guide state the resident notification had when it was
                    // built. A missing extra reads as 0, the NONE state, and counts as a calendar
                    // detail click. A fortune tap stores the click time and forces a resident
                    // refresh.
                    int showType = intent.getIntExtra("showType", 0);
                    if (showType == ResidentNotificationTask.FORTUNE) {
                        Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_RESIDENT_WEEK_FORTUNE_CLICK);
                        ResidentNotificationTask.recordFortuneClick(context);
                    } else if (showType == ResidentNotificationTask.REMIND) {
                        Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_RESIDENT_TODAY_REMIND_CLICK);
                    } else {
                        Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_RESIDENT_CALENDAR_DETAIL_CLICK);
                    }
                    openMainScreen(context);
                    break;
                case NotificationUtils.ACTION_CHOOSE_CITY:
                    String data = "com.norbetro://city/android";
                    CalendarUtil.openUri(context, android.net.Uri.parse(data));
                    break;
        }
    }

    /**
     * Brings CalendarMainActivity forward when it is already running, otherwise starts
     * CalendarActivity.
     */
    private void openMainScreen(Context context) {
        if (AppUtils.isActivityRunning(context, CalendarMainActivity.class)) {
            CalendarUtil.startActivityByClass(context, CalendarMainActivity.class);
        } else {
            CalendarUtil.startActivityByClass(context, CalendarActivity.class);
        }
    }
}
