/*
 * Shows one loading overlay at a time on top of an activity's content view, and keeps it in static
 * fields so any caller can remove it later. addView first removes an overlay that is already
 * present. It then tags the new overlay so hasLoadingView can find it, sets the message and hides
 * the soft keyboard. removeView detaches the overlay and clears both references. unBindingActivity
 * only clears them.
 */
package com.zendevan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingView {
    /**
     * Static, so they outlive the activity they were built from until removeView or
     * unBindingActivity clears them.
     */
    private static FrameLayout frameLayout;
    private static ViewGroup frameLayoutViewGroup;
    private static String tagFrameLayout = "tag_frame_layout";

    public static void addView(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        if (hasLoadingView()) {
            removeView();
        }
        // The layout is reused only when it was not cleared. After removeView it is inflated
        // again. It is inflated with no parent and added to the content view below.
        if (null == frameLayout) {
            LayoutInflater inflater = activity.getLayoutInflater();
            frameLayout = (FrameLayout) inflater.inflate(R.layout.loading_dialog_belongto_uc2345, null);
        }
        TextView tv_loadingmsg = (TextView) frameLayout.findViewById(R.id.id_tv_loadingmsg);
        // A null message leaves the text from the layout, or from the earlier use when the view is
        // reused.
        if (message != null) {
            tv_loadingmsg.setText(message);
        }
        frameLayout.setTag(tagFrameLayout);
        frameLayoutViewGroup = getRootView(activity);
        frameLayoutViewGroup.addView(frameLayout);
        InputMethodManager localInputMethodManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard from the focused view, and only when the input method is active and a
        // view has focus.
        if ((null != localInputMethodManager) && (localInputMethodManager.isActive())) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                View localView = focus;
                localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
        }
    }

    private static ViewGroup getRootView(Activity activity) {
        return activity != null ? (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)) : null;
    }

    public static boolean hasLoadingView() {
        boolean flag = false;
        // Searches only the last stored content view, so an overlay added in another activity goes
        // unseen.
        if (frameLayoutViewGroup == null) {
            return flag;
        } else {
            for (int i = 0; i < frameLayoutViewGroup.getChildCount(); i++) {
                if (frameLayoutViewGroup.getChildAt(i).getTag() != null
                        && frameLayoutViewGroup.getChildAt(i).getTag().equals(tagFrameLayout))
                    return true;
            }
            return flag;
        }
    }

    public static void removeView() {
        if ((frameLayout != null) && (frameLayoutViewGroup != null)) {
            frameLayoutViewGroup.removeView(frameLayout);
        }
        // Cleared even when nothing was detached, so the next addView inflates a fresh layout.
        frameLayout = null;
        frameLayoutViewGroup = null;
    }

    public static void unBindingActivity() {
        // Drops the references without detaching, so any overlay stays in its view tree and this
        // class can no longer remove it.
        frameLayout = null;
        frameLayoutViewGroup = null;
    }
}
