package com.norbetro;

import static com.norbetro.AppTestSupport.follow;
import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.settle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norbetro.activity.CalendarActivity;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.view.TinyNumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * What the tests of the weather area (weather, cities, dreams, fortune and profile) share: the main
 * screen opened from the launcher, deep links, the texts a screen shows, taps on list items and
 * picker wheels, and weather data for the stand-in.
 */
final class WeatherAreaTestSupport {

    private WeatherAreaTestSupport() {
    }

    /** Starts the stand-ins and the app, and opens the main screen through the launcher. */
    static ActivityController<CalendarMainActivity> openMain() throws Exception {
        StandInServer.start();
        settle();
        CalendarActivity launcher = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // The launcher's started intent, used to build the main screen as the app would.
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        ActivityController<CalendarMainActivity> main = Robolectric.buildActivity(CalendarMainActivity.class, next).setup();
        settle();
        return main;
    }

    /** The main screen comes back to the front, as when the screens opened over it close. */
    static CalendarMainActivity backTo(ActivityController<CalendarMainActivity> main) throws Exception {
        // A pause and resume stand in for the screens above main closing.
        main.pause().resume();
        settle();
        return main.get();
    }

    /** Hands a deep link to the screen the manifest routes it to, and returns the screen it opens. */
    static Activity openLink(String link) throws Exception {
        StandInServer.start();
        settle();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Routed by the manifest's intent filters; if none matches, routed is null and the next
        // line throws.
        ResolveInfo routed = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // An explicit class, so launch() starts exactly the routed screen.
        Activity first = launch(intent.setClassName(routed.activityInfo.packageName, routed.activityInfo.name));
        settle();
        // The routed screen only passes the link on; the test gets the screen it opened.
        Activity next = follow(first);
        settle();
        return next;
    }

    /** Taps a view and returns the screen it opened, shown (screens opened before are passed over). */
    static Activity tapAndFollow(Activity from, View view) throws Exception {
        // Drains the intents already started so that follow() sees only the one this tap starts.
        while (Shadows.shadowOf(from).getNextStartedActivity() != null) {
            // opened earlier
        }
        view.performClick();
        settle();
        Activity next = follow(from);
        settle();
        return next;
    }

    /** Taps the item of a list or grid that shows the text, and returns the screen it opened, shown. */
    static Activity tapItemAndFollow(Activity from, AdapterView<?> list, String text) throws Exception {
        while (Shadows.shadowOf(from).getNextStartedActivity() != null) {
            // opened earlier
        }
        tapItem(list, text);
        Activity next = follow(from);
        settle();
        return next;
    }

    /** Taps the item of a list or grid that shows the text. */
    static void tapItem(AdapterView<?> list, String text) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Children are only the visible rows, so the adapter position is offset by the
                // first visible one: child 2 with first visible 5 is position 7.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + texts(list));
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        // Hidden views and all their children are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Turns a picker wheel row by row, as a finger does, until it shows the label. */
    static void turnWheel(TinyNumberPicker<?> wheel, String label) throws Exception {
        // changeValueBy is private; it moves the wheel one row the way a fling step does.
        Method step = TinyNumberPicker.class.getDeclaredMethod("changeValueBy", int.class);
        step.setAccessible(true);
        // Up to 200 rows down, then up to 200 up; startsWith lets a label match with a suffix
        // after it.
        for (int direction : new int[]{-1, 1}) {
            for (int i = 0; i < 200 && !wheel.getCurrentValue().getLabel().startsWith(label); i++) {
                step.invoke(wheel, direction);
            }
        }
        if (!wheel.getCurrentValue().getLabel().startsWith(label)) {
            throw new AssertionError("no row " + label);
        }
    }

    /**
     * A city's weather as the stand-in serves it: days from yesterday on, the same every day
     * (night low, day high, AQI), today's readings, and one life index for today.
     */
    static JSONObject weather(String cityName, String low, String high, String aqi, String temp) throws Exception {
        // Times are in seconds since the epoch.
        long now = System.currentTimeMillis() / 1000L;
        JSONArray days = new JSONArray();
        // i from -1 to 4: six days, yesterday through four days ahead, 86,400 s apart.
        for (int i = -1; i < 5; i++) {
            days.put(new JSONObject().put("time", String.valueOf(now + i * 86400L)).put("dayWea", "晴").put("nightWea", "多云")
                    .put("dayTemp", high).put("nightTemp", low).put("dayWind", "北风").put("nightWind", "北风")
                    .put("dayWindLevel", "3级").put("nightWindLevel", "3级").put("dayImg", "32").put("nightImg", "28").put("aqi", aqi));
        }
        return new JSONObject().put("cityName", cityName).put("weather", days)
                .put("now", new JSONObject().put("nowtime", String.valueOf(now)).put("temp", temp).put("humidity", "40%").put("atm", "1012"))
                .put("lifestyle", new JSONArray().put(new JSONObject().put("time", String.valueOf(now)).put("data", new JSONArray()
                        .put(new JSONObject().put("name", "穿衣").put("desc", "舒适").put("suggest", "宜穿薄外套").put("icon", "").put("color", "#ffffff").put("type", "1")))));
    }
}
