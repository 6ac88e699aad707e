package com.norbetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norbetro.activity.CalendarActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** For the tests of feedback, the web page, settings and share: the way in from the program's start. */
final class PagesTestSupport {

    private PagesTestSupport() {
    }

    /** Starts the stand-ins and the app, opens the main screen's "more" menu, taps the item, returns the screen it opens. */
    static Activity fromMainMenu(int item) throws Exception {
        StandInServer.start();
        // The launcher only starts the main screen, so follow returns that.
        Activity main = AppTestSupport.follow(Robolectric.buildActivity(CalendarActivity.class).setup().get());
        AppTestSupport.settle();
        main.findViewById(R.id.title_more_view).performClick();
        // The menu is a PopupWindow outside the activity's views, so its item is found through the
        // latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return AppTestSupport.follow(main);
    }

    /** The list's row at the position (headers not counted), or null while the list has none there. */
    static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Headers come first in the adapter: with one header, position 0 is adapter index 1.
        int at = list.getHeaderViewsCount() + position;
        // Null while there is no adapter or the row is not loaded yet, so await keeps polling;
        // footers never count as rows. E.g. count 3 with one header and one footer: position 0 is
        // index 1, position 1 is index 2 and gives null.
        return adapter == null || at >= adapter.getCount() - list.getFooterViewsCount() ? null : adapter.getView(at, null, list);
    }

    /** Starts the stand-ins and the app, hands the deep link to the screen the manifest routes it to, returns what that screen starts. */
    static Intent deepLink(String link) throws Exception {
        StandInServer.start();
        AppTestSupport.settle();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo routed = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Naming the class makes the intent explicit, so exactly the routed screen is launched.
        Activity screen = AppTestSupport.launch(intent.setClassName(routed.activityInfo.packageName, routed.activityInfo.name));
        // The result is what the routed screen starts, not the screen itself.
        return shadowOf(screen).getNextStartedActivity();
    }
}
