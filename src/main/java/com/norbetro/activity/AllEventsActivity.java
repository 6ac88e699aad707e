package com.norbetro.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetro.R;
import com.norbetro.adapter.EventsListAdapter;
import com.norbetro.app.BaseActivity2;
import com.norbetro.event.EventRepository;
import com.norbetro.model.CalendarEvent;
import com.norbetro.util.CalendarUtil;

import java.util.List;

/**
 * The reminders of today and the days ahead, grouped by day, from the main screen's menu. A tap
 * opens the event; the footer leads to the past ones.
 */
public class AllEventsActivity extends BaseActivity2 {
    private EventsListAdapter adapter;

    public static void start(Context context) {
        CalendarUtil.startActivityByClass(context, AllEventsActivity.class);
    }

    /** The screen's layout (the history screen has its own title). */
    protected int getLayoutId() {
        return R.layout.activity_all_events;
    }

    /** Which events the list shows: today's and the coming ones, with the footer to the past. */
    protected void configure(EventsListAdapter adapter) {
        adapter.setShowUpcoming(true);
        adapter.setShowFooter(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.all_events_list_view);
        listView.setEmptyView(findViewById(R.id.all_events_empty_view));
        adapter = new EventsListAdapter(this);
        // The flags are set before setAdapter, so the list's first query already sees them.
        configure(adapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without an event, and positions with no list item, do nothing on a tap.
                EventsListAdapter.ListItem item = adapter.getListItem(position);
                if (item != null && item.event != null) {
                    EditEventInfoActivity.start(view.getContext(), item.event.getId());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so an event edited or deleted meanwhile shows as it is now.
        postToBackground(new Runnable() {
            @Override
            public void run() {
                final List<CalendarEvent> events = EventRepository.getAllEvents(AllEventsActivity.this);
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setEvents(events);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
