package com.talvavel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talvavel.base.BaseItem;

import java.util.ArrayList;

/**
 * 训练页的三个子页: My21DayItem, FreeTrainItem, VistaTrainItem; titles for the indicator.
 */
public class TabPagerAdater extends PagerAdapter {
	private static final String[] TITLES = { "21天计划", "自由训练", "实景训练" };
	private ArrayList<BaseItem> mPagerList;

	public TabPagerAdater(ArrayList<BaseItem> mPagerList) {
		this.mPagerList = mPagerList;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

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
		View view = mPagerList.get(position).mRootView;
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
