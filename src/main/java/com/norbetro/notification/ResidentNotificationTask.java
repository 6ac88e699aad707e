/*
 * Builds and posts the ongoing resident notification, id 1004. It shows today's solar and lunar
 * date, weather for the user's city, the strings from HuangliStore.getYiJi and a guide state. The
 * background step fills a custom RemoteViews and builds the Notification, and onPostExecute posts
 * it, so each run replaces the previous one under the same id. showType is computed while the
 * views are built and then packed into the open-app intent. Tapping the close view or the weather
 * area sends broadcasts that NotificationReceiver handles.
 */
package com.norbetro.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.norbetro.R;
import com.norbetro.huangli.HuangliStore;
import com.norbetro.data.CityNameCache;
import com.norbetro.data.FortuneManager;
import com.norbetro.data.UserCity;
import com.norbetro.data.UserInfoManager;
import com.norbetro.data.WeatherUtils;
import com.norbetro.event.EventRepository;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.model.City;
import com.norbetro.model.CalendarEvent;
import com.norbetro.model.WeatherForecast;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DeviceUtils;
import com.norbetro.util.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ResidentNotificationTask extends AsyncTask {

    /**
     * NotificationReceiver reads these values from the showType extra, and NONE, 0, is also that
     * extra's default there.
     */
    static final int REMIND = 2;
    static final int FORTUNE = 1;
    private static final int NONE = 0;
    /**
     * Written by getGuideText during buildRemoteViews and read later by createOpenAppIntent.
     */
    private int showType;

    private int notificationId = NotificationUtils.RESIDENT_NOTIFICATION_ID;
    private Notification notification;


    private Bitmap loadBitmap(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    private String getLunarDate() {
        return LunarCalendar.getLunarDateOf(Calendar.getInstance());
    }

    /**
     * Handles three cases. With no city, it shows the placeholder icon and empty text, and the
     * weather area opens the city chooser. A city without today's forecast gets the placeholder
     * icon and a fixed message. Otherwise it shows the forecast icon and the short city name, two
     * spaces and the temperature range.
     */
    private void fillWeather(Context context, RemoteViews remoteViews) {
        if (context == null || remoteViews == null) {
            return;
        }
        City city = UserCity.getUserCity(context);
        WeatherForecast forecast = WeatherUtils.getForecastForDay(context, city, CalendarUtil.toDateInt(Calendar.getInstance()));
        if (city == null || forecast == null) {
            int weatherIconRes = R.drawable.nav_weather_icon_null;
            remoteViews.setBitmap(R.id.resident_notification_weather_image, "setImageBitmap", loadBitmap(context, weatherIconRes));
            if (city == null) {
                remoteViews.setTextViewText(R.id.resident_notification_weather_detail, "");
                PendingIntent pendingIntent = createChooseCityIntent(context);
                remoteViews.setOnClickPendingIntent(R.id.resident_notification_weather_view, pendingIntent);
            } else {
                remoteViews.setTextViewText(R.id.resident_notification_weather_detail, "检查网络和日期");
            }

        } else {
            int weatherIconRes = WeatherUtils.getWeatherIconRes(context, forecast, 4);
            // A non-positive resource id means no icon matched, so a different placeholder
            // drawable is used.
            if (weatherIconRes <= 0) {
                weatherIconRes = R.drawable.calendar_weather_icon_null;
            }
            remoteViews.setBitmap(R.id.resident_notification_weather_image, "setImageBitmap", loadBitmap(context, weatherIconRes));
            String cityShortName = CityNameCache.getShortCityName(context, city.getCityZh(), city.getCityId());
            String des = cityShortName + "  " + WeatherUtils.getTemperatureRange(forecast);
            remoteViews.setTextViewText(R.id.resident_notification_weather_detail, des);
        }
    }

    private String getSolarDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        return simpleDateFormat.format(calendar.getTime());
    }

    public static boolean shouldShowFortune(Context context) {
        // The value -1 means the fortune notification was never tapped, so the fortune state is
        // allowed.
        long time = PrefsHelper.getLong(context, "sp_click_fortune_notification_time", -1L);
        return time == -1 || !CalendarUtil.isInWeek(time, 2);
    }

    public static void recordFortuneClick(Context context) {
        PrefsHelper.putLong(context, "sp_click_fortune_notification_time", System.currentTimeMillis());
        // The forced refresh rebuilds the notification at once so the fortune state clears, unless
        // the resident setting is off.
        NotificationUtils.refreshResident(context, true);
    }

    private String[] getYiJi(Context context) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        int monthInGanzhi = LunarCalendar.getLunarMonthIndex(year, month, date);
        int julianDay = LunarCalendar.toJulianDay(year, month, date);
        // For example, julianDay 100 and monthInGanzhi 5 give zhiIndex (100 - 3 % 12) % 12 = 97 %
        // 12 = 1 and ganzhi 100 % 60 = 40. Both index the HuangliStore lookup.
        int zhiIndex = (julianDay - (monthInGanzhi - 2) % 12) % 12;
        int ganzhi = julianDay % 60;
        String[] yiJis = HuangliStore.getYiJi(context, zhiIndex, ganzhi);
        // Defaults to two empty strings, so callers can index 0 and 1 even when the lookup returns
        // null or fewer than two entries. Dots in each entry become two spaces.
        String[] result = new String[]{"", ""};
        if (yiJis != null && yiJis.length >= 2) {
            String yi = TextUtils.isEmpty(yiJis[0]) ? "" : yiJis[0].replace(".", "  ");
            String ji = TextUtils.isEmpty(yiJis[1]) ? "" : yiJis[1].replace(".", "  ");
            result[0] = yi;
            result[1] = ji;
        }
        return result;
    }

    private String getGuideText(Context context) {
        String text = "";
        Calendar calendar = Calendar.getInstance();
        List<CalendarEvent> reminders = EventRepository.getEventsOn(context, calendar);
        // A reminder today takes precedence. Otherwise FORTUNE is chosen only when
        // shouldShowFortune allows it and a fortune exists for the user today. The returned text
        // is empty in every branch.
        if (reminders != null && reminders.size() > 0) {
            showType = REMIND;
        } else {
            if (shouldShowFortune(context)) {
                if (FortuneManager.getFortune(UserInfoManager.getUserInfo(context), calendar, false) != null) {
                    showType = FORTUNE;
                } else {
                    showType = NONE;
                }
            } else {
                showType = NONE;
            }
        }
        return text;
    }

    private PendingIntent createChooseCityIntent(Context context) {
        Intent intent = new Intent(NotificationUtils.ACTION_CHOOSE_CITY);
        intent.setPackage(context.getPackageName());
        // The three intents share request code 1004 but differ in action, so none overwrites
        // another. FLAG_CANCEL_CURRENT replaces the earlier copy of the same action on each
        // refresh.
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createCancelIntent(Context context) {
        Intent intent = new Intent(NotificationUtils.ACTION_CANCEL_RESIDENT);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createOpenAppIntent(Context context) {
        Intent intent = new Intent(NotificationUtils.ACTION_OPEN_APP);
        intent.putExtra("showType", showType);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private RemoteViews buildRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_resident);
        // On devices matched by these DeviceUtils checks, the background is made transparent.
        if (DeviceUtils.isKoobee() || DeviceUtils.isMiui()) {
            remoteViews.setInt(R.id.resident_notification_bg_view, "setBackgroundResource", android.R.color.transparent);
        }
        remoteViews.setTextViewText(R.id.resident_notification_solar_time, getSolarDate());

        remoteViews.setTextViewText(R.id.resident_notification_lunar_time, getLunarDate());

        fillWeather(context, remoteViews);
        String[] yiJi = getYiJi(context);
        remoteViews.setTextViewText(R.id.resident_notification_yi_view, yiJi[0] == null ? "" : yiJi[0]);
        remoteViews.setTextViewText(R.id.resident_notification_ji_view, yiJi[1] == null ? "" : yiJi[1]);

        String guideText = getGuideText(context);
        remoteViews.setTextViewText(R.id.resident_notification_guide_view, guideText);

        PendingIntent cancelIntent = createCancelIntent(context);
        remoteViews.setOnClickPendingIntent(R.id.resident_notification_close_view, cancelIntent);
        return remoteViews;
    }

    private Notification buildNotification(Context context) {
        // Any exception while reading data or building the views yields null, and then nothing is
        // posted.
        try {
            RemoteViews remoteViews = buildRemoteViews(context);
            if (remoteViews != null) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                // Ongoing and not auto-cancelled, so it cannot be swiped away or cleared by
                // tapping. The close view is the way to dismiss it.
                builder.setOngoing(true);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                // The same views serve as the expanded layout on API 16 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.setCustomBigContentView(remoteViews);
                }

                builder.setContent(remoteViews);
                builder.setAutoCancel(false);
                builder.setShowWhen(true);
                builder.setWhen(System.currentTimeMillis());

                builder.setSmallIcon(R.mipmap.ic_launcher);
                // Must come after buildRemoteViews, whose getGuideText call sets the showType
                // packed into this intent. Created earlier, it would carry the initial 0.
                PendingIntent destilPendingIntent = createOpenAppIntent(context);
                builder.setContentIntent(destilPendingIntent);
                return builder.build();
            }
        } catch (Exception e) {
        }

        return null;
    }

    protected Context buildInBackground(Context... contexts) {
        Context context = null;
        if (contexts != null && contexts.length > 0) {
            context = contexts[0];
            notification = buildNotification(context);
        }
        return context;

    }

    protected void showResident(Context context) {
        super.onPostExecute(context);
        if (context != null && notification != null) {
            // Posted without the all-show analytics event, and the fixed id replaces the current
            // resident notification.
            NotificationUtils.postNotification(context, notification, notificationId);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildInBackground((Context[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResident((Context) result);
    }
}
