/*
 * A screen-wide dialog anchored at the bottom, with a grid of reminder types the user toggles and
 * confirm and cancel buttons that report to a ReminderPickListener. The constructor inflates the
 * views and builds the adapter. The dialog's onCreate runs on the first show and wires up the
 * listeners, size and gravity. The single selected list drives both the tap rules and the
 * adapter's highlighting through isSelected. The "not remind" type excludes all others, at most
 * three other types may be chosen, and the last remaining choice cannot be deselected.
 */
package com.norbetro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.R;
import com.norbetro.event.ReminderHelper;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ReminderPickerDialog implements View.OnClickListener {

    /**
     * onCancelled comes only from the cancel button, onConfirmed only from the confirm button, and
     * onDismissed from any dismissal.
     */
    public interface ReminderPickListener {

        void onCancelled();

        void onConfirmed(List<ReminderHelper.ReminderType> selected);

        void onDismissed();
    }

    private Dialog dialog;

    private ReminderPickListener listener;

    private TextView confirmButton;
    private TextView cancelButton;
    private GridView gridView;

    private ReminderAdapter adapter;

    private View contentView;

    private int dialogWidth;

    private boolean cancelable;

    private List<ReminderHelper.ReminderType> selected;

    private CharSequence confirmText;
    private CharSequence cancelText;

    public ReminderPickerDialog(Context context) {

        selected = new ArrayList<>();

        // An anonymous Dialog subclass, so that onCreate and onKeyDown can read the outer fields.
        // onCreate runs on the first show, after the constructor has assigned contentView and the
        // button fields.
        dialog = new Dialog(context, R.style.PopupDialogAlertPick) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);
                if (this.getWindow() != null) {
                    this.getWindow().setGravity(Gravity.BOTTOM);
                }

                // Sets the window width to dialogWidth, which is the screen width taken in the
                // constructor.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = dialogWidth;

                getWindow().setAttributes(params);

                if (!TextUtils.isEmpty(confirmText)) {
                    confirmButton.setText(confirmText);
                }

                if (!TextUtils.isEmpty(cancelText)) {
                    cancelButton.setText(cancelText);
                }

                confirmButton.setOnClickListener(ReminderPickerDialog.this);
                cancelButton.setOnClickListener(ReminderPickerDialog.this);

                // cancelable governs both outside touches and the back key in onKeyDown. The
                // constructor sets it to true.
                setCanceledOnTouchOutside(cancelable);

                // Fires on every dismissal, including confirm and the cancel button.
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                });

                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // An out-of-range position gives null. In that case the selection is left
                        // alone and the grid only redraws.
                        ReminderHelper.ReminderType type = adapter.getTypeAt(position);

                        if (type != null) {
                            // For example, with [A, B] selected, tapping C gives [A, B, C].
                            // Tapping a fourth type then shows a toast and changes nothing.
                            // Tapping "not remind" reduces the list to just that type. Tapping A
                            // when the list is only [A] returns early, without a redraw. Tapping A
                            // when only "not remind" is selected gives [A].
                            if (type == ReminderHelper.ReminderType.RT_NOT_REMIND) {
                                selected.clear();
                                selected.add(type);
                            } else {
                                selected.remove(ReminderHelper.ReminderType.RT_NOT_REMIND);
                                if (selected.contains(type)) {
                                    if (selected.size() > 1) {
                                        selected.remove(type);
                                    } else {
                                        return;
                                    }
                                } else {
                                    if (selected.size() >= 3) {
                                        Toast.makeText(view.getContext(), "最多支持3个提醒", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    selected.add(type);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // When not cancelable, consuming the back key stops it from reaching the default
                // handler, which would cancel the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!cancelable) {
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        // Inflated with no root, before the first show, so the fields exist when onCreate runs.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reminder_picker, null);
        gridView = (GridView) contentView.findViewById(R.id.reminder_picker_grid_view);
        confirmButton = (TextView) contentView.findViewById(R.id.reminder_picker_button_confirm);
        cancelButton = (TextView) contentView.findViewById(R.id.reminder_picker_button_cancel);

        adapter = new ReminderAdapter(context);

        cancelable = true;
        dialogWidth = DisplayUtils.getScreenWidth();
    }

    /**
     * Any exception thrown by show is printed and swallowed, so the caller never sees a failure.
     */
    public void show() {
        try {
            if (null != dialog) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ReminderPickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given types into the existing list, and a null argument is ignored. The adapter
     * is not notified, so a grid already on screen shows the change only on its next redraw.
     */
    public void setSelected(List<ReminderHelper.ReminderType> preSelected) {
        if (preSelected != null) {
            if (selected == null) {
                selected = new ArrayList<>();
            }

            selected.clear();
            selected.addAll(preSelected);
        }
    }

    /**
     * A null array is ignored. No redraw is requested, so this should be set before the dialog is
     * shown.
     */
    public void setReminderTypes(ReminderHelper.ReminderType[] types) {
        if (adapter != null) {
            adapter.setTypes(types);
        }
    }

    public boolean isSelected(ReminderHelper.ReminderType type) {
        return type != null && selected.contains(type);
    }

    @Override
    public void onClick(View v) {
        // Confirm passes the dialog's own selection list, not a copy, so later taps change what
        // the listener received. The cancel button reports onCancelled.
        if (v.getId() == R.id.reminder_picker_button_confirm) {
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirmed(selected);
            }
        } else if (v.getId() == R.id.reminder_picker_button_cancel) {
            // cancel also dismisses, so onDismissed fires as well as onCancelled.
            dialog.cancel();
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

    /**
     * Lists every type from ReminderHelper.getAllTypes until setTypes replaces them, and draws
     * each cell according to the outer dialog's selection.
     */
    private class ReminderAdapter extends BaseAdapter {

        private ReminderHelper.ReminderType[] types;

        private Context context;

        public ReminderAdapter(Context context) {
            this.context = context;
            types = ReminderHelper.getAllTypes();
        }

        /**
         * Returns null when there are no types or the position is out of range, so callers can
         * pass any index.
         */
        public ReminderHelper.ReminderType getTypeAt(int position) {
            if (types != null && position >= 0 && position < types.length) {
                return types[position];
            } else {
                return null;
            }
        }

        public void setTypes(ReminderHelper.ReminderType[] preTypes) {
            if (preTypes != null) {
                this.types = preTypes;
            }
        }

        @Override
        public int getCount() {
            return types == null ? 0 : types.length;
        }

        @Override
        public Object getItem(int position) {
            return getTypeAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through an ItemHolder stored in its tag, so findViewById runs only
         * when a new cell is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_reminder_picker, null);

                TextView nameView = (TextView) convertView.findViewById(R.id.reminder_picker_item_name_view);

                holder = new ItemHolder();
                holder.nameView = nameView;
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            ReminderHelper.ReminderType item = getTypeAt(position);

            // A null type shows an empty label and, since isSelected rejects null, the unselected
            // style.
            holder.nameView.setText(item == null ? "" : item.getLabel());
            if (isSelected(item)) {
                holder.nameView.setBackgroundResource(R.drawable.reminder_bg_btn_red);
                holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.nameView.setBackgroundResource(R.drawable.reminder_bg_btn_white);
                holder.nameView.setTextColor(Color.parseColor("#666666"));
            }

            return convertView;
        }


        private class ItemHolder {

            TextView nameView;
        }
    }
}
