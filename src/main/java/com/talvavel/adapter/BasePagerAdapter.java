/*
 * Builds each page on demand by asking the subclass for the item's view, adding it to the
 * ViewPager container and returning that view as the page key. isViewFromObject therefore compares
 * by identity, and destroyItem removes that same view. The list is held by reference, so getCount
 * reflects its size at the time of each call.
 */
package com.talvavel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Base of the pager adapters: one page for each item of the list it was given, shown as the view
 * getView gives for the item.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
	private ArrayList<T> mPagerList;

	public BasePagerAdapter(ArrayList<T> mPagerList) {
		this.mPagerList = mPagerList;
	}

	protected abstract View getView(T page);

	@Override
	public int getCount() {
		return mPagerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(mPagerList.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
