/*
 * Adds tab titles to BasePagerAdapter. Titles are looked up by position, so the list must hold
 * exactly two pages, coupons first and then awards; a third page would have no title entry.
 */
package com.talvavel.adapter;

import android.view.View;

import com.talvavel.base.MygiftBase;

import java.util.ArrayList;

/**
 * 我的奖品的两个子页: coupons, then awards; titles for the indicator.
 */
public class MyGiftTabPagerAdater extends BasePagerAdapter<MygiftBase> {
	private static final String[] TITLES = { "优惠券", "奖品" };

	public MyGiftTabPagerAdater(ArrayList<MygiftBase> mPagerList) {
		super(mPagerList);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	protected View getView(MygiftBase page) {
		return page.mRootView;
	}
}
