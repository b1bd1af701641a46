/*
 * Home training tab. It shows three training pages in a ViewPager with a tab indicator, and it
 * drives the host's rank and sign-in buttons. initViews inflates the layout. initData builds the
 * page list and updates the sign-in label from the date saved in preferences. RegisterListener
 * attaches this tab to the host buttons and to page changes. onPageSelected asks only the
 * VistaTrainItem page to refresh.
 */
package com.talvavel.activity.tab;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.tab.train.Rank;
import com.talvavel.activity.tab.train.SignIn;
import com.talvavel.activity.train.item.FreeTrainItem;
import com.talvavel.activity.train.item.My21DayItem;
import com.talvavel.activity.train.item.VistaTrainItem;
import com.talvavel.adapter.TabPagerAdater;
import com.talvavel.base.BaseItem;
import com.talvavel.base.BasePager;
import com.talvavel.utils.PrefUtils;
import com.talvavel.utils.timeutils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 训练首页
 * 
 */
public class TrainTab extends BasePager implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private MainActivity activity;
	public View TrainView;
	private ViewPager vp_menu_train;
	private TabPageIndicator indicator_train;
	public ArrayList<BaseItem> mPagerList;

	public TrainTab(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		System.out.println("----->initData");
		loadInicator();
		isSignUp();
	}

	/**
	 * 今天是否签到
	 */
	private void isSignUp(){
		// The label reads "已签到" only when the saved "date" string equals timeutils.yearToDay(). A
		// missing key gives "", which leaves the label at "签到".
		if(PrefUtils.getString(activity, "date", "").equals(timeutils.yearToDay())){
			activity.tv_sign_in_base.setText("已签到");
		}else{
			activity.tv_sign_in_base.setText("签到");
		}
	}
	
	@Override
	public void RegisterListener() {
		// These are the host's title-bar views. The other tabs hide them, so clicks arrive only
		// while this tab has made them visible.
		activity.ll_rank_base.setOnClickListener(this);
		activity.ll_sign_in_base.setOnClickListener(this);
		// Uses indicator_train, which loadInicator set up, so initData has to run before this.
		indicator_train.setOnPageChangeListener(this);
	}

	@Override
	public void initViews() {
		activity = (MainActivity) mActivity;
		TrainView = View.inflate(mActivity, R.layout.tab_train, null);
		vp_menu_train = (ViewPager) TrainView.findViewById(R.id.vp_menu_train);
		indicator_train = (TabPageIndicator) TrainView
				.findViewById(R.id.indicator_train);
	}

	private void loadInicator() {
		// List order fixes tab order: 0 is My21DayItem (selected first), 1 is FreeTrainItem and 2
		// is VistaTrainItem. onPageSelected indexes this same list.
		mPagerList = new ArrayList<BaseItem>();
		mPagerList.add(new My21DayItem(activity));
		mPagerList.add(new FreeTrainItem(activity));
		mPagerList.add(new VistaTrainItem(activity));
		vp_menu_train.setAdapter(new TabPagerAdater(mPagerList));
		indicator_train.setViewPager(vp_menu_train);
		indicator_train.setCurrentItem(0);
	}

	/**
	 * 显示首页
	 */
	@Override
	public void inits() {
		activity.tv_title_base.setText("21天");
		activity.ll_rank_base.setVisibility(View.VISIBLE);
		activity.ll_sign_in_base.setVisibility(View.VISIBLE);
		activity.tv_save_base.setVisibility(View.GONE);
		flContent.removeAllViews();
		flContent.addView(TrainView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sign_in_base:// 签到
			SignUp();
			break;
		case R.id.ll_rank_base:// 排名
			RankView();
			break;
		}
	}

	/**
	 * 显示排名
	 */
	private void RankView() {
		Intent intent=new Intent(activity,Rank.class);
		activity.startActivity(intent);
	}

	/**
	 * 签到
	 */
	private void SignUp() {
		Intent intent=new Intent(activity,SignIn.class);
		intent.putExtra("id", 1);
		// Passes id=1 and uses request code 1, so the sign-in result reaches the host activity's
		// onActivityResult.
		activity.startActivityForResult(intent,1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The position indexes mPagerList, so selecting page 2 calls refresh on the
		// VistaTrainItem. Other pages do nothing when selected.
		if (mPagerList.get(position) instanceof VistaTrainItem) {
			System.out.println("----->TrainTab");
			((VistaTrainItem) mPagerList.get(position)).refresh();
		}
	}

}
