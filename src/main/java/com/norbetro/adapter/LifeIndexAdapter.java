/*
 * Supplies the cells of a four-column grid of tools. Each cell shows a ToolItem's description and
 * a network icon, which falls back to a default drawable. Divider lines are set by the cell's
 * position: the vertical divider is hidden in every cell, and the horizontal divider is hidden on
 * the last row. Null lists are ignored both in the constructor and in setItems, so the adapter
 * always holds a list.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.norbetro.R;
import com.norbetro.model.ToolItem;

import java.util.ArrayList;
import java.util.List;

public class LifeIndexAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 when the constructor receives null.
     */
    private List<ToolItem> items = new ArrayList<>();
    private Context context;

    public LifeIndexAdapter(Context context, List<ToolItem> items) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
    }

    /**
     * Returns null for an out-of-range position, and getView binds a null item as an empty name
     * and an empty URL.
     */
    public ToolItem getLifeIndex(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    /**
     * A null list is ignored and causes no redraw.
     */
    public void setItems(List<ToolItem> items) {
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
        return getLifeIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LifeIndexViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_life_index, null);
            TextView name = (TextView) convertView.findViewById(R.id.life_style_item_name);
            NetworkImageView icon = (NetworkImageView) convertView.findViewById(R.id.life_style_item_icon);
            View verticalLine = convertView.findViewById(R.id.life_style_item_vertical_line);
            View horizontalLine = convertView.findViewById(R.id.life_style_item_horizontal_line);
            holder = new LifeIndexViewHolder();
            holder.name = name;
            holder.icon = icon;
            holder.verticalLine = verticalLine;
            holder.horizontalLine = horizontalLine;
            convertView.setTag(holder);
        } else {
            holder = (LifeIndexViewHolder) convertView.getTag();
        }
        ToolItem item = getLifeIndex(position);
        holder.name.setText(item == null ? "" : item.getDesc());
        // The default image is set before the URL, so a loading or empty URL shows the
        // placeholder.
        holder.icon.setDefaultImageResId(R.drawable.main_icon_tools_default);
        holder.icon.setImageUrl(item == null ? "" : item.getIcon());

        if (((position + 1) % 4) == 0) {//竖线一律不显示
            holder.verticalLine.setVisibility(View.GONE);
        } else {
            holder.verticalLine.setVisibility(View.GONE);
        }

        // Both values round up to whole rows of four. For example, with 10 items there are 3 rows,
        // and position 8 gives (9)/4 + 1 = 3, so its horizontal line is hidden, while position 7
        // gives 8/4 = 2 and keeps its line.
        int numRow = getCount() / 4 + (getCount() % 4 == 0 ? 0 : 1);
        int curPositionRow = (position + 1) / 4 + (((position + 1) % 4 == 0) ? 0 : 1);
        if (numRow == curPositionRow) {//最后一行item横线不显示
            holder.horizontalLine.setVisibility(View.GONE);
        } else {
            holder.horizontalLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class LifeIndexViewHolder {
        TextView name;
        NetworkImageView icon;
        View verticalLine;
        View horizontalLine;
    }
}
