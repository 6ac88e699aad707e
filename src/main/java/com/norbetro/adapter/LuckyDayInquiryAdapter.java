/*
 * Supplies the label cells for a lucky-day search. The isYi flag, fixed in the constructor,
 * chooses one of two selector sets for every cell, so the same adapter class draws either kind of
 * label list. A null list is replaced by an empty one.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;

import java.util.ArrayList;
import java.util.List;

public class LuckyDayInquiryAdapter extends BaseAdapter {
    private List<String> labels = new ArrayList<>();
    /**
     * Applies to every cell: true uses the yi background and text selectors, and false uses the ji
     * ones.
     */
    private boolean isYi = true;
    private Context context;

    public LuckyDayInquiryAdapter(Context context, List<String> labels, boolean isYi) {
        this.context = context;
        this.isYi = isYi;
        if (labels != null) {
            this.labels = labels;
        }
    }

    /**
     * Returns null for out-of-range positions, and getItem goes through it.
     */
    public String getLabel(int position) {
        return position < 0 || position >= labels.size() ? null : labels.get(position);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LuckyDayInquiryViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_luckyday_inquiry, null);
            holder = new LuckyDayInquiryViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.lucky_inquiry_item);
            convertView.setTag(holder);
        } else {
            holder = (LuckyDayInquiryViewHolder) convertView.getTag();
        }
        // Background and text color are set on every bind, so recycled cells take on the current
        // mode.
        if (isYi) {
            holder.label.setBackgroundResource(R.drawable.luckyday_bg_item_yi_selector);
            holder.label.setTextColor(context.getResources().getColorStateList(R.color.luckyday_color_item_yi_text_selector));
        } else {
            holder.label.setBackgroundResource(R.drawable.luckyday_bg_item_ji_selector);
            holder.label.setTextColor(context.getResources().getColorStateList(R.color.luckyday_color_item_ji_text_selector));
        }
        holder.label.setText(labels.get(position));
        return convertView;
    }

    private class LuckyDayInquiryViewHolder {
        TextView label;
    }
}
