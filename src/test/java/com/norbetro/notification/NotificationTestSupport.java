package com.norbetro.notification;

import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.icu.util.ChineseCalendar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbetro.AppTestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** What the notification tests share: the posted notifications, their views and today's lunar date. */
final class NotificationTestSupport {

    /**
     * Static helpers only; never instantiated.
     */
    private NotificationTestSupport() {
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Waits until a notification with this id is posted and returns it.
     */
    static Notification awaitPosted(int id) throws InterruptedException {
        return await(() -> notifications().getNotification(id));
    }

    /** The notification's own layout, as the status bar shows it. */
    static View contentOf(Notification notification) {
        Context app = RuntimeEnvironment.getApplication();
        // Inflates the remote views into a throwaway parent, so their views can be found and
        // clicked like the status bar's.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    /** Creates the screen that the manifest routes the started intent to (a com.norbetro:// link included). */
    static Activity open(Intent started) throws ClassNotFoundException {
        // The manifest's match, which a data link also resolves to. With no match, routed is null
        // and this throws.
        ResolveInfo routed = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
        // An explicit copy carrying the resolved class, so launch creates that screen.
        return AppTestSupport.launch(new Intent(started).setClassName(routed.activityInfo.packageName, routed.activityInfo.name));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Today's lunar month and day as the app writes them (冬月初五), from ICU's Chinese calendar. */
    static String lunarToday() {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(System.currentTimeMillis());
        String[] tens = {"初", "十", "廿", "三"};
        String[] units = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        // Example: day 5 gives 初五, 15 gives 十五 and 21 gives 廿一. Days 10 and 20 need their own
        // case, since the rule would give 十十 and 廿十.
        String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : tens[day / 10] + units[day % 10];
        // ICU's MONTH is zero-based: 0 is 正, 10 is 冬 and 11 is 腊.
        String month = "正二三四五六七八九十冬腊".charAt(lunar.get(ChineseCalendar.MONTH)) + "月";
        // A leap month is prefixed 闰.
        return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + month + dayText;
    }
}
