/*
 * Shows the user's training-plan card inside flContent, switching between a joined-plan view and a
 * no-plan view depending on the server reply. initViews inflates both layouts and sets the
 * activity field, so it must run before RegisterListener and GetDataFromServer, which use them.
 * GetDataFromServer posts with the current user's cookie store. A "-2" ret shows the no-plan view;
 * any other reply goes to Paste. Paste parses a Plan into plan and info, fills the text views,
 * plays a frame animation and, depending on ret, opens a share, prize or lottery screen.
 * CustomizationPlan joins a plan and then reloads through GetDataFromServer.
 */
package com.talvavel.activity.train.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.function.me_lottery;
import com.talvavel.activity.function.me_lottery_dialog;
import com.talvavel.activity.function.me_mygift_dialog;
import com.talvavel.activity.tab.train.SignIn;
import com.talvavel.activity.tab.train.TrainPlan;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseItem;
import com.talvavel.domian.Plan;
import com.talvavel.utils.ModuleUtils;
import com.talvavel.utils.PrefUtils;
import com.talvavel.utils.timeutils;

import org.json.JSONException;
import org.json.JSONObject;

public class My21DayItem extends BaseItem implements View.OnClickListener {
	private View My21DayView;
	// 没有训练计划的视图
	private View UnplanView;
	private MainActivity activity;
	private TextView tv_goal_21train;
	private TextView tv_consume_21train;
	private TextView tv_days_21train;
	private TextView tv_name_21train;
	private TextView tv_end_21train;
	private ImageView iv_share_21train;
	private ImageView iv_nex_21train;
	private ImageView iv_count_21train;
	private TextView tv_plan_unplaning;
	private TextView tv_lottery_unplaning;
	/**
	 * Indexed by planID - 1 in Paste, so planID 1, 2 and 3 map to these three names in order.
	 */
	private String title[] = { "21天健康计划", "21减脂计划", "21魔鬼计划" };
	private Plan plan;
	/**
	 * First entry of plan.rep, set only in Paste; Share and IsFiristComplete read it, so they can
	 * run only after a successful Paste.
	 */
	private Plan.PlanInfo info;
	private AnimationDrawable ani;

	public My21DayItem(Activity activity) {
		super(activity);
	}

	// 初始化数据
	@Override
	public void initData() {
		System.out.println("-------》my21更新数据2");
		GetDataFromServer(true);
	}

	// 互动响应
	@Override
	public void RegisterListener() {
		tv_lottery_unplaning.setOnClickListener(this);
		tv_plan_unplaning.setOnClickListener(this);
		iv_share_21train.setOnClickListener(this);
		iv_nex_21train.setOnClickListener(this);
	}

	public void init() {
		System.out.println("---->init");
	}

	// 初始化视图
	@Override
	public void initViews() {
		// The host must be a MainActivity; this field is also what GetDataFromServer passes to
		// ModuleUtils.Login.
		activity = (MainActivity) mActivity;
		My21DayView = View.inflate(activity, R.layout.item_day_twenty_one, null);
		UnplanView = View.inflate(activity, R.layout.item_day_unplaning, null);
		tv_goal_21train = (TextView) My21DayView
				.findViewById(R.id.tv_goal_21train);
		tv_consume_21train = (TextView) My21DayView
				.findViewById(R.id.tv_consume_21train);
		tv_days_21train = (TextView) My21DayView
				.findViewById(R.id.tv_days_21train);
		tv_name_21train = (TextView) My21DayView
				.findViewById(R.id.tv_name_21train);
		tv_plan_unplaning = (TextView) UnplanView
				.findViewById(R.id.tv_plan_unplaning);
		tv_lottery_unplaning = (TextView) UnplanView
				.findViewById(R.id.tv_lottery_unplaning);
		tv_end_21train = (TextView) My21DayView
				.findViewById(R.id.tv_end_21train);
		iv_share_21train = (ImageView) My21DayView
				.findViewById(R.id.iv_share_21train);
		iv_nex_21train = (ImageView) My21DayView.findViewById(R.id.iv_nex_21train);
		iv_count_21train = (ImageView) My21DayView.findViewById(R.id.iv_count_21train);
	}

	// 是否显示未参加计划时的对话框
	private void IsWarn() {
		System.out.println("---->sdsa");
		// Daily gate: "warnstr" stores today's timeutils.yearToDay() value, so the check below
		// runs at most once per day, however often the data reloads.
		if (!PrefUtils.getString(mActivity, "warnstr", "").equals(
				timeutils.yearToDay())) {
			PrefUtils.setString(mActivity, "warnstr", timeutils.yearToDay());
			// The "warn" preference defaults to false here, so the join dialog opens unless that
			// flag has been stored as true.
			if (!PrefUtils.getBoolean(mActivity, "warn", false)) {
				Intent intent1 = new Intent(mActivity, me_mygift_dialog.class);
				intent1.putExtra("id", 3);
				mActivity.startActivityForResult(intent1, 2);
			}
		}
	}

	// 是否弹出第一次完成计划时的对话框
	private void IsFiristComplete() {
		// 第一次完成计划
		if (info.kcal >= info.targetkcal) {
			if (!PrefUtils.getString(mActivity, "seven", "").equals(
					timeutils.yearToDay())) {
				PrefUtils.setString(mActivity, "seven", timeutils.yearToDay());
				Share();
			}
		}
		// 第一次完成21天计划
		if (info.plan_type == 21) {
			if (!PrefUtils.getString(mActivity, "twentyone", "").equals(
					timeutils.yearToDay())) {
				PrefUtils.setString(mActivity, "twentyone",
						timeutils.yearToDay());
				System.out.println("----->info");
				Share();
			}
		}
	}

	/**
	 * count must not exceed the 22 entries of da; Paste passes plan_type + 1, so plan_type may be
	 * at most 21.
	 */
	public void AddFrame(int count) {
		int da[] = { R.drawable.a_0, R.drawable.a_1, R.drawable.a_2,
				R.drawable.a_3, R.drawable.a_4, R.drawable.a_5, R.drawable.a_6,
				R.drawable.a_7, R.drawable.a_8, R.drawable.a_9, R.drawable.a_10,
				R.drawable.a_11, R.drawable.a_12, R.drawable.a_13,
				R.drawable.a_14, R.drawable.a_15, R.drawable.a_16,
				R.drawable.a_17, R.drawable.a_18, R.drawable.a_19,
				R.drawable.a_20, R.drawable.a_21 };
		// 加载动画
		ani = new AnimationDrawable();
		// Example: count 8 adds a_0 through a_7 at 100 ms each, an 800 ms animation.
		for (int i = 0; i < count; i++) {
			ani.addFrame(mActivity.getResources().getDrawable(da[i]), 100);
		}
		// One-shot playback stops on the last added frame, so the image rests on frame count - 1.
		ani.setOneShot(true);
		// 设置背景
		iv_count_21train.setBackgroundDrawable(ani);
		// start is posted to the view's message queue so it runs after the new background has been
		// set.
		iv_count_21train.post(new Runnable() {

			@Override
			public void run() {
				ani.start();

			}
		});
	}

	// 从服务器获取数据
	public void GetDataFromServer(final boolean iswarn) {
		HttpUtils utils = new HttpUtils();
		// With no cookie store, a login is started first; the store is read again on the next
		// line.
		if (((rrfApp) mActivity.getApplication()).getCurrentUser().getCookiestore() == null) {
			ModuleUtils.Login(activity);
		}
		utils.configCookieStore(((rrfApp) mActivity.getApplication())
				.getCurrentUser().getCookiestore());
		utils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/servlet/PlanTrainServlet?type=getAllOfPlanInfo",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// Views are cleared only after the body parses as JSON, so an
							// unparseable reply leaves the current view on screen; that exception,
							// like any thrown by Paste, is only printed.
							flContent.removeAllViews();
							// ret is compared as a string; every value other than "-2" is treated
							// as having a plan.
							if (object.optString("ret").equals("-2")) {
								flContent.addView(UnplanView);
								if (iswarn) {
									IsWarn();
								}
							} else {
								flContent.addView(My21DayView);
								Paste(responseInfo.result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	
	/**
	 * Switches to the no-plan view locally without contacting the server; plan and info keep their
	 * previous values.
	 */
	public void CancelPlan(){
		flContent.removeAllViews();
		flContent.addView(UnplanView);
	}
	
	// 返回参加计划后的数据
	private void Paste(String result) {
		Gson gson = new Gson();
		System.out.println("---->hehe" + result);
		plan = gson.fromJson(result, Plan.class);
		info = plan.rep.get(0);
		// Truncates to one decimal place: 12.37 × 10 = 123.7, floor gives 123, and dividing by 10
		// gives 12.3.
		info.setKcal(Math.floor(info.kcal * 10) / 10);
		// A 21-day plan gives 22 frames, a_0 to a_21; a 7-day plan gives 8.
		AddFrame(info.plan_type + 1);
		// 依次填入数据
		tv_goal_21train.setText(String.valueOf(info.targetkcal));
		tv_consume_21train.setText(String.valueOf(info.kcal));
		tv_days_21train.setText(String.valueOf(info.surplusluttery));
		tv_name_21train.setText(title[info.planID - 1]);
		tv_end_21train
				.setText("距离计划截止还有" + info.surplusday + "天");
		// "1" to "4" run the daily completion checks, "5" shows the prize, and "6" and "7" open
		// the lottery dialog; "-2" and any other value only fill the views.
		switch (plan.ret) {
		case "-2":
			break;
		case "1":
			System.out.println("----->info" + info.kcal);
			IsFiristComplete();
			break;
		case "2":
			System.out.println("----->info" + info.kcal);
			IsFiristComplete();
			break;
		case "3":
			System.out.println("----->info" + info.kcal);
			IsFiristComplete();
			break;
		case "4":
			System.out.println("----->info" + info.kcal);
			IsFiristComplete();
			break;
		case "5":
			// 显示奖品信息
			Intent intent2 = new Intent(mActivity, SignIn.class);
			intent2.putExtra("id", 3);
			System.out.println("------>intent2");
			// Prize details come from the first entry of plan.resp, a different list from the rep
			// list that info comes from.
			intent2.putExtra("url", plan.resp.get(0).picturelink);
			intent2.putExtra("name", plan.resp.get(0).prizename);
			mActivity.startActivity(intent2);
			break;
		// "6" and "7" open the same dialog with identical extras.
		case "6":
			System.out.println("-----》aaa");
			Intent intent = new Intent(mActivity, me_lottery_dialog.class);
			intent.putExtra("id", 2);
			intent.putExtra("planid", info.plan_type);
			mActivity.startActivity(intent);
			break;
		case "7":
			Intent intent1 = new Intent(mActivity, me_lottery_dialog.class);
			intent1.putExtra("id", 2);
			intent1.putExtra("planid", info.plan_type);
			mActivity.startActivity(intent1);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nex_21train:
			Intent intent3 = new Intent(mActivity, TrainPlan.class);
			// plan is null until Paste has run, so the TrainPlan screen then receives no plan;
			// results come back with request code 3.
			intent3.putExtra("plan", plan);
			mActivity.startActivityForResult(intent3, 3);
			break;
		case R.id.iv_share_21train:
			Share();
			break;
		case R.id.tv_plan_unplaning:
			// 参加计划
			System.out.println("---->"
					+ PrefUtils.getBoolean(mActivity, "warn", true));
			// Unlike IsWarn, this click skips both the daily gate and the "warn" flag and always
			// opens the join dialog with request code 2.
			Intent intent1 = new Intent(mActivity, me_mygift_dialog.class);
			intent1.putExtra("id", 3);
			mActivity.startActivityForResult(intent1, 2);
			break;
		case R.id.tv_lottery_unplaning:
			// 抽奖
			Intent intent = new Intent(mActivity, me_lottery.class);
			mActivity.startActivity(intent);
			break;
		}
	}

	// 分享接口
	private void Share() {
		Intent intent = new Intent(mActivity, SignIn.class);
		intent.putExtra("id", 2);
		// 21天计划
		if (info.plan_type == 21) {
			intent.putExtra("planid", 21);
			intent.putExtra("plan", plan);
		} else {
			if (info.kcal >= info.targetkcal) {
				System.out.println("----->targetkcal");
				intent.putExtra("planid", 7);
				intent.putExtra("plan", plan);
			} else {
				intent.putExtra("planid", 0);
				intent.putExtra("plan", plan);
			}
		}
		mActivity.startActivity(intent);
	}

	// 参加计划
	public void CustomizationPlan(int id) {
		HttpUtils utils = new HttpUtils();
		utils.configCookieStore(((rrfApp) mActivity.getApplication())
				.getCurrentUser().getCookiestore());
		utils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/servlet/PlanTrainServlet?type=joinplan&planID=" + id,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// 成功则重新获取数据
							JSONObject object = new JSONObject(arg0.result);
							// ret is read as an int here, whereas GetDataFromServer compares it as
							// a string.
							if (object.optInt("ret") == 1) {
								System.out.println("----->my21更新数据1");
								GetDataFromServer(true);
							} else {
								Toast.makeText(mActivity, "参加计划失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	/** 
     * 尝试回收AnimationDrawable
     *  
     * @param animationDrawables 
     */  
    private void tryRecycleAnimationDrawable(AnimationDrawable animationDrawables) {  
        // Stops the animation, recycles the bitmap of each BitmapDrawable frame and clears all
        // callbacks; the drawable's frames cannot be drawn afterwards.
        if (animationDrawables != null) {  
            animationDrawables.stop();  
            for (int i = 0; i < animationDrawables.getNumberOfFrames(); i++) {  
                Drawable frame = animationDrawables.getFrame(i);  
                if (frame instanceof BitmapDrawable) {  
                    ((BitmapDrawable) frame).getBitmap().recycle();  
                }  
                frame.setCallback(null);  
            }  
            animationDrawables.setCallback(null);  
        }  
    }  
}
