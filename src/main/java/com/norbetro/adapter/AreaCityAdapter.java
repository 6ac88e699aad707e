/*
 * Adapts a list of City objects into rows inflated from item_area_city. Each row shows the city's
 * Chinese name, and the location marker is hidden. When the adapter is built with a positive
 * maxWidth, setCityText measures each name at the area_normal_text_size dimension against the row
 * width minus the text view's padding, and long names shrink from size 15 to 12. A ViewHolder
 * stored in each row's tag lets recycled rows skip findViewById.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.City;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaCityAdapter extends BaseAdapter {
	private Context context;
	private List<City> cities = new ArrayList<City>();
	private float textSize;
	private int maxWidth;

	/**
	 * The list is kept by reference; a null list leaves the empty default, so getCount returns 0.
	 * maxWidth stays 0 here, so names are never shrunk.
	 */
	public AreaCityAdapter(Context context, List<City> cities) {
		this.context = context;
		textSize = context.getResources().getDimension(
				R.dimen.area_normal_text_size);
		if (cities != null) {
			this.cities = cities;
		}
	}

	public AreaCityAdapter(Context context, List<City> cities, int maxWidth) {
		this.context = context;
		textSize = context.getResources().getDimension(
				R.dimen.area_normal_text_size);
		this.maxWidth = maxWidth;
		if (cities != null) {
			this.cities = cities;
		}
	}

	private void setCityText(TextView nameView, String name) {
		if (nameView == null) {
			return;
		}
		// Example: maxWidth 200 with 10 px padding on each side leaves 180. A name measuring 180
		// or more gets size 12; anything narrower gets 15.
		if (maxWidth <= 0) {
			nameView.setTextSize(15);
			nameView.setText(name);
		} else {
			int pl = nameView.getPaddingLeft();
			int pr = nameView.getPaddingRight();
			int ww = maxWidth - pl - pr;
			if (DisplayUtils.measureTextWidth(name, textSize) >= ww) {
				nameView.setTextSize(12);
				nameView.setText(name);
			} else {
				nameView.setTextSize(15);
				nameView.setText(name);
			}
		}

	}

	/**
	 * Returns null for an out-of-range position instead of throwing, and getItem passes that null
	 * on.
	 */
	public City getCity(int position) {
		if (position >= 0 && position < cities.size())
			return cities.get(position);
		return null;
	}

	public int getCount() {
		return cities.size();
	}

	public Object getItem(int position) {
		return getCity(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_area_city, null);

			TextView nameView = (TextView) convertView
					.findViewById(R.id.area_city_item_name_view);
			View locationView = (View) convertView
					.findViewById(R.id.area_city_item_location_view);

			holder = new ViewHolder();
			holder.nameView = nameView;
			holder.locationView = locationView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Shows the Chinese name; the location marker is always hidden in this list.
		setCityText(holder.nameView, cities.get(position).getCityZh());
		holder.locationView.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		View locationView;
	}
}
