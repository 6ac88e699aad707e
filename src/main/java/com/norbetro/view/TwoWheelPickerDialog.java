/*
 * Shows a bottom-anchored dialog with two scroll wheels of text labels, where the right wheel's
 * list depends on the left choice. The constructor turns each string array into Labels whose value
 * is their array index and passes them to buildDialog, which creates the Dialog, fills the item
 * lists and finds the views. onCreate runs on first show and applies the title, button texts,
 * width and initial selections. After that, onValueChanged keeps leftSelected and rightSelected in
 * step with the wheels and swaps the right list between its default and midnight versions when the
 * left wheel enters or leaves index 24.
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

/**
 * 弹出双滚轮的Picker窗口
 */
public class TwoWheelPickerDialog implements View.OnClickListener,
        TinyNumberPicker.OnValueChangedListener<Label> {

    private Dialog dialog;

    private View rootView;

    private TextView titleView;

    private TextView confirmView;

    private TextView cancelView;

    private TinyNumberPicker<Label> leftPicker;

    private TinyNumberPicker<Label> rightPicker;

    private OnConfirmListener confirmListener;

    private OnCancelListener cancelListener;

    private CharSequence title;

    private CharSequence confirmText;

    private CharSequence cancelText;

    /**
     * Index into leftItems of the current left choice; onClick uses it to look up the confirmed
     * label.
     */
    private int leftSelected;

    /**
     * Index into rightItems; it is reset to the last index whenever the right list is swapped.
     */
    private int rightSelected;

    private boolean cancelable;

    private int dialogWidth;

    /**
     * Never replaced; refreshRightItems and buildDialog only clear or append to these lists, so
     * the wheels keep holding the same list objects.
     */
    private List<Label> leftItems = new ArrayList<Label>();

    private List<Label> rightItems = new ArrayList<Label>();

    private List<Label> defaultRightItems = new ArrayList<Label>();

    private List<Label> midnightRightItems = new ArrayList<Label>();

    /**
     * Set through setInitialSelection and applied only in onCreate.
     */
    private int initialLeft = 0;

    private int initialRight = 0;

    /**
     * Replaces the right wheel's contents with the midnight or default list and moves both the
     * wheel and rightSelected to the last entry. For example, a default list of 60 labels gives
     * the range 0 to 59 and selection 59. An empty list gives a max of -1.
     */
    private void refreshRightItems(boolean midnight) {
        rightItems.clear();
        if (midnight) {
            rightItems.addAll(midnightRightItems);
            // The selection goes to the last index, matching the wheel, which is always moved
            // to the last index below.
            rightSelected = rightItems.size() - 1;
        } else {
            rightItems.addAll(defaultRightItems);
            rightSelected = rightItems.size() - 1;
        }

        int rightMax = rightItems.size() - 1;
        int rightMin = 0;
        this.rightPicker.setMinValue(rightMin);
        this.rightPicker.setMaxValue(rightMax);
        this.rightPicker.setDisplayedValues(rightItems);

        this.rightPicker.setValue(rightMax);

        this.rightPicker.postInvalidate();
    }

    public interface OnPickerDismissListener {
        void onDismiss(TwoWheelPickerDialog dialog);
    }

    public interface OnCancelListener {
        void onCancel(TwoWheelPickerDialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(TwoWheelPickerDialog dialog,
                       String leftValue,
                       String rightValue);
    }

    public TwoWheelPickerDialog(Context context, String[] leftVals, String[] rightDefault,
                                String[] rightMidnight) {
        // Null arrays give empty lists. Each Label carries its index, so wheel values can be used
        // directly as list indices.
        ArrayList<Label> left = new ArrayList<Label>();
        if (leftVals != null) {
            for (int i = 0; i < leftVals.length; ++i) {
                left.add(new Label(leftVals[i], i));
            }
        }

        ArrayList<Label> rightDf = new ArrayList<Label>();
        if (rightDefault != null) {
            for (int i = 0; i < rightDefault.length; ++i) {
                rightDf.add(new Label(rightDefault[i], i));
            }
        }

        ArrayList<Label> rightMn = new ArrayList<Label>();
        if (rightMidnight != null) {
            for (int i = 0; i < rightMidnight.length; ++i) {
                rightMn.add(new Label(rightMidnight[i], i));
            }
        }

        buildDialog(context, left, rightDf, rightMn);
    }

    public TwoWheelPickerDialog setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }

        return this;
    }

    public void show() {
        try {
            if (this.dialog != null) {
                this.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative arguments are ignored and keep the previous value, which starts at 0. The values
     * take effect only if set before the first show, because onCreate reads them.
     */
    public void setInitialSelection(int left, int right) {
        if (left >= 0) {
            this.initialLeft = left;
        }
        if (right >= 0) {
            this.initialRight = right;
        }
    }

    public void buildDialog(Context context, ArrayList<Label> left,
                            ArrayList<Label> rightDefault, ArrayList<Label> rightMidnight) {
        // The anonymous Dialog reads fields that are filled later in this method. This works
        // because onCreate runs only on the first show.
        this.dialog = new Dialog(context, R.style.PopupDialogAlertPick) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(rootView);

                if (getWindow() != null) {
                    getWindow().setGravity(Gravity.BOTTOM);
                }

                android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                // dialogWidth is the full screen width, so with bottom gravity the picker spans
                // the bottom edge.
                params.width = dialogWidth;
                getWindow().setAttributes(params);

                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }

                if (!TextUtils.isEmpty(confirmText)) {
                    confirmView.setText(confirmText);
                }

                if (!TextUtils.isEmpty(cancelText)) {
                    cancelView.setText(cancelText);
                }

                confirmView.setOnClickListener(TwoWheelPickerDialog.this);
                cancelView.setOnClickListener(TwoWheelPickerDialog.this);

                setCanceledOnTouchOutside(cancelable);
                setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(TwoWheelPickerDialog.this);
                        }
                    }

                });

                // Each wheel ranges from 0 to its list size minus 1. initialLeft and initialRight
                // are applied only after both ranges are set.
                leftPicker.setMaxValue(leftItems.size() - 1);
                leftPicker.setMinValue(0);

                leftPicker.setDisplayedValues(leftItems);

                rightPicker.setMaxValue(rightItems.size() - 1);
                rightPicker.setMinValue(0);
                rightPicker.setDisplayedValues(rightItems);

                leftPicker.setValue(initialLeft);
                rightPicker.setValue(initialRight);

                leftSelected = initialLeft;
                rightSelected = initialRight;

                // Starting on left index 24 loads the midnight list for the right wheel; the
                // initial right selection is kept when it fits that list.
                if (leftSelected == 24) {
                    refreshRightItems(true);
                    if (initialRight < rightItems.size()) {
                        rightPicker.setValue(initialRight);
                        rightSelected = initialRight;
                    }
                }

            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // The back key is swallowed only while cancelable is false. buildDialog sets it to
                // true, so back normally closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }

        };

        // The Dialog object has already been created above. With both lists empty, the views are
        // never inflated and the item lists stay empty.
        if ((left == null || left.size() == 0) && (rightDefault == null || rightDefault.size() == 0)) {
            // 无可显示的数据
            return;
        }

        leftItems.addAll(left);
        rightItems.addAll(rightDefault);
        defaultRightItems.addAll(rightDefault);
        // The midnight list is copied here but is shown only after refreshRightItems(true) runs.
        midnightRightItems.addAll(rightMidnight);

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.dialog_two_wheel_picker, null);

        titleView = (TextView) rootView.findViewById(R.id.popup_title_text);
        confirmView = (TextView) rootView.findViewById(R.id.popup_button_confirm);
        cancelView = (TextView) rootView.findViewById(R.id.popup_button_cancel);

        leftPicker = (TinyNumberPicker) rootView.findViewById(R.id.popup_content_wheel1);
        rightPicker = (TinyNumberPicker) rootView.findViewById(R.id.popup_content_wheel2);

        leftPicker.setOnValueChangedListener(this);
        rightPicker.setOnValueChangedListener(this);

        cancelable = true;

        dialogWidth = DisplayUtils.getScreenWidth();
    }

    @Override
    public void onValueChanged(TinyNumberPicker picker, Label oldVal, Label newVal) {
        if (newVal == null) {
            return;
        }
        try {
            if (picker == leftPicker) {
                // A refresh happens only when the left choice crosses index 24. Moving from 23 to
                // 24 loads the midnight list, 24 to 25 restores the default list, and 10 to 11
                // changes nothing, so the right selection survives ordinary left moves.
                // leftSelected is updated only afterwards, because the test compares against the
                // previous value.
                if ((newVal.getValue() == 24 && leftSelected != 24)
                        || (leftSelected == 24 && newVal.getValue() != 24)) {
                    // 重新计算右边的内容
                    refreshRightItems(newVal.getValue() == 24);
                }
                leftSelected = newVal.getValue();
            } else if (picker == rightPicker) {
                // Label values equal their index, so the new value is also the position in
                // rightItems.
                rightSelected = newVal.getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OnPickerDismissListener dismissListener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_button_confirm) {
            // The dialog is dismissed before the listener runs. The strings come from the labels
            // at the stored indices, not from the wheels directly.
            dialog.dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm(TwoWheelPickerDialog.this,
                        leftItems.get(leftSelected).getLabel(),
                        rightItems.get(rightSelected).getLabel());
            }
        } else if (v.getId() == R.id.popup_button_cancel) {
            // cancel also dismisses the dialog, so the dismiss listener fires on this path too.
            dialog.cancel();

            if (cancelListener != null) {
                cancelListener.onCancel(TwoWheelPickerDialog.this);
            }
        }
    }

}
