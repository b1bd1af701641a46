/*
 * Adds tab titles to BasePagerAdapter. Titles are looked up by position, so the list must hold
 * exactly three pages, in the same order as TITLES; any extra page has no title entry.
 */
package com.talvavel.adapter;

import android.view.View;

import com.talvavel.base.BaseItem;

import java.util.ArrayList;

/**
 * 训练页的三个子页: My21DayItem, FreeTrainItem, VistaTrainItem; titles for the indicator.
 */
public class TabPagerAdater extends BasePagerAdapter<BaseItem> {
	private static final String[] TITLES = { "21天计划", "自由训练", "实景训练" };

	public TabPagerAdater(ArrayList<BaseItem> mPagerList) {
		super(mPagerList);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	protected View getView(BaseItem page) {
		return page.mRootView;
	}
}
