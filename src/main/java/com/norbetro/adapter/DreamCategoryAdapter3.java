/*
 * Supplies a list or grid widget with one text row per DreamType category. Enabled categories are
 * drawn with the selected background and a light text colour, and the others with the plain
 * background. The list is held by reference, so callers swap it through setCategories, which also
 * triggers a redraw. getView recycles rows through a ViewHolder stored as the row's tag.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.DreamType;

import java.util.ArrayList;
import java.util.List;

public class DreamCategoryAdapter3 extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty list so getCount and getCategoryAt still work when the constructor
	 * receives null; a list passed in is kept by reference, not copied.
	 */
	private List<DreamType> categories = new ArrayList<DreamType>();
	public DreamCategoryAdapter3(Context context, List<DreamType> categories) {
		this.context = context;
		if (categories != null)
			this.categories = categories;
	}
	
	/**
	 * Returns null for any index outside 0..size-1, such as -1 or size, instead of throwing, and
	 * getView relies on that.
	 */
	public DreamType getCategoryAt(int position) {
		if (position < 0 || position >= categories.size())
			return null;
		return categories.get(position);
	}

	/**
	 * A null argument is ignored, keeping the current list without a refresh.
	 */
	public void setCategories(List<DreamType> categories) {
		if (categories != null) {
			this.categories = categories;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategoryAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row gets a holder; a recycled row must carry the tag set here,
		// because the else branch casts it back.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_dream_object, null);
			TextView textView = (TextView) convertView.findViewById(R.id.common_dream_item_textview);
			holder = new ViewHolder();
			holder.textView = textView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DreamType category = getCategoryAt(position);
		if (category != null) {
			holder.textView.setText(category.getName());
			convertView.setBackgroundResource(category.isEnabled() ? R.drawable.dream_bg_category_selected : R.drawable.dream_bg_category);
			holder.textView.setTextColor(category.isEnabled() ? Color.parseColor("#ffffff") : Color.parseColor("#995d43"));
		} else {
			holder.textView.setText("");
			holder.textView.setTextColor(Color.parseColor("#ffffff"));
			convertView.setBackgroundResource(R.drawable.dream_bg_category);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView textView;
	}

}
