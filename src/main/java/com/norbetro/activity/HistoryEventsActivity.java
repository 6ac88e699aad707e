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
 * The past events, opened from the history footer of the events list: each event's last
 * occurrence before today, newest day first. A row opens the event for viewing or editing; the
 * list is read again on every resume, so an edit or delete made there shows on return.
 */
public class HistoryEventsActivity extends BaseActivity2 {
    private ListView listView;
    private View emptyView;
    private EventsListAdapter adapter;

    public static void start(Context context) {
        CalendarUtil.startActivityByClass(context, HistoryEventsActivity.class);
    }

    private void loadEvents() {
        postToBackground(new Runnable() {
            @Override
            public void run() {
                final List<CalendarEvent> events = EventRepository.getAllEvents(HistoryEventsActivity.this);
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setEvents(events);
                        adapter.notifyDataSetChanged();
                        boolean empty = adapter.getCount() == 0;
                        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
                        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_events);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.all_events_list_view);
        emptyView = findViewById(R.id.all_events_empty_view);
        adapter = new EventsListAdapter(this);
        adapter.setShowUpcoming(false);
        adapter.setShowPast(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventsListAdapter.ListItem item = adapter.getListItem(position);
                if (item != null && item.event != null) {
                    EditEventInfoActivity.start(HistoryEventsActivity.this, item.event.getId());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadEvents();
    }
}
