/*
 * Hosts the app's four main tabs in a ViewPager kept in step with a bottom RadioGroup, and routes
 * results from child screens to the tab that needs them. On setup it finishes the other tracked
 * activities, builds the tab pagers in a fixed order (train, community, activity, me) and fetches
 * the user's profile with the current user's cookies. The pager index, the radio child index and
 * the request-code handlers in onActivityResult all assume that same order, so adding or moving a
 * tab means changing all three. A second back press within three seconds exits the app.
 */
package com.talvavel.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.playbike.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.activity.tab.ActivityTab;
import com.talvavel.activity.tab.CommunityTab;
import com.talvavel.activity.tab.MeTab;
import com.talvavel.activity.tab.TrainTab;
import com.talvavel.activity.train.item.My21DayItem;
import com.talvavel.adapter.MainPagerAdapter;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseActivity;
import com.talvavel.base.BasePager;
import com.talvavel.domian.UserInfo;
import com.talvavel.utils.PrefUtils;
import com.talvavel.utils.timeutils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
	private ViewPager vp_main;
	private RadioGroup rg_group;
	private RadioButton rb_train;
	private RadioButton rb_community;
	private RadioButton rb_activity;
	private RadioButton rb_me;
	
	public FrameLayout fl_login_main;
	public ArrayList<BasePager> mPagerList;
	UserInfo info;
	private boolean isMIAN = false;
	
	/**
	 * Static handle to the running screen; it is null until initData has run and is replaced each
	 * time a new instance initialises.
	 */
	private static MainActivity instance = null;
	public static synchronized MainActivity getInstance() {
		return instance;
	}
	@Override
	protected int getContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected void initData() {
		instance = this;
		//退出非Main界面
		int numactivity = rrfApp.getInstance().getActivitys().size()-1;
		if(numactivity>0){
			for(int i = 0 ; i < rrfApp.getInstance().getActivitys().size()-1 ; i++){
				rrfApp.getInstance().getActivitys().get(i).finish();
			}
		}
		rb_train.setChecked(true);
		// The list order fixes each tab's index (0 train, 1 community, 2 activity, 3 me), which
		// must match the radio buttons and the casts in onActivityResult.
		mPagerList = new ArrayList<BasePager>();
		mPagerList.add(new TrainTab(this));
		mPagerList.add(new CommunityTab(this));
		mPagerList.add(new ActivityTab(this));
		mPagerList.add(new MeTab(this));
		
		vp_main.setAdapter(new MainPagerAdapter(mPagerList));
		
		getInfoFromServer();
	}
	@Override
	protected void initView() {
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		rg_group = (RadioGroup) findViewById(R.id.rg_group);
		rb_train = (RadioButton) findViewById(R.id.rb_train);
		rb_community = (RadioButton)findViewById(R.id.rb_community);
		rb_activity = (RadioButton)findViewById(R.id.rb_activity);
		rb_me = (RadioButton)findViewById(R.id.rb_me);
		rb_me = (RadioButton)findViewById(R.id.rb_me);
		
		fl_login_main = (FrameLayout)findViewById(R.id.fl_login_main);
		// mRootView comes from BaseActivity and is placed inside the login frame here.
		fl_login_main.addView(mRootView);
		
	}
	@Override
	protected void RegisterListener() {

		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_train:
					vp_main.setCurrentItem(0,false);//切换当前页面是否显示动画
					break;
				case R.id.rb_community:
					vp_main.setCurrentItem(1,false);
					break;
				case R.id.rb_activity:
					vp_main.setCurrentItem(2,false);
					break;
				case R.id.rb_me:
					vp_main.setCurrentItem(3,false);
					break;
				
				default:
					break;
				}
			}
		});

		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int positon, float offset,
					int offsetPixles) {
			}

			@Override
			public void onPageSelected(int positon) {
				((RadioButton) rg_group.getChildAt(positon)).setChecked(true);
				// Each tab is re-initialised on every selection, and the train tab also has its
				// first inner item, a My21DayItem, reload its data from the server.
				mPagerList.get(positon).inits();
				if(mPagerList.get(positon) instanceof TrainTab){
					System.out.println("----->my21day3");
					((My21DayItem)((TrainTab)mPagerList.get(positon)).mPagerList.get(0)).GetDataFromServer(false);
				}
			}});
		
		// The first tab is initialised here because no page-selected callback marks the page shown
		// at start.
		mPagerList.get(0).inits();
	}
	public UserInfo getInfoFromServer(){
		HttpUtils httpUtils = new HttpUtils();
		// Reuses the current user's cookie store, so the request carries that session's cookies.
		httpUtils.configCookieStore(rrfApp.getInstance().getCurrentUser().getCookiestore());
		String url = "http://appserver.example/PersonalInfoCheckOut";
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info_) {
				String string = info_.result;
				Gson gson = new Gson();
				// The JSON body is mapped onto UserInfo and also stored on the application object
				// for other screens to read.
				info=gson.fromJson(string, UserInfo.class);
				rrfApp.getInstance().setUserInfo(info);
				System.out.println("----->userinfo"+info.getRet());
			}
		});
		// The request is asynchronous, so this returns whatever info held before it; the new value
		// arrives only in onSuccess.
		return info;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("----大家好");
		// The request code tells which child screen returned, and each case reaches a tab by its
		// fixed index; any exception inside a try is discarded, so a missing or differently typed
		// tab does not stop result handling.
		switch (requestCode) {
		case 1:
			// Case 1 shows the signed-in label only when the stored date equals today's value from
			// timeutils.yearToDay.
			if(PrefUtils.getString(this, "date", "").equals(timeutils.yearToDay())){
				tv_sign_in_base.setText("已签到");
			}else{
				tv_sign_in_base.setText("签到");
			}
			break;
		case 2:
			// Case 2 passes the returned id extra, or 0 when it is absent, to the 21-day item's
			// plan customisation.
			try{
				System.out.println("---->"+data.getIntExtra("id", 0));
				((My21DayItem)((TrainTab)mPagerList.get(0)).mPagerList.get(0)).CustomizationPlan(data.getIntExtra("id", 0));
			}catch(Exception e){}
			break;
		case 3:
			try{
				System.out.println("---->plan");
				// Only result codes 1 and -3 cancel the plan, and both stored plan keys are then
				// emptied.
				if(resultCode==1||resultCode==-3){
					((My21DayItem)((TrainTab)mPagerList.get(0)).mPagerList.get(0)).CancelPlan();
					PrefUtils.setString(mActivity, "twentyone", "");
					PrefUtils.setString(mActivity, "seven", "");
				}
			}catch(Exception e){}
			break;
		case 4:
			try{
				System.out.println("---->Award");
				((MeTab)mPagerList.get(3)).Award();
			}catch(Exception e){}
			break;
		case 5:
			try{
				System.out.println("---->feedback");
				((My21DayItem)((TrainTab)mPagerList.get(0)).mPagerList.get(0)).GetDataFromServer(false);
			}catch(Exception e){}
			break;
		case 6:
			try{
				System.out.println("---->feedback6");
				((MeTab)mPagerList.get(3)).inits();
			}catch(Exception e){}
			break;
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// isMIAN is true only for three seconds after a first press, set and cleared by a
		// background thread; a press inside that window exits through the application object.
		if(isMIAN){
			((rrfApp)getApplication()).exit();
		}else{
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			Thread thread = new Thread(){
				@Override
				public void run() {
					try {
						isMIAN = true;
						sleep(3000);
						isMIAN = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					super.run();
					interrupt();
				}
			};
			thread.start();
		}	
	}

}
