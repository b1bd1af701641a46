/*
 * Lists the user's prizes on two pages, each a MygiftItem built with true or false, hosted in a
 * ViewPager and tied to a TabPageIndicator tab strip. initView binds the views and adds mRootView
 * to the frame, and initData builds the pages and the adapter. The back button closes the screen.
 * When a child activity returns with request code 1, the second page reloads its data from the
 * server.
 */
package com.talvavel.activity.function;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.example.playbike.R;
import com.talvavel.activity.train.item.MygiftItem;
import com.talvavel.adapter.MyGiftTabPagerAdater;
import com.talvavel.base.BaseActivity;
import com.talvavel.base.MygiftBase;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class me_mygift extends BaseActivity implements View.OnClickListener {
	private FrameLayout fl_mygift;
	private ViewPager vp_menu_mygift;
	private TabPageIndicator indicator_mygift;
	private MygiftItem mygift1;
	private MygiftItem mygift2;
	/**
	 * Page order follows insertion: index 0 is mygift1 and index 1 is mygift2, which is why the
	 * indicator starts at item 0.
	 */
	private ArrayList<MygiftBase> MyGiftPagerList;
	@Override
	protected int getContentView() {

		return R.layout.tab_me_mygift;
	}

	@Override
	protected void initData() {
		MyGiftPagerList = new ArrayList<MygiftBase>();
		mygift1 = new MygiftItem(mActivity,true);
		mygift2 = new MygiftItem(mActivity,false);
		MyGiftPagerList.add(mygift1);
		MyGiftPagerList.add(mygift2);
		vp_menu_mygift.setAdapter(new MyGiftTabPagerAdater(MyGiftPagerList));
		// The indicator is attached only after the pager has its adapter, because it builds its
		// tabs from that adapter.
		indicator_mygift.setViewPager(vp_menu_mygift);
		indicator_mygift.setCurrentItem(0);
	}

	@Override
	protected void initView() {
		fl_mygift = (FrameLayout) findViewById(R.id.fl_mygift);
		vp_menu_mygift = (ViewPager) findViewById(R.id.vp_menu_mygift);
		indicator_mygift = (TabPageIndicator) findViewById(R.id.indicator_mygift);

		fl_mygift.addView(mRootView);

		tv_title_base.setText("我的奖品");
		btn_fanhui_base.setVisibility(View.VISIBLE);
	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fanhui_base:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 refreshes only the second page, and only when that page already holds
		// adapter2, so a page that never loaded is not refetched here.
		if(requestCode==1){
			if(mygift2.adapter2!=null){
				System.out.println("------>mygift2.adapter2");
				mygift2.GetCoupon("http://gifts.example/servlet/PlanTrainServlet?type=awardinfo");
			}
		}
	}
}
