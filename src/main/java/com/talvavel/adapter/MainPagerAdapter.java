package com.talvavel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talvavel.base.BasePager;

import java.util.ArrayList;

/**
 * 首页四个标签页: each page is the pager's mRootView.
 */
public class MainPagerAdapter extends PagerAdapter {
	private ArrayList<BasePager> mPagerList;

	public MainPagerAdapter(ArrayList<BasePager> mPagerList) {
		this.mPagerList = mPagerList;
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
