package com.talvavel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talvavel.base.MygiftBase;

import java.util.ArrayList;

/**
 * 我的奖品的两个子页: coupons, then awards; titles for the indicator.
 */
public class MyGiftTabPagerAdater extends PagerAdapter {
	private static final String[] TITLES = { "优惠券", "奖品" };
	private ArrayList<MygiftBase> mPagerList;

	public MyGiftTabPagerAdater(ArrayList<MygiftBase> mPagerList) {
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
