/*
 * Lays out PromoItem entries as grid cells with a name, a network-loaded icon and divider lines,
 * arranged for four columns. The vertical divider is hidden on the rightmost column and the
 * horizontal divider on the last row. The list is kept by reference; setItems swaps it and
 * redraws, ignoring null. Views are recycled via a ViewHolder tag, and the icon's colour mask is
 * configured once, at inflation.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.norbetro.R;
import com.norbetro.model.PromoItem;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty default keeps getCount and getItemAt working when the constructor gets null.
	 */
	private List<PromoItem> items = new ArrayList<PromoItem>();

	public ToolsAdapter(Context context, List<PromoItem> items) {
		this.context = context;
		if (items != null)
			this.items = items;
	}
	
	public PromoItem getItemAt(int position) {
		if (position < 0 || position >= items.size())
			return null;
		return items.get(position);
	}

	public void setItems(List<PromoItem> items) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_main_tools, null);
			TextView nameView = (TextView) convertView.findViewById(R.id.main_tools_item_name);
			NetworkImageView iconView = (NetworkImageView) convertView.findViewById(R.id.main_tools_item_icon);
			iconView.setColorMaskEnable(true);
			iconView.setColorStateList(DisplayUtils.createColorStateList(Color.TRANSPARENT, Color.parseColor("#2A000000")));
			View verticalLine = convertView.findViewById(R.id.main_tools_item_vertical_line);
			View horizontalLine = convertView.findViewById(R.id.main_tools_item_horizontal_line);
			
			holder = new ViewHolder();
			holder.nameView = nameView;
			holder.iconView = iconView;
			holder.verticalLine = verticalLine;
			holder.horizontalLine = horizontalLine;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PromoItem item = getItemAt(position);
		// A missing item gets an empty name and an empty icon URL rather than values left from a
		// recycled cell.
		holder.nameView.setText(item == null ? "" : item.getName());
		holder.iconView.setDefaultImageResId(R.drawable.main_icon_tools_default);
		holder.iconView.setImageUrl(item == null ? "" : item.getIconUrl());
		
		// Every fourth cell (positions 3, 7, 11 and so on) closes a row, so it hides the vertical
		// divider.
		if ((position + 1) % 4 == 0) {
			holder.verticalLine.setVisibility(View.GONE);
		} else {
			holder.verticalLine.setVisibility(View.VISIBLE);
		}
		
		// Both sides are ceiling divisions by four: the left is this cell's 1-based row and the
		// right is the total row count. With 10 items, position 8 gives row 3 of 3 and hides the
		// line, while position 7 gives row 2 and keeps it.
		if ((position + 1) / 4 + ((position + 1) % 4 == 0 ? 0 : 1) == (getCount() / 4 + ((getCount() % 4 == 0 ? 0 : 1)))) {
			holder.horizontalLine.setVisibility(View.GONE);
		} else {
			holder.horizontalLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView nameView;
		NetworkImageView iconView;
		View verticalLine;
		View horizontalLine;
	}

}
