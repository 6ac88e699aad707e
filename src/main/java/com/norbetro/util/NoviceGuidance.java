/*
 * Shows one-time guide bubbles anchored to views and records which ones have been shown in private
 * SharedPreferences. showGuide checks the stored flag and chooses the drawable and layout values
 * for the guide key. It hands these to showGuideBubble, then marks the key as shown whether or not
 * a bubble appears. showGuideBubble tracks at most one overlay in the static guideWindow,
 * dismissing any earlier one, and posts the show on the anchor after the given delay. buildTaskUrl
 * separately builds deep links tagged with a task name.
 */
package com.norbetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.norbetro.R;
import com.norbetro.app.CalendarBaseApplication;
import com.norbetro.view.component.ImageComponent;
import com.norbetro.view.guide.Overlay;
import com.norbetro.view.guide.OverlayBuilder;

public class NoviceGuidance {
    /**
     * Builder of the most recently requested bubble; each new bubble replaces it, and its dismiss
     * listener sets it to null.
     */
    private static OverlayBuilder guideWindow;

	public interface GuideCallback {
		void onDismiss();
	}

	/**
	 * Task keys accepted by isGuideKey; showGuide also handles further keys that are not listed
	 * here.
	 */
	private static final String[] GUIDE_TASKS = new String[]{"huang", "fortune", "dream", "order"};

	private static SharedPreferences getPrefs() {
		Context c = CalendarBaseApplication.getAppContext();
		// Null when the application context is unavailable, which makes every read return false
		// and every write do nothing.
		return c == null ? null : c.getSharedPreferences("novice_guidance_util", Context.MODE_PRIVATE);
	}

	public static String buildTaskUrl(String base, String task) {
		if (base == null || task == null) {
			return null;
		}
		// The huang and dream tasks ignore base and get fixed deep links, and every other task is
		// appended to base; e.g. base "x?a=1" with task "order" gives
		// "x?a=1&task=order&isFromTaskList=1".
		if (TextUtils.equals(task, "huang")) {
			return "com.norbetro://main/android?scrollTo=huang&task=" + task + "&isFromTaskList=1";
		} else if (TextUtils.equals(task, "dream")) {
			return "com.norbetro://main/android?scrollTo=free&task=" + task + "&isFromTaskList=1";
		}
		// Uses & when base already has a query string and ? otherwise.
		if (base.contains("?")) {
			return base + "&task=" + task + "&isFromTaskList=1";
		} else {
			return base + "?task=" + task + "&isFromTaskList=1";
		}
	}

	private static void showGuideBubble(final Activity activity, View anchor, int res,
			int xOffset, int yOffset, final GuideCallback callback,
			int delayMs, int gravity, int overlayWidthDp, int alignDoubleDb, boolean cancelable) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (anchor == null) {
			return;
		}
        // Dismissing the earlier builder first means only one bubble is tracked at a time.
        if (guideWindow != null) {
            guideWindow.dismiss();
            guideWindow = null;
        }
        guideWindow = new OverlayBuilder();
        guideWindow.setAnchor(anchor)
                .setDuration(150)
                .setCancelable(false)
                .setOutsideTouch(cancelable)
                .setGravity(alignDoubleDb)
                .setShadow(false);
        guideWindow.setListener(new OverlayBuilder.OverlayListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                // Cleared before the callback runs, so a bubble started from inside the callback
                // is not wiped out afterwards.
                guideWindow = null;
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        ImageComponent imageComponent = new ImageComponent(res,
                xOffset, yOffset,
                gravity, overlayWidthDp);
        guideWindow.addComponent(imageComponent);
		final Overlay overlay = guideWindow.build();
		overlay.setCancelable(true);
		anchor.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked again because the activity may have begun finishing during the delay.
				if (activity != null && !activity.isFinishing()) {
					overlay.show(activity);
				}
			}
		}, delayMs);
	}

	/**
	 * Passing false makes showGuide show the guide again; passing true suppresses it.
	 */
	public static void setGuideShown(String guide, boolean shown) {
		putGuideFlag(guide, shown);
	}

	public static void showGuide(boolean[] flag, boolean category, String guide, Activity activity, View anchor, GuideCallback callback) {
		// category switches the whole call on or off; when it is false nothing is read or written.
		if (!category || activity == null || activity.isFinishing() || anchor == null) {
			return;
		}
		if (readGuideFlag(guide)) {
			return;
		}
		// Set before the switch, so the caller learns a guide was due even when the key matches no
		// case.
		if (flag != null && flag.length > 0) {
			flag[0] = true;
		}
		// Each case passes drawable, x and y offsets, callback, delay in ms, gravity, width in dp,
		// the alignDoubleDb value and outside-touch; huang, fortune, dream and order wait 500 ms,
		// the others show at once, and only huang_share allows outside touch.
		switch (guide) {
			case "huang":
				showGuideBubble(activity, anchor, R.drawable.ic_guid_huang,
						0, -23, callback, 500,
						4, 32, 0, false);
				break;
			case "fortune":
				showGuideBubble(activity, anchor, R.drawable.ic_guid_fortune,
						0, -27, callback, 500,
						4, 32, 0, false);
				break;
			case "dream":
				showGuideBubble(activity, anchor, R.drawable.ic_guid_dream,
						0, -28, callback, 500,
						4, 16, 0, false);
				break;
			case "order":
				showGuideBubble(activity, anchor, R.drawable.ic_guid_order,
						0, -29, callback, 500,
						4, 32, 0, false);
				break;
			case "dream_hot":
				showGuideBubble(activity, anchor, R.drawable.ic_guid_dream_hot,
						0, -28, callback, 0,
						4, 32, 0, false);
				break;
			case "fortune_person":
				showGuideBubble(activity, anchor, R.drawable.ic_guid_fortune_person,
						0, 39, callback, 0,
						4, 32, 0, false);
				break;
			case "huang_detail":
				showGuideBubble(activity, anchor, R.drawable.ic_guid_share_btn,
						0, 3, callback, 0,
						4, 48, 1, false);
				break;
			case "huang_share":
				showGuideBubble(activity, anchor, R.drawable.ic_guid_share_social,
						0, 0, callback, 0,
						2, 16, 0, true);
				break;
		}
		// Written even when no case matched or the delayed show is skipped, so each key is tried
		// once until setGuideShown(key, false).
		putGuideFlag(guide, true);
	}

	public static boolean isGuideShown(String key) {
		return readGuideFlag(key);
	}

	private static void putGuideFlag(String key, boolean value) {
		// Empty keys are ignored and nothing is stored.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences prefs = getPrefs();
		if (prefs == null) {
			return;
		}
		prefs.edit().putBoolean(key, value).apply();
	}

	public static boolean isGuideKey(String key) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		// Linear scan over the four task keys using a null-safe comparison.
		for (String guideKey : GUIDE_TASKS) {
			if (TextUtils.equals(guideKey, key)) {
				return true;
			}
		}
		return false;
	}

	private static boolean readGuideFlag(String key) {
		SharedPreferences prefs = getPrefs();
		return prefs != null && prefs.getBoolean(key, false);
	}
}
