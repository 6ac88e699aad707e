/*
 * Shows a bottom-anchored dialog at full screen width, holding a grid of string choices plus
 * confirm and cancel buttons. Items, the initial selection and the listener are set before show,
 * and onCreate attaches the adapter and wires the controls once, on the first show. Tapping a cell
 * only moves the highlight by updating selectedIndex and redrawing the grid; confirm dismisses and
 * then reports the selected position and value. Cancel goes through Dialog.cancel, so the
 * listener's onCancel runs, and every dismissal, confirmed or cancelled, also reaches onConfirm
 * through the dismiss listener.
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

import com.norbetro.R;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridPickerDialog implements View.OnClickListener {

    private Dialog dialog;
    private View contentView;
    private GridView gridView;
    private TextView confirmButton;
    private TextView cancelButton;
    private CharSequence confirmText;
    private CharSequence cancelText;
    private GridPickerListener listener;
    private GridPickerAdapter adapter;
    /**
     * Position highlighted in the grid and reported on confirm; it starts at 0, so the first item
     * is highlighted unless setSelectedIndex says otherwise.
     */
    private int selectedIndex;
    private boolean cancelable;    // 是否允许点击外面取消
    /**
     * Window width in pixels, set to the full screen width in the constructor.
     */
    private int width;

    public GridPickerDialog(Context context) {
        dialog = new Dialog(context, R.style.PopupDialogAlertPick) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);
                if (getWindow() != null) {
                    getWindow().setGravity(Gravity.BOTTOM);
                }

                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = width;
                getWindow().setAttributes(params);

                if (!TextUtils.isEmpty(confirmText)) {
                    confirmButton.setText(confirmText);
                }

                if (!TextUtils.isEmpty(cancelText)) {
                    cancelButton.setText(cancelText);
                }

                confirmButton.setOnClickListener(GridPickerDialog.this);
                cancelButton.setOnClickListener(GridPickerDialog.this);

                // cancelable is set true in the constructor, so an outside touch cancels the
                // dialog.
                setCanceledOnTouchOutside(cancelable);

                // The cancel button, back and a touch outside all cancel the dialog.
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });

                // Dialog.cancel dismisses after cancelling, so this also runs for cancelled
                // dialogs, after onCancel.
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });

                // The adapter is attached only here, so items set after the first show are not
                // drawn until something notifies the adapter.
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // notifyDataSetChanged makes getView run again so the highlight moves to
                        // the tapped cell.
                        selectedIndex = position;
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // The back key is consumed only when cancelable is false; otherwise it cancels the
                // dialog just as the cancel button does.
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_grid_picker, null);
        gridView = (GridView) contentView.findViewById(R.id.grid_picker_grid_view);
        confirmButton = (TextView) contentView.findViewById(R.id.grid_picker_button_confirm);
        cancelButton = (TextView) contentView.findViewById(R.id.grid_picker_button_cancel);
        adapter = new GridPickerAdapter(context);

        cancelable = true;
        width = DisplayUtils.getScreenWidth();
    }

    public interface GridPickerListener {
        /**
         * 点击确定时回调选中的位置和内容
         */
        void onItemSelected(int position, String value);

        void onConfirm();

        void onCancel();
    }

    private class GridPickerAdapter extends BaseAdapter {

        private Context context;
        private List<String> items;

        public GridPickerAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        /**
         * Returns null for any position outside the list instead of throwing; e.g. position 3 in a
         * three-item list gives null.
         */
        public String getItemAt(int position) {
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        /**
         * A null list is ignored; a new list replaces the old one without notifying the grid.
         */
        public void setItems(List<String> items) {
            if (items != null) {
                this.items = items;
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;

            // Recycled views keep their holder in the tag, so findViewById runs only for newly
            // inflated cells.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_grid_picker, null);

                TextView nameView = (TextView) convertView.findViewById(R.id.grid_picker_item_name_view);

                holder = new ItemViewHolder();
                holder.nameView = nameView;

                convertView.setTag(holder);

            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            String value = getItemAt(position);
            holder.nameView.setText(value == null ? "" : value);

            // Both branches set the background and text color because a recycled cell may still
            // carry the previous highlight.
            if (position == selectedIndex) {
                holder.nameView.setBackgroundResource(R.drawable.reminder_bg_btn_red);
                holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.nameView.setBackgroundResource(R.drawable.reminder_bg_btn_white);
                holder.nameView.setTextColor(Color.parseColor("#666666"));
            }

            return convertView;
        }

        private class ItemViewHolder {
            TextView nameView;
        }
    }

    /**
     * Takes effect on the next grid redraw. There is no range check, so an out-of-range index
     * highlights nothing and confirms a null value.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setListener(GridPickerListener listener) {
        this.listener = listener;
    }

    public void show() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arrays.asList wraps the array, so later writes to the array show up in the grid when it
     * redraws.
     */
    public void setItems(String[] items) {
        if (adapter != null && items != null) {
            adapter.setItems(Arrays.asList(items));
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then reports the current selectedIndex with its value, which is null if
        // the index is out of range.
        if (v.getId() == R.id.grid_picker_button_confirm) {
            dialog.dismiss();
            if (listener != null) {
                listener.onItemSelected(selectedIndex, adapter.getItemAt(selectedIndex));
            }
        } else if (v.getId() == R.id.grid_picker_button_cancel) {
            // cancel runs the onCancel listener and then dismisses.
            dialog.cancel();
        }
    }
}
