/*
 * Shows a list of DreamInterpretation entries, one entry name per row, in a layout with a single
 * TextView. The ViewHolder on the row's tag avoids repeated lookups, and setItems swaps the whole
 * list and refreshes the view.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.DreamInterpretation;

import java.util.ArrayList;
import java.util.List;

public class DreamCategoryAdapter2 extends BaseAdapter {

    private List<DreamInterpretation> items = new ArrayList<DreamInterpretation>();
    private Context context;

    public DreamCategoryAdapter2(Context context, List<DreamInterpretation> items) {
        this.context = context;

        if (items != null) {
            this.items = items;
        }
    }

    /**
     * Bounds-checked lookup that returns null for any position outside the list, so getItem does
     * not throw on a bad index.
     */
    public DreamInterpretation getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * A null argument is ignored: the current list stays and no refresh happens.
     */
    public void setItems(List<DreamInterpretation> items) {
        if (items != null) {
            this.items = items;

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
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
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dream_object, null);

            TextView nameView = (TextView) convertView.findViewById(R.id.common_dream_item_textview);

            holder = new ViewHolder();
            holder.textView = nameView;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry sets empty text, so a recycled row does not keep the previous entry's name.
        if (items == null || items.get(position) == null) {
            holder.textView.setText("");
        } else {
            holder.textView.setText(items.get(position).getName());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }

}
