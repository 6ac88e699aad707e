/*
 * Shows a bottom-anchored dialog with a single wheel of strings and reports the confirmed string.
 * The constructor wraps each string in a Label that holds its index in the array. If that gives
 * five or fewer entries, it appends whole copies of the array, then initDialog inflates the views.
 * On the first show, onCreate binds the wheel to the list and applies defaultIndex. Each wheel
 * move stores the chosen label's index, which confirm looks up in items.
 */
package com.norbetro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.Label;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class WheelPickerDialog implements View.OnClickListener, TinyNumberPicker.OnValueChangedListener<Label> {

    private Dialog dialog;
    private View contentView;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TinyNumberPicker<Label> wheelPicker;

    //For pickers
    private List<Label> items = new ArrayList<Label>();

    //callback
    private ItemSelectListener itemSelectListener;
    private DismissListener dismissListener;
    private CancelListener cancelListener;

    //自定义title
    private CharSequence title;

    private CharSequence confirmText;
    private CharSequence cancelText;

    private boolean cancelable;
    private int dialogWidth;

    /**
     * Index into items of the entry to report. Updated on every wheel move and reset to
     * defaultIndex on first show.
     */
    private int selectedIndex;
    /**
     * Wheel position applied on first show; a value outside items falls back to 0 there.
     */
    private int defaultIndex = 0;

    /**
     * Constructor
     */
    public WheelPickerDialog(Context context, String[] items) {
        // -1 leaves defaultIndex at 0.
        this(context, items, -1);
    }


    public WheelPickerDialog(Context context, String[] dataArray, int defaultIndex) {
        if (defaultIndex >= 0) {
            this.defaultIndex = defaultIndex;
        }
        // Each Label keeps its index in dataArray as its value, so repeated copies share the
        // values 0 to n-1.
        ArrayList<Label> labels = new ArrayList<Label>();
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length; i++) {
                labels.add(new Label(dataArray[i], i));
            }
            // repeat the items so the wheel has enough entries to scroll
            while (dataArray.length > 0 && labels.size() <= 5) {
                // The size is checked only after whole copies: 2 items grow to 6 entries, 3 items
                // to 6 and 1 item to 6. The length test keeps an empty array from looping forever.
                for (int i = 0; i < dataArray.length; i++) {
                    labels.add(new Label(dataArray[i], i));
                }
            }
        }

        initDialog(context, labels);

    }

    /**
     * 设定标题
     */
    public WheelPickerDialog setTitle(CharSequence title) {
        // Empty titles are ignored, and the method returns this for chaining. The title reaches
        // the view in onCreate, so it has to be set before show().
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return this;
    }

    public void show() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setDefaultIndex(int index) {
        // Negative indices are ignored; the upper bound is checked in onCreate.
        if (index >= 0) {
            defaultIndex = index;
        }
    }

    public void initDialog(Context context, ArrayList<Label> itemSource) {
        // onCreate runs on the first show() and binds the wheel to items and defaultIndex.
        dialog = new Dialog(context, R.style.PopupDialogAlertPick) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);
                if (getWindow() != null) {
                    getWindow().setGravity(Gravity.BOTTOM);
                }

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = dialogWidth;

                getWindow().setAttributes(lp);

                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }

                if (!TextUtils.isEmpty(confirmText)) {
                    confirmButton.setText(confirmText);
                }

                if (!TextUtils.isEmpty(cancelText)) {
                    cancelButton.setText(cancelText);
                }

                confirmButton.setOnClickListener(WheelPickerDialog.this);
                cancelButton.setOnClickListener(WheelPickerDialog.this);
                //can canceled on touch out side or not.
                setCanceledOnTouchOutside(cancelable);
                setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener != null) {
                            dismissListener.onDismissed(WheelPickerDialog.this);
                        }
                    }
                });

                wheelPicker.setMaxValue(items.size() - 1);
                wheelPicker.setMinValue(0);
                wheelPicker.setDisplayedValues(items);

                // An index past the end falls back to 0. selectedIndex starts there, so confirming
                // without moving the wheel reports that entry.
                if (defaultIndex < 0 || defaultIndex >= items.size()) {
                    defaultIndex = 0;
                }
                selectedIndex = defaultIndex;
                wheelPicker.setValue(defaultIndex);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!cancelable) {
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        // A null or empty source returns before any view is inflated and leaves items as the empty
        // list.
        if (itemSource == null || itemSource.size() == 0) {
            return;
        }

        items = itemSource;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.dialog_one_wheel_picker, null);

        titleView = (TextView) contentView.findViewById(R.id.popup_title_text);

        confirmButton = (TextView) contentView.findViewById(R.id.popup_button_confirm);
        cancelButton = (TextView) contentView.findViewById(R.id.popup_button_cancel);

        wheelPicker = (TinyNumberPicker<Label>) contentView.findViewById(R.id.popup_content_wheel);

        wheelPicker.setOnValueChangedListener(this);

        cancelable = true;

        //用屏幕宽
        dialogWidth = DisplayUtils.getScreenWidth();
    }

    @Override
    public void onValueChanged(TinyNumberPicker picker, Label oldVal, Label newVal) {
        if (newVal != null) {
            // The value is the entry's index in the original array, not its wheel position.
            // Confirm looks it up in items, whose first n entries are in the original order, so
            // any copy resolves to the same string.
            selectedIndex = newVal.getValue();
        }
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_button_confirm) {
            dialog.dismiss();
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(this, items.get(selectedIndex).getLabel());
            }

        } else if (v.getId() == R.id.popup_button_cancel) {
            dialog.cancel();
            if (cancelListener != null) {
                cancelListener.onCancel(this);
            }
        }
    }

    /**
     * Receives the confirmed label string, not its index.
     */
    public interface ItemSelectListener {
        void onItemSelected(WheelPickerDialog wheelPicker, String label);
    }

    public interface DismissListener {
        void onDismissed(WheelPickerDialog wheelPicker);
    }

    public interface CancelListener {
        void onCancel(WheelPickerDialog wheelPicker);
    }

}
