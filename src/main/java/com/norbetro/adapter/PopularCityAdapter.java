/*
 * Binds a list of city name strings to rows from item_popular_city, reusing a ViewHolder kept in
 * each row's tag. The entry equal to "定位" is shown with its location marker visible. Every other
 * row hides the marker, which also resets a recycled row that showed it.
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

public class PopularCityAdapter extends BaseAdapter {
	private Context context;
	private List<String> cityNames = new ArrayList<String>();

	/**
	 * The list is kept by reference; null leaves the empty default, so getCount returns 0.
	 */
	public PopularCityAdapter(Context context, List<String> cityNames) {
		this.context = context;
		if (cityNames != null) {
			this.cityNames = cityNames;
		}
	}

	public String getCityName(int position) {
		if (position >= 0 && position < cityNames.size()) {
			return cityNames.get(position);
		}
		return null;
	}

	/**
	 * A null list is ignored without a refresh. Otherwise the new list replaces the old one by
	 * reference and the view is told to redraw.
	 */
	public void setCityNames(List<String> cityNames) {
		if (cityNames != null) {
			this.cityNames = cityNames;
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return cityNames.size();
	}

	public Object getItem(int position) {
		return getCityName(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_popular_city,
					null);

			TextView nameView = (TextView) convertView
					.findViewById(R.id.popular_city_item_name_view);
			View locationView = (View) convertView
					.findViewById(R.id.popular_city_item_location_view);

			holder = new ViewHolder();
			holder.nameView = nameView;
			holder.locationView = locationView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(cityNames.get(position));
		if (cityNames.get(position).equals("定位")) {
			holder.locationView.setVisibility(View.VISIBLE);
		} else
			holder.locationView.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		View locationView;
	}
}
