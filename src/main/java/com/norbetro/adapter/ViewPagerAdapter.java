/*
 * Serves a fixed array of already-built views as pager pages. instantiateItem detaches the page's
 * view from any parent, adds it to the container and returns the view itself as the page key. That
 * is why isViewFromObject compares by identity.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerAdapter<T extends View> extends PagerAdapter {
	private T[] views;

	public ViewPagerAdapter(Context context, T[] views) {
		this.views = views;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only a view that is still attached to a parent is removed.
		if (views!=null&&position < views.length) {
			View v = views[position];
			if (v.getParent() != null && (null != container)) {
				container.removeView(v);
			}
		}
	}

	public int getCount() {
		return views.length;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		if(null==container||views==null||position>=views.length){
			return null;
		}
		View v = views[position];
		if (v.getParent() != null) {
			container.removeView(v);
		}
		container.addView(v, 0);
		return v;
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
