/*
 * Shows the progress of a 21-day training plan passed in through the launching Intent, and lets
 * the user read the plan's rules or give the plan up. initView binds the views, and initData fills
 * them from the first rep entry of the Plan. After a half-second pause on a worker thread, it
 * plays a frame animation sized by completed days and sets the circular percentage. The more
 * button toggles a dropdown PopupWindow that is built on first use. Its two items open either a
 * rules dialog or a confirm dialog that posts a give-up request and closes the activity with a
 * result code taken from the server's ret value.
 */
package com.talvavel.activity.tab.train;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseActivity;
import com.talvavel.domian.Plan;
import com.talvavel.utils.timeutils;
import com.talvavel.view.CirclePercentView;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainPlan extends BaseActivity implements View.OnClickListener {
	private TextView tv_name_health_plan;
	private TextView tv_days_health_plan;
	private TextView tv_date_health_plan;
	private TextView tv_remain_health_plan;
	private TextView tv_time_health_plan;
	private TextView tv_goal_health_plan;
	private TextView tv_compele_health_plan;
	private ImageView iv_animation_health_plan;
	private LinearLayout ll_all_health_plan;
	private FrameLayout fl_health_plan;
	private CirclePercentView cpv_circle_health_plan;
	/**
	 * Deserialized from the "plan" Intent extra in initData; every later read uses rep.get(0), so
	 * the extra must be present with at least one rep entry.
	 */
	private Plan plan;
	/**
	 * Rebuilt by each AddFrame call and started from a posted Runnable, so the frames begin only
	 * after the ImageView has taken the drawable.
	 */
	private AnimationDrawable ani;
	
	private TextView tv_rule_pop_plan;
	private TextView tv_cancel_pop_plan;
	private PopupWindow mPopWindow;
	/**
	 * Made visible whenever the popup menu is shown and hidden whenever it is dismissed; tapping
	 * it dismisses the popup.
	 */
	private View v_health_plan;
	private AlertDialog alertDialog;
	/**
	 * title and msg are indexed by planID minus one in HealthPlanDialog, so planID 1 maps to index
	 * 0 and only IDs 1 to 3 have entries.
	 */
	private String[]title={"21天健康计划","21减脂计划","21魔鬼计划"};
	private int[]msg={R.string.health,R.string.cutfat,R.string.demon};
	@Override
	protected int getContentView() {
		return R.layout.tab_train_health_plan;
	}

	@Override
	protected void initData() {
		plan=(Plan) getIntent().getSerializableExtra("plan");
		// planID picks the name; any ID other than 1, 2 or 3 leaves the layout's own text in
		// place.
		switch (plan.rep.get(0).planID) {
		case 1:
			tv_name_health_plan.setText("21天健康计划");
			break;
		case 2:
			tv_name_health_plan.setText("21天减脂计划");
			break;
		case 3:
			tv_name_health_plan.setText("21天魔鬼计划");
			break;

		default:
			break;
		}
		
		tv_days_health_plan.setText("已完成"+plan.rep.get(0).plan_type+"/21天");
		tv_date_health_plan.setText(JointString(plan.rep.get(0).begin_date,plan.rep.get(0).end_date,plan.rep.get(0).planID));
		tv_remain_health_plan.setText("(距离计划截止还有"+plan.rep.get(0).surplusday+"天)");
		tv_time_health_plan.setText("-"+timeutils.yearToDay2()+"-");
		// The percentage is kcal over planID times 100, scaled and floored: planID 2 with kcal 150
		// gives 150/200 = 0.75, so 75. The cast to double keeps the division from truncating to
		// zero. plan_type, the completed-day count, sets the frame count.
		startAni((int)Math.floor((plan.rep.get(0).kcal/(double)(plan.rep.get(0).planID*100))*100),plan.rep.get(0).plan_type);
		tv_goal_health_plan.setText(String.valueOf(plan.rep.get(0).targetkcal));
		tv_compele_health_plan.setText(String.valueOf(plan.rep.get(0).kcal));
		
	}

	@Override
	protected void initView() {
		tv_name_health_plan=(TextView) findViewById(R.id.tv_name_health_plan);
		v_health_plan=findViewById(R.id.v_health_plan);
		tv_days_health_plan=(TextView) findViewById(R.id.tv_days_health_plan);
		tv_date_health_plan=(TextView) findViewById(R.id.tv_date_health_plan);
		tv_remain_health_plan=(TextView) findViewById(R.id.tv_remain_health_plan);
		tv_time_health_plan=(TextView) findViewById(R.id.tv_time_health_plan);
		tv_goal_health_plan=(TextView) findViewById(R.id.tv_goal_health_plan);
		tv_compele_health_plan=(TextView) findViewById(R.id.tv_compele_health_plan);
		iv_animation_health_plan=(ImageView) findViewById(R.id.iv_animation_health_plan);
		ll_all_health_plan=(LinearLayout) findViewById(R.id.ll_all_health_plan);
		cpv_circle_health_plan=(CirclePercentView) findViewById(R.id.cpv_circle_health_plan);
		fl_health_plan=(FrameLayout) findViewById(R.id.fl_health_plan);
		
		// Adds the base activity's mRootView into fl_health_plan; the title bar's refresh button
		// is then reused with a more icon to open the menu.
		fl_health_plan.addView(mRootView);
		tv_title_base.setText("训练计划");
		btn_fanhui_base.setVisibility(View.VISIBLE);
		ib_refresh_base.setVisibility(View.VISIBLE);
		
		ib_refresh_base.setImageResource(R.drawable.icon_more);
	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(this);
		ib_refresh_base.setOnClickListener(this);
		ll_all_health_plan.setOnClickListener(this);
		// The two popup items are not registered here; PopwindowMenu registers them when it
		// inflates the popup.
		v_health_plan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fanhui_base:
			finish();
			break;
		case R.id.ib_refresh_base:
			System.out.println("------>ib_refresh_base");
			PopSetting();
			break;
		// Rules item: the dialog is shown first, then the popup and v_health_plan are hidden.
		// mPopWindow is non-null here because this view exists only inside the popup.
		case R.id.tv_rule_pop_plan:
			HealthPlanDialog(plan.rep.get(0).planID);
			v_health_plan.setVisibility(View.GONE);
			mPopWindow.dismiss();	
			break;
		// The cancel item leaves the popup open; StopTrain hides it only if the user confirms.
		case R.id.tv_cancel_pop_plan:
			StopTrain();
			
			break;
		case R.id.v_health_plan:
			// The null check covers a tap before the popup has ever been built.
			if (mPopWindow != null&& mPopWindow.isShowing()) {
				mPopWindow.dismiss();
				v_health_plan.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a one-shot animation from the first count frames of the table, each shown for 100 ms.
	 * The table holds 22 frames (h_0 to h_21), so count ranges from 0 to 22. startAni passes
	 * completed days plus one, so day 0 still shows h_0.
	 */
	public void AddFrame(int count) {
		int[] draw = { R.drawable.h_0,R.drawable.h_1, R.drawable.h_2, R.drawable.h_3, R.drawable.h_4, R.drawable.h_5, R.drawable.h_6, R.drawable.h_7, R.drawable.h_8, R.drawable.h_9, R.drawable.h_10,R.drawable.h_11,R.drawable.h_12,R.drawable.h_13,R.drawable.h_14,R.drawable.h_15,R.drawable.h_16,R.drawable.h_17,R.drawable.h_18,R.drawable.h_19,R.drawable.h_20,R.drawable.h_21 };	
		ani = new AnimationDrawable();
	 	for (int i = 0; i <count; i++) {
			// 这里是时长帧动画所需要的图片
			Drawable bd = mActivity.getResources().getDrawable(draw[i]);
			ani.addFrame(bd, 100);
		}
	 	ani.setOneShot(true);
		iv_animation_health_plan.setBackgroundDrawable(ani);
		// Starting is posted to the view's queue so it runs after the background has been
		// attached.
		iv_animation_health_plan.post(new Runnable() {
			public void run() {
				ani.start();
			}
		});
		
	}
	/**
	 * Caps the value at 100 so an over-achieved plan shows a full circle; values below 0 pass
	 * through unchanged.
	 */
	public void AddCircle(int percent) {
		
		if (percent > 100) {
			percent = 100;
		}
		cpv_circle_health_plan.setPercent(percent);
	}
	/**
	 * Waits 500 ms on a new thread, then switches to the UI thread, since AddFrame and AddCircle
	 * touch views. An interrupt only prints its trace, and the UI update still runs.
	 */
	public void startAni(final int rate,final int day) {
		
		new Thread() {
			public void run() {
				try {
					sleep(500);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						AddFrame(day+1);
						AddCircle(rate);
						
					}
				});
				super.run();
			}
		}.start();
	}
	/**
	 * Builds the duration line from two yyyyMMdd strings. begin is shown as year/month/day from
	 * characters 0-4, 4-6 and 6-8, and end as month/day only, followed by a fixed day count chosen
	 * by plan ID. Both strings need at least 8 characters, or substring throws.
	 */
	public String JointString(String bdgin,String end,int id) {
		String begin_date=null;
		String end_date=null;
		String stay_date=null;
		begin_date=bdgin.substring(0, 4)+"/"+bdgin.substring(4, 6)+"/"+bdgin.substring(6, 8);
		end_date=end.substring(4,6)+"/"+end.substring(6,8);
		switch (id) {
		case 1:
			stay_date="(30天)";
			break;
		case 2:
			stay_date="(35天)";
			break;
		case 3:
			stay_date="(40天)";
			break;

		default:
			break;
		}
		String coreBoard="计划持续时间:"+begin_date+"-"+end_date+stay_date;
		System.out.println("---->"+coreBoard);
		return coreBoard;	
	}
	/**
	 * 更多菜单弹窗的显示与隐藏
	 */
	public void PopSetting() {
		System.out.println("------>PopSetting");
		// The first call inflates and shows the popup; later calls toggle it, keeping
		// v_health_plan visible exactly while the popup shows.
		if (mPopWindow == null) {
			PopwindowMenu();
		} else {
			if (mPopWindow.isShowing()) {
				v_health_plan.setVisibility(View.GONE);
				mPopWindow.dismiss();
			} else {
				v_health_plan.setVisibility(View.VISIBLE);
				mPopWindow.showAsDropDown(ib_refresh_base);
			}

		}

	}
	/**
	 * 加载popwindow布局文件
	 */
	private void PopwindowMenu() {
		System.out.println("------>PopwindowMenu1");
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.popwindow_sentting_plan, null);
		// The wrap-content size is set explicitly because the PopupWindow(View) constructor starts
		// at zero width and height.
		mPopWindow = new PopupWindow(contentView);
		mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		tv_cancel_pop_plan = (TextView) contentView
				.findViewById(R.id.tv_cancel_pop_plan);
		tv_rule_pop_plan = (TextView) contentView
				.findViewById(R.id.tv_rule_pop_plan);
		tv_rule_pop_plan.setOnClickListener(this);
		tv_cancel_pop_plan.setOnClickListener(this);
		v_health_plan.setVisibility(View.VISIBLE);
		mPopWindow.showAsDropDown(ib_refresh_base);
		System.out.println("------>PopwindowMenu2");
	
	}
	/**
	 * Sends the give-up POST with the current user's cookie store so the server sees the session.
	 * ret 1 and -3 both close the activity, handing that value back as the result code with the
	 * original Intent. -2 shows a toast and stays; any other ret, or a reply that is not JSON,
	 * does nothing visible.
	 */
	public void EndPlan() {
		// 创建xutils访问网络
		HttpUtils utils = new HttpUtils();
		// 配置cookie
		utils.configCookieStore(((rrfApp)mActivity.getApplication()).getCurrentUser().getCookiestore());
		String url = "http://server.example/servlet/PlanTrainServlet?type=giveup";
		utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 请求失败的时候
				Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					int ret = jsonObject.optInt("ret");
					switch (ret) {
					case 1:// 取消成功
						setResult(1, getIntent());
						finish();
						break;
					case -2:// 请求失败
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT)
								.show();
						break;
					case -3:
						setResult(-3, getIntent());
						finish();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * id must be 1 to 3 to index title and msg; msg holds string resource IDs, which setMessage
	 * resolves.
	 */
	private void HealthPlanDialog(int id) {
		
		
		 alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setTitle(title[id-1] ).setMessage(msg[id-1] ).setPositiveButton("返回", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
				}
			}).create();
			alertDialog.show();
			
	}
	private void StopTrain() {
		// The positive button's empty handler still dismisses the dialog, as AlertDialog buttons
		// do by default. The negative button confirms: it starts EndPlan, whose result arrives
		// later, and hides the popup at once.
		alertDialog = new AlertDialog.Builder(this).setTitle("确定要取消训练计划吗？").setIcon(io.vov.vitamio.R.drawable.ic_launcher)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EndPlan();
						v_health_plan.setVisibility(View.GONE);
						mPopWindow.dismiss();	
					}
				}).create();
		alertDialog.show();
	}

}
