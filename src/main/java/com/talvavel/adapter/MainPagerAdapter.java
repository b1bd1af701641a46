/*
 * Reuses each pager's prebuilt mRootView instead of creating a view, so ViewPager adds and removes
 * the same view as the page scrolls in and out.
 */
package com.talvavel.adapter;

import android.view.View;

import com.talvavel.base.BasePager;

import java.util.ArrayList;

/**
 * 首页四个标签页: each page is the pager's mRootView.
 */
public class MainPagerAdapter extends BasePagerAdapter<BasePager> {

	public MainPagerAdapter(ArrayList<BasePager> mPagerList) {
		super(mPagerList);
	}

	@Override
	protected View getView(BasePager page) {
		return page.mRootView;
	}
}
