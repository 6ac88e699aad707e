package com.norbetro;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.activity.CalendarMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

/** The festival, holiday and event tests' steps: the main screen on a day, the texts on a screen, a tap on a text. */
public final class FestivalEventTestSupport {

    private FestivalEventTestSupport() {
    }

    /** Starts the stand-ins and the app, and opens the main screen on the day ("yyyy-M-d") as its deep link does. */
    public static CalendarMainActivity openMain(String date) throws Exception {
        StandInServer.start();
        settle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarMainActivity.class).putExtra("date", date);
        CalendarMainActivity main = Robolectric.buildActivity(CalendarMainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /**
     * Calendar.MONTH is 0-based, hence +1; no zero padding, e.g. 10 February 2024 gives
     * "2024-2-10", the "yyyy-M-d" that openMain takes.
     */
    public static String dateOf(Calendar day) {
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    /** The visible texts under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible text view that shows exactly this text, or null. */
    public static TextView find(View view, String text) {
        // Depth-first, whole text equal, first match in layout order; hidden subtrees are not
        // searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the list (a direct child) that shows the text. */
    public static void tapRow(ViewGroup list, String text) {
        // The click goes to the row itself, not to the text view inside it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The failure lists the visible texts to show what the list held.
        throw new AssertionError("no row \"" + text + "\" in " + texts(list));
    }

    /** Taps the event list's row on the main screen and opens the screen it starts. */
    public static Activity openRow(CalendarMainActivity main, String text) throws Exception {
        tapRow(main.findViewById(R.id.events_info_list_view), text);
        // The intent the tap recorded is taken from the queue and launched.
        Activity next = launch(shadowOf(main).getNextStartedActivity());
        settle();
        return next;
    }

    /** The app refuses a second tap within a short time (DoubleClickGuard); a user's taps are further apart. */
    public static void pause() throws InterruptedException {
        // Wall-clock time; it has to stay longer than the guard's window, or the next tap is
        // dropped.
        Thread.sleep(600);
    }
}
