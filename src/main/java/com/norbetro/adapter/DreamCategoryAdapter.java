/*
 * Shows DreamType categories as icon-and-name cells from item_dream_category, reusing a ViewHolder
 * kept in each recycled cell's tag. The icon is found at bind time by name rather than from a
 * fixed table: getIconResId builds a drawable name from the category code and resolves it in the
 * app's own package.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.DreamType;

import java.util.ArrayList;
import java.util.List;

public class DreamCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<DreamType> categories = new ArrayList<DreamType>();

	public DreamCategoryAdapter(Context context, List<DreamType> categories) {
		this.context = context;
		if (categories != null) {
			this.categories = categories;
		}
	}

	/**
	 * Example: a category with id 0 and code "love" resolves "dream_icon_category_love".
	 * getIdentifier returns 0 when no drawable has that name, so a missing drawable, a null
	 * category and a non-zero id all give 0.
	 */
	public int getIconResId(DreamType category) {
		int resId = 0;
		if (category != null && category.getCategoryId() == 0) {
			// 只有分类标识为0时才按代码查找图标
			String pk = context.getPackageName();
			String iconName = "dream_icon_category_" + category.getCode();
			resId = context.getResources().getIdentifier(iconName, "drawable",
					pk);
		}
		return resId;
	}

	public DreamType getCategory(int position) {
		if (position >= 0 && position < categories.size())
			return categories.get(position);
		return null;
	}

	public int getCount() {
		return categories.size();
	}

	public Object getItem(int position) {
		return getCategory(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_dream_category,
					null);

			ImageView iconView = (ImageView) convertView
					.findViewById(R.id.dream_category_item_image_view);
			TextView nameView = (TextView) convertView
					.findViewById(R.id.dream_category_item_text_view);

			holder = new ViewHolder();
			holder.iconView = iconView;
			holder.nameView = nameView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null category still binds: the name is set to empty text and getIconResId returns 0.
		DreamType category = null;
		if (categories != null) {
			category = categories.get(position);
		}
		if (category != null) {
			holder.nameView.setText(category.getName());
		} else {
			holder.nameView.setText("");
		}
		holder.iconView.setImageResource(getIconResId(category));
		return convertView;
	}

	private class ViewHolder {
		ImageView iconView;
		TextView nameView;
	}
}
