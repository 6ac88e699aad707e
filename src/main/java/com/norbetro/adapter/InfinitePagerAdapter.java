/*
 * Wraps another PagerAdapter so that a pager can swipe through its pages seemingly without end. It
 * reports a very large count and maps each virtual position back to a real page by taking the
 * remainder. Page creation, destruction and titles go through this mapping. The remaining
 * callbacks, including observer registration and state saving, are forwarded straight to the
 * delegate.
 */
package com.norbetro.adapter;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class InfinitePagerAdapter extends PagerAdapter {
    /**
     * Multiplies the real page count. For example, with 3 real pages getCount reports 3 × 2 ×
     * 40000 = 240000 virtual positions.
     */
    private static final int COUNT_FACTOR = 40000;
    private PagerAdapter delegate;

    public InfinitePagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;
    }

    public int getRealCount() {
        return delegate.getCount();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Maps the position back to a real page before destroying it. When there are 3 or fewer
        // real pages, the same real page is instantiated again right away.
        int realPosition=position%getRealCount();
        delegate.destroyItem(container, realPosition, object);
        // 实际页数不超过3时，销毁后重新instantiateItem该页
        if(getRealCount()<=3) {
            instantiateItem(container,realPosition);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // A single page is reported as count 1, so it neither scrolls nor wraps.
        return getRealCount()==1? 1 : getRealCount() * 2 * COUNT_FACTOR;
    }

    @Override
    public int getItemPosition(Object object) {
        return delegate.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int realPosition = position % getRealCount();
        return delegate.getPageTitle(realPosition);
    }

    @Override
    public float getPageWidth(int position) {
        return delegate.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 real pages, virtual position 120001 maps to real page 120001 % 3 =
        // 2.
        int realPosition = position % getRealCount();
        return delegate.instantiateItem(container, realPosition);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view,object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Notifies the delegate first and then this adapter, so the pager rechecks its items after
        // the delegate has updated.
        delegate.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer is attached to the delegate, so changes the delegate reports reach the
        // pager directly.
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state,loader);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        delegate.setPrimaryItem(container,position,object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }
}
