/*
 * Carries download status changes inside the app through LocalBroadcastManager on one action
 * string. broadcastStatus wraps a ButtonState as the "data" extra, and receivers registered here
 * match only that action. Each call gets the manager from the application context and does nothing
 * when that context is null.
 */
package com.norbetro.planet.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.norbetro.app.CalendarBaseApplication;
import com.norbetro.planet.button.ButtonState;

class BroadcastHelper {
  /**
   * Shared by sending and registering, so senders and receivers must both go through this class to
   * match.
   */
  private static String downloadProgressAction = "action_down_progress_broadcast";

  private static LocalBroadcastManager getLocalBroadcastManager() {
    Context ctx = CalendarBaseApplication.getAppContext();
    if (ctx != null) {
      return LocalBroadcastManager.getInstance(ctx);
    }
    return null;
  }

  static void registerReceiver(BroadcastReceiver receiver) {
    // Failures are printed and swallowed, so a failed registration leaves the receiver without
    // updates and raises nothing.
    try {
      LocalBroadcastManager manager = getLocalBroadcastManager();
      if (receiver != null && manager != null) {
        manager.registerReceiver(receiver, new IntentFilter(downloadProgressAction));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  static void broadcastStatus(ButtonState btnStatus) {
    if (btnStatus != null) {
      Intent i = new Intent(downloadProgressAction);
      // PlanetJsBridge reads this back with getSerializableExtra under the same "data" key and
      // casts it to ButtonState.
      i.putExtra("data", btnStatus);
      LocalBroadcastManager manager = getLocalBroadcastManager();
      if (manager != null) {
        manager.sendBroadcast(i);
      }
    }
  }

  static void unregisterReceiver(BroadcastReceiver receiver) {
    try {
      LocalBroadcastManager manager = getLocalBroadcastManager();
      if (receiver != null && manager != null) {
        manager.unregisterReceiver(receiver);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
