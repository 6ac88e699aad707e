package com.norbetro.event;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.norbetro.alerts.AlertService;

/**
 * Started with the app: brings every event's occurrences up to today in the background, then has
 * the alert service schedule the reminders.
 */
public class EventDealService extends IntentService {

    public EventDealService() {
        super("EventDealService");
    }

    /**
     * A null context starts nothing. Any exception from startService is printed and dropped, so
     * the caller never fails here.
     */
    public static void start(Context context) {
        if (context != null) {
            try {
                context.startService(new Intent(context, EventDealService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Instances are rewritten before the alert service starts, so it reads the moved window.
        // onHandleIntent runs on the IntentService worker thread, off the main thread.
        InstanceManager.updateAllInstances(this);
        AlertService.startAlertService(this);
    }
}
