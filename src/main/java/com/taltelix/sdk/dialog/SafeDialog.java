/*
 * Dialog whose show and dismiss act only while its context is a non-finishing Activity, and which
 * swallows any exception those calls throw.
 */
package com.taltelix.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class SafeDialog extends Dialog {

    private final String tag = this.getClass().getSimpleName();

    protected Context context;

    public SafeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected boolean isContextValid() {
        // A non-Activity context always counts as invalid, so such a dialog never shows.
        return context != null && context instanceof Activity && !((Activity) context).isFinishing();
    }

    @Override
    public void dismiss() {
        try {
            // Dismisses only a showing dialog whose activity has not started finishing.
            if (isShowing() && isContextValid()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Any exception from showing is caught and printed instead of propagating.
            if (isContextValid()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
