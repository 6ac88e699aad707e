package com.norbetro.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.AppTestSupport;
import com.norbetro.R;
import com.norbetro.activity.CalendarMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens the calendar's screens as the app does, taps and swipes them as a user does (drawing the
 * frames that finish a scroll), and reads what they show: the month rows' labels, rest/work marks and
 * event dots, and the page a pager shows.
 */
public final class CalendarTestSupport {

    private CalendarTestSupport() {
    }

    /** The main screen opened as a pushed link opens it (PushRouter: startWithParams). */
    public static Activity openMain(String date, String scrollTo, String from) throws Exception {
        AppTestSupport.settle();
        // Starts the screen through the same entry the push route uses; the started intent is then
        // launched by hand.
        CalendarMainActivity.startWithParams(RuntimeEnvironment.getApplication(), date, scrollTo, from, false);
        Activity main = AppTestSupport.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppTestSupport.settle();
        return main;
    }

    /** The almanac of the day, opened from the main screen's yi/ji block. */
    public static Activity openAlmanac(String date) throws Exception {
        Activity main = openMain(date, null, null);
        return tap(main, main.findViewById(R.id.huangli_view));
    }

    /** Taps the view and returns the screen it opens. */
    public static Activity tap(Activity from, View view) throws Exception {
        view.performClick();
        Activity next = AppTestSupport.follow(from);
        AppTestSupport.settle();
        return next;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The week row, on the month page in view, that starts with the given day (month from 0). */
    public static MonthWeekView weekRow(Activity main, int year, int month, int day) {
        // Every view is walked, including pager pages off screen; onScreen keeps only the page in
        // view.
        for (View view : views(main.getWindow().getDecorView())) {
            if (view instanceof MonthWeekView && onScreen(view)) {
                // The row's first day; it is read directly, as this class shares the package with
                // MonthWeekView.
                Calendar start = ((MonthWeekView) view).weekStart;
                if (start.get(Calendar.YEAR) == year && start.get(Calendar.MONTH) == month
                        && start.get(Calendar.DAY_OF_MONTH) == day) {
                    return (MonthWeekView) view;
                }
            }
        }
        // Month is shown from 1 for reading, while the argument counts from 0.
        throw new AssertionError("no row of " + year + "-" + (month + 1) + "-" + day + " in view");
    }

    public static String[] labels(MonthWeekView row) {
        return row.eventTexts;
    }

    /** 0 rest, 1 work, -1 none. */
    public static int[] marks(MonthWeekView row) {
        return row.eventTypes;
    }

    public static boolean[] dots(MonthWeekView row) {
        return row.eventFlags;
    }

    /** Taps the day in the given column (0 to 6) of the row. */
    public static void tapDay(MonthWeekView row, int column) throws Exception {
        // The centre of the column: for a row 700 wide, column 3 is at 700 × 3.5 / 7 = 350.
        float x = row.getWidth() * (column + 0.5f) / 7;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Up follows down by 50 ms, well short of a long press, so the row sees a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        AppTestSupport.settle();
    }

    /** Swipes the pager to its next (or previous) page and lets the scroll finish. */
    public static void swipe(View pager, boolean toNext) throws Exception {
        // From 90% to 10% of the width is a swipe to the next page; the reverse goes back.
        float from = pager.getWidth() * (toNext ? 0.9f : 0.1f);
        float to = pager.getWidth() * (toNext ? 0.1f : 0.9f);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 20, 0));
        // Ten moves 10 ms apart give the pager a velocity to fling with; the up comes at 110 ms.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, 20, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, to, 20, 0));
        // The scroll only advances while frames are drawn, so without this the pager stays
        // mid-way.
        drawFrames(pager.getRootView());
        AppTestSupport.settle();
    }

    /** Draws a second of frames, as the display does; scrolls and flings advance only when drawn. */
    public static void drawFrames(View root) {
        // 60 frames 16 ms apart come to 960 ms, about a second at 60 frames per second.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(bitmap));
        }
    }

    /** The view of the given type that is on screen, such as the page a pager shows. */
    public static <T extends View> T shown(Activity activity, Class<T> type) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (type.isInstance(view) && onScreen(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // A left edge at screen x 0 leaves out pager pages placed to either side of the one in
        // view.
        return view.isShown() && at[0] == 0;
    }

    /**
     * Parents come before their children, so shown returns the outermost match first.
     */
    private static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }
}
