package com.norbetro.activity;

import android.content.Context;

import com.norbetro.R;
import com.norbetro.adapter.EventsListAdapter;
import com.norbetro.util.CalendarUtil;

/**
 * The past events, opened from the history footer of the events list: each event's last
 * occurrence before today, newest day first. A row opens the event for viewing or editing; the
 * list is read again on every resume, so an edit or delete made there shows on return.
 */
public class HistoryEventsActivity extends AllEventsActivity {

    public static void start(Context context) {
        CalendarUtil.startActivityByClass(context, HistoryEventsActivity.class);
    }

    @Override
    protected int getLayoutId() {
        // This layout must keep the same view ids that AllEventsActivity looks up.
        return R.layout.activity_history_events;
    }

    @Override
    protected void configure(EventsListAdapter adapter) {
        // Upcoming is switched off and past on. The footer flag is not set here.
        adapter.setShowUpcoming(false);
        adapter.setShowPast(true);
    }
}
