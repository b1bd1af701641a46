/*
 * One activity that serves three cards chosen by the "id" extra: daily check-in (1), sharing plan
 * progress (2) or showing a prize (3). Only the matching block is made visible, and a missing id
 * shows no card. The check-in card creates HttpUtils with the login cookie store, loads the
 * running total and today's state, and lets the user check in. Both success and "already checked
 * in" write today's date under "date" in preferences and close the page. The share card builds its
 * text from the "plan" and "planid" extras and hands it to the system chooser.
 */
package com.talvavel.activity.tab.train;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseActivity;
import com.talvavel.domian.Plan;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.PrefUtils;
import com.talvavel.utils.timeutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * id 1 每日签到, 2 分享计划成绩, 3 显示奖品
 * getdata返回{"ret":1,"days":累计签到天数,"today":今天已签1/未签0}
 * signin返回{"ret":1,"days":N}成功, {"ret":-1}今天已签过
 */
public class SignIn extends BaseActivity implements View.OnClickListener {
	private FrameLayout fl_signin;
	private LinearLayout ll_everyday_signin;
	private TextView tv_days_signin;
	private TextView tv_today_signin;
	private TextView tv_sign_signin;
	private LinearLayout ll_share_signin;
	private TextView tv_share_signin;
	private TextView tv_toshare_signin;
	private LinearLayout ll_prize_signin;
	private ImageView iv_prize_signin;
	private TextView tv_prize_signin;

	private int id;
	/**
	 * Created only in the id 1 branch; GetData and Sign both use it, so they can run only after
	 * that branch.
	 */
	private HttpUtils utils;
	/**
	 * Indexed by planID - 1, so plan ids 1 to 3 map to entries 0 to 2.
	 */
	private String[] title = { "21天健康计划", "21减脂计划", "21魔鬼计划" };

	@Override
	protected int getContentView() {
		return R.layout.tab_train_signin;
	}

	@Override
	protected void initView() {
		fl_signin = (FrameLayout) findViewById(R.id.fl_signin);
		ll_everyday_signin = (LinearLayout) findViewById(R.id.ll_everyday_signin);
		tv_days_signin = (TextView) findViewById(R.id.tv_days_signin);
		tv_today_signin = (TextView) findViewById(R.id.tv_today_signin);
		tv_sign_signin = (TextView) findViewById(R.id.tv_sign_signin);
		ll_share_signin = (LinearLayout) findViewById(R.id.ll_share_signin);
		tv_share_signin = (TextView) findViewById(R.id.tv_share_signin);
		tv_toshare_signin = (TextView) findViewById(R.id.tv_toshare_signin);
		ll_prize_signin = (LinearLayout) findViewById(R.id.ll_prize_signin);
		iv_prize_signin = (ImageView) findViewById(R.id.iv_prize_signin);
		tv_prize_signin = (TextView) findViewById(R.id.tv_prize_signin);
		fl_signin.addView(mRootView);
		btn_fanhui_base.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		id = getIntent().getIntExtra("id", 0);
		if (id == 1) {
			tv_title_base.setText("签到");
			ll_everyday_signin.setVisibility(View.VISIBLE);
			utils = new HttpUtils();
			utils.configCookieStore(rrfApp.getInstance().getCurrentUser().getCookiestore());
			GetData();
		} else if (id == 2) {
			tv_title_base.setText("分享");
			ll_share_signin.setVisibility(View.VISIBLE);
			tv_share_signin.setText(ShareText());
		} else if (id == 3) {
			tv_title_base.setText("奖品");
			ll_prize_signin.setVisibility(View.VISIBLE);
			tv_prize_signin.setText(getIntent().getStringExtra("name"));
			// BitmapUtils loads the image from the "url" extra into the view asynchronously.
			new BitmapUtils(this).display(iv_prize_signin, getIntent().getStringExtra("url"));
		}
	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(this);
		tv_sign_signin.setOnClickListener(this);
		tv_toshare_signin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fanhui_base:
			finish();
			break;
		case R.id.tv_sign_signin:
			Sign();
			break;
		case R.id.tv_toshare_signin:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, tv_share_signin.getText().toString());
			startActivity(Intent.createChooser(intent, "分享到"));
			break;
		}
	}

	private String getUserName() {
		// The name is appended to a URL, so it is percent-encoded first; a space, for example,
		// becomes %20.
		return Uri.encode(rrfApp.getInstance().getCurrentUser().getUsername());
	}

	/**
	 * 获取签到天数和今天是否已签到
	 */
	private void GetData() {
		utils.send(HttpRequest.HttpMethod.GET, GlobalContants.EVERYDAYSIGN_URL + getUserName(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(SignIn.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object = new JSONObject(arg0.result);
					// When ret is not 1, the default texts stay in place; only today == 1 disables
					// the button.
					if (object.optInt("ret") == 1) {
						tv_days_signin.setText("已累计签到" + object.optInt("days") + "天");
						if (object.optInt("today") == 1) {
							// This is the same preference write that Sign makes after a check-in,
							// so a check-in made elsewhere is also recorded locally.
							PrefUtils.setString(SignIn.this, "date", timeutils.yearToDay());
							tv_today_signin.setText("今日已签到");
							tv_sign_signin.setText("已签到");
							tv_sign_signin.setEnabled(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 签到
	 */
	private void Sign() {
		// The button is disabled before the request so a double tap cannot send it twice. It is
		// enabled again on a network failure or an unexpected ret.
		tv_sign_signin.setEnabled(false);
		utils.send(HttpRequest.HttpMethod.GET, GlobalContants.SIGN_EVERYDAY_URL + getUserName(), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				tv_sign_signin.setEnabled(true);
				Toast.makeText(SignIn.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// ret defaults to 0, so a body that cannot be parsed falls into the failure
				// branch.
				int ret = 0;
				try {
					ret = new JSONObject(arg0.result).optInt("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// -1, already checked in today, is handled like success: the date is recorded and
				// the page closes.
				if (ret == 1 || ret == -1) {
					PrefUtils.setString(SignIn.this, "date", timeutils.yearToDay());
					Toast.makeText(SignIn.this, ret == 1 ? "签到成功" : "今天已经签到过了", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					tv_sign_signin.setEnabled(true);
					Toast.makeText(SignIn.this, "签到失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * planid 21 完成21天计划, 7 完成今日目标, 其他 正在进行
	 */
	private String ShareText() {
		// Expects a Plan extra whose rep holds at least one entry; only the first entry is used.
		Plan.PlanInfo info = ((Plan) getIntent().getSerializableExtra("plan")).rep.get(0);
		String name = title[info.planID - 1];
		// For example, with planid 7 and kcal 123.6, Math.round gives 124 and the text reports 124
		// kcal burned today. 21 and 7 pick the two completion texts, and any other value,
		// including a missing extra, picks the progress text.
		switch (getIntent().getIntExtra("planid", 0)) {
		case 21:
			return "我完成了" + name + "，一起来骑行吧！";
		case 7:
			return "我今天在" + name + "中消耗了" + Math.round(info.kcal) + "千卡，完成了今日目标！";
		default:
			return "我正在参加" + name + "，今天已消耗" + Math.round(info.kcal) + "千卡，目标" + info.targetkcal + "千卡。";
		}
	}
}
