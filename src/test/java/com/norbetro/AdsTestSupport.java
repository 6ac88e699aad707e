package com.norbetro;

import static com.norbetro.AppTestSupport.follow;
import static com.norbetro.AppTestSupport.settle;

import android.app.Activity;
import android.app.Dialog;

import com.norbetro.activity.CalendarActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AdvertServer;
import standin.StandInServer;

/** The ad feed's entries, the main screen opened from the launcher, and the dialogs it shows. */
final class AdsTestSupport {

    private AdsTestSupport() {
    }

    /** An ad of the given type in force for the next hour, with its picture on the stand-in. */
    static JSONObject ad(String name, String type, String url) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Times are epoch seconds, e.g. now 1000 gives start 940 and end 4600; code is left empty.
        return new JSONObject().put("type", type).put("code", "").put("title", name)
                .put("icon", AdvertServer.PICTURE_URL + name).put("start", now - 60).put("end", now + 3600)
                .put("url", url);
    }

    /** A section of the feed: {"data": ads}. */
    static JSONObject section(JSONObject... ads) throws Exception {
        return new JSONObject().put("data", new JSONArray(ads));
    }

    /** Starts the stand-ins, then the launcher, and returns the main screen it opens, settled. */
    static Activity openMainScreen() throws Exception {
        StandInServer.start();
        settle();
        // CalendarActivity is the launcher; follow creates whatever it started, null if nothing.
        Activity main = follow(Robolectric.buildActivity(CalendarActivity.class).setup().get());
        settle();
        return main;
    }

    /** The showing dialog of the app's dialog class (which wraps an android Dialog), or null. */
    static Dialog shown(Class<?> dialogClass) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The app's dialog classes nest their android Dialog, so the match is on the enclosing
            // class; dismissed dialogs are skipped.
            if (dialog.isShowing() && dialog.getClass().getEnclosingClass() == dialogClass) {
                return dialog;
            }
        }
        return null;
    }
}
