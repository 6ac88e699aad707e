/*
 * Serves a list of already-built views as ViewPager pages, attaching a page's view to the
 * container on instantiation and removing it on destruction. The view itself is the page key, so
 * isViewFromObject compares by identity.
 */
package com.norbetro.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter2<T extends View> extends PagerAdapter {

	private List<T> views;

	public ViewPagerAdapter2(List<T> views) {
		this.views = views;
	}

	/**
	 * Null or empty lists are ignored, so the pager cannot be emptied through this method.
	 */
	public void setViews(List<T> views) {
		if (views != null && views.size() > 0) {
			this.views = views;
			notifyDataSetChanged();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (container == null) {
			return;
		}
		if (object instanceof View) {
			View view = (View) object;
			if (view.getParent() != null) {
				container.removeView(view);
			}
		}
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (container == null) {
			return null;
		}
		T view = null;
		if (views != null && views.size() > position) {
			view = views.get(position);
			// A View may have only one parent, so an attached view is removed before addView; this
			// call only detaches it from this container.
			if (view.getParent() != null) {
				container.removeView(view);
			}
			container.addView(view, 0);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
