package com.norbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norbetro.activity.CalendarActivity;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.app.CalendarBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The start: the manifest's Application, then the launcher, which opens the main screen on today. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theLauncherOpensTheMainScreenOnToday() {
        // Robolectric creates the manifest's Application before the test body runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CalendarBaseApplication);

        CalendarActivity launcher = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // The launcher only forwards, so its next started intent names the main screen.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CalendarMainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from that very intent, keeping whatever extras it carries.
        CalendarMainActivity main = Robolectric.buildActivity(CalendarMainActivity.class, next).setup().get();
        TextView title = main.findViewById(R.id.title_date_text_view);
        // The title is today's date as yyyy.MM.dd in the default locale.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date()), title.getText().toString());
    }
}
