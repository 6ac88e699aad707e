package com.norbetro.notification;

import static com.norbetro.notification.NotificationTestSupport.awaitPosted;
import static com.norbetro.notification.NotificationTestSupport.contentOf;
import static com.norbetro.notification.NotificationTestSupport.notifications;
import static com.norbetro.notification.NotificationTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbetro.AppTestSupport;
import com.norbetro.R;
import com.norbetro.activity.SettingsActivity;
import com.norbetro.city.CityDatabase;
import com.norbetro.data.NotificationSettings;
import com.norbetro.data.UserCity;
import com.norbetro.data.WeatherUtils;
import com.norbetro.model.City;
import com.norbetro.view.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import standin.StandInServer;

/** The settings toggle of the ongoing notification, its daily refresh and its close button, with the city's weather. */
@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationSettingsTest {

    /**
     * Starts with the ongoing notification on, since the first click turns it off and the second
     * posts it.
     */
    @Test
    public void theToggleAndTheCloseButtonTurnItOffAndOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        AppTestSupport.settle();
        // the city chosen (from the city database the first run unpacks) and its forecast cached, as the weather card leaves them
        City beijing = await(() -> CityDatabase.findCityByName(app, "北京", false));
        // The city saved as the user's, so the notification shows its weather.
        UserCity.saveUserCity(app, beijing);
        // Today's forecast, timed in seconds, with temperatures as strings.
        JSONObject today = new JSONObject().put("time", String.valueOf(System.currentTimeMillis() / 1000L))
                .put("dayTemp", "5").put("nightTemp", "-3");
        WeatherUtils.saveCityWeatherJson(app, beijing, new JSONObject().put("cityId", beijing.getCityId())
                .put("weather", new JSONArray().put(today)).toString());
        Activity settings = AppTestSupport.launch(new Intent(app, SettingsActivity.class));
        SwitchButton toggle = settings.findViewById(R.id.settings_notification_switch_button);

        toggle.performClick();
        // off: the refresh set for 00:01 the next day comes and shows nothing
        ShadowAlarmManager.ScheduledAlarm refresh = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The next day at 00:01:00.000 local time, the seconds and milliseconds being zero.
        assertEquals(new GregorianCalendar(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE), 0, 1).getTimeInMillis(),
                refresh.getTriggerAtMs());
        // Fires the refresh by hand; while off, it must post nothing.
        refresh.operation.send();
        AppTestSupport.settle();
        assertNull(notifications().getNotification(NotificationUtils.RESIDENT_NOTIFICATION_ID));

        toggle.performClick();
        View shown = contentOf(awaitPosted(NotificationUtils.RESIDENT_NOTIFICATION_ID));
        // Night then day temperature, with two spaces after the city's name.
        assertEquals("北京  -3~5℃", text(shown, R.id.resident_notification_weather_detail));

        // Clicks the close button of the applied notification view, whose click sends the
        // notification's own intent.
        shown.findViewById(R.id.resident_notification_close_view).performClick();
        AppTestSupport.settle();
        assertNull(notifications().getNotification(NotificationUtils.RESIDENT_NOTIFICATION_ID));
        // Closing turns off both the switch and the stored setting.
        assertFalse(toggle.isChecked());
        assertFalse(NotificationSettings.isResidentNotification(app));

        // told again of the state the switch already shows, the next toggle is still the user's
        app.sendBroadcast(new Intent(NotificationUtils.ACTION_CANCEL_RESIDENT));
        AppTestSupport.settle();
        toggle.performClick();
        assertTrue(NotificationSettings.isResidentNotification(app));
    }
}
