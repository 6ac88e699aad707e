/*
 * Shows a birthday greeting in a popup whose content view is inflated once in the constructor.
 * bind stores a greeting and a date, and the Dialog's onCreate copies them into the views on the
 * first show. Because onCreate runs only once per Dialog, bind must be called before the first
 * show for its values to appear. The back key never closes the popup; only the close button or a
 * touch outside does.
 */
package com.norbetro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.FortuneProfile;
import com.norbetro.util.DisplayUtils;

public class BirthdayDialog implements View.OnClickListener {
    private Dialog dialog;
    private View contentView;
    private String greeting;
    private String date;

    public BirthdayDialog(Context context) {
        dialog = new Dialog(context, R.style.PopupDialogNormal) {
            @Override protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);
                if (!TextUtils.isEmpty(greeting)) {
                    // The greeting is HTML built by bind, so it is parsed into styled text rather
                    // than shown as raw markup.
                    titleView.setText(Html.fromHtml(greeting));
                }
                if (!TextUtils.isEmpty(date)) {
                    dateView.setText(date);
                }
                closeView.setOnClickListener(BirthdayDialog.this);
                setCanceledOnTouchOutside(true);
            }

            @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key, so it can never dismiss this dialog.
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        // The views are looked up after the Dialog is created, which works because onCreate, which
        // uses them, only runs once show is called.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_celebrate_birthday, null);
        titleView = contentView.findViewById(R.id.celebrate_birthday_dialog_title);
        dateView = contentView.findViewById(R.id.celebrate_birthday_dialog_date);
        closeView = contentView.findViewById(R.id.celebrate_birthday_dialog_close);
        screenWidth = DisplayUtils.getScreenWidth();
        dialogPadding = DisplayUtils.dpToPx(context, 30.0F);
    }
    
    private final TextView titleView;
    private final TextView dateView;
    private View closeView;
    private int screenWidth;
    private int dialogPadding;

    public void show() {
        dialog.show();
    }

    public void bind(FortuneProfile profile) {
        // A null profile leaves any earlier greeting and date unchanged.
        if(profile!=null){
            // The profile name sits inside bold black font tags after a salutation, so the name is
            // also read as HTML when rendered.
            greeting = "亲爱的<font color=\"#000000\"><b>" + profile.getName() + "</b></font>：";
            date = profile.getDateText();
        }
    }

    /**
     * Exceptions from dismissing, for example when the window is already gone, are printed rather
     * than thrown.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.celebrate_birthday_dialog_close:
                dismiss();
                break;
        }
    }
}
