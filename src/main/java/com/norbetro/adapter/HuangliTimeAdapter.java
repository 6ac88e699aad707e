/*
 * Supplies the rows of a time-slot list. Each row has a time, a section label, a good-or-bad icon,
 * and four text fields, all taken from a BannerItem's fields. The dashed connector lines above and
 * below are hidden at the ends of the list, and the row at selectedPosition is drawn with a yellow
 * highlight. A custom font is loaded once from the assets when the adapter is built and then
 * applied to the time text of each row that gets inflated.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.BannerItem;

import java.util.List;

public class HuangliTimeAdapter extends BaseAdapter {
	private List<BannerItem> items;
	private Context context;
	/**
	 * The value -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition=-1;// 高亮显示的数据项位置
	private Typeface typeface;

	public HuangliTimeAdapter(Context context, List<BannerItem> items) {
		this.context = context;
		this.items = items;
		// If loading the font fails, typeface stays null and initHolder leaves the time text in
		// the default font.
		try {
			this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/songti.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only when a row is first inflated, so the font is set once per view and not on every
	 * bind.
	 */
	private void initHolder(View contextView, HuangliTimeViewHolder holder) {
		if (contextView == null || holder == null) {
			return;
		}
		holder.dashTop = contextView.findViewById(R.id.huangli_time_item_dash_top);
		holder.dashBottom = contextView.findViewById(R.id.huangli_time_item_dash_bottom);
		holder.time = (TextView) contextView.findViewById(R.id.huangli_time_item_time_view);
		if (typeface != null) {
			holder.time.setTypeface(typeface);
		}
		holder.section = (TextView) contextView.findViewById(R.id.huangli_time_item_section_view);
		holder.good = (ImageView) contextView.findViewById(R.id.huangli_time_item_good_view);
		holder.rightLayout = contextView.findViewById(R.id.huangli_time_item_right_layout);
		holder.chongsha = (TextView) contextView.findViewById(R.id.huangli_time_item_chongsha_view);
		holder.godDirection = (TextView) contextView.findViewById(R.id.huangli_time_item_god_direction_view);
		holder.yi = (TextView) contextView.findViewById(R.id.huangli_time_item_yi_view);
		holder.ji = (TextView) contextView.findViewById(R.id.huangli_time_item_ji_view);
	}

	private void bindItem(HuangliTimeViewHolder holder, BannerItem item, int position) {
		if (holder == null || item == null) {
			return;
		}
		// The first row hides its top dash and the last row hides its bottom dash, which leaves
		// the line open at both ends. With a single row, the first-row branch applies.
		if (position == 0) {
			holder.dashTop.setVisibility(View.INVISIBLE);
			holder.dashBottom.setVisibility(View.VISIBLE);
		} else if (position == this.getCount() - 1) {
			holder.dashTop.setVisibility(View.VISIBLE);
			holder.dashBottom.setVisibility(View.INVISIBLE);
		} else {
			holder.dashTop.setVisibility(View.VISIBLE);
			holder.dashBottom.setVisibility(View.VISIBLE);
		}
		// The BannerItem fields are reused for other meanings: subtitle is the time, title is the
		// section, button is chongsha, content is godDirection, link is yi and image is ji.
		// enabled picks the good or bad icon.
		holder.time.setText(item.getSubtitle());
		holder.section.setText(item.getTitle());
		holder.good.setImageResource(item.isEnabled() ? R.drawable.huangli_icon_good : R.drawable.huangli_icon_bad);
		holder.chongsha.setText(item.getButton());
		holder.godDirection.setText(item.getContent());
		holder.yi.setText(item.getLink());
		holder.ji.setText(item.getImage());
		// Both branches set the color and background, so a recycled row never keeps the highlight
		// from its previous position.
		if (selectedPosition == position) {//黄色高亮
			holder.chongsha.setTextColor(context.getResources().getColor(R.color.colorMain));
			holder.rightLayout.setBackgroundResource(R.drawable.huangli_bg_time_item_yellow);
		} else {
			holder.chongsha.setTextColor(context.getResources().getColor(R.color.fortune_detail_text_color));
			holder.rightLayout.setBackgroundResource(R.drawable.huangli_bg_time_item_white);
		}

	}

	/**
	 * Only stores the position. The change shows after the caller calls notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null || position < 0 || position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HuangliTimeViewHolder holder;
		if (convertView == null) {
			holder = new HuangliTimeViewHolder();
			convertView = View.inflate(context, R.layout.item_huangli_time, null);
			initHolder(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (HuangliTimeViewHolder) convertView.getTag();
		}
		// Indexes items directly, so items must not be null whenever the list asks for a view.
		bindItem(holder, items.get(position), position);
		return convertView;
	}

	private class HuangliTimeViewHolder {
		View dashTop;
		View dashBottom;
		TextView time;
		TextView section;
		ImageView good;
		View rightLayout;
		TextView chongsha;
		TextView godDirection;
		TextView yi;
		TextView ji;
	}
}
