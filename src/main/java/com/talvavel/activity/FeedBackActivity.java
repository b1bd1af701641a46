/*
 * Shows the finished ride's title, duration, calories and mileage taken from the launching intent,
 * and uploads the same values as soon as they are shown. The hooks overridden from BaseActivity
 * split the work: initView binds the views and sets the shared title bar, initData fills the views
 * and starts the upload, and RegisterListener wires both close controls. initData relies on the
 * views that initView bound. The upload sends the logged-in user's name and that user's saved
 * cookie store. Its result only produces a toast, and closing the page never waits for it.
 */
package com.talvavel.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseActivity;
import com.talvavel.global.GlobalContants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动结束页面: 显示并提交本次运动数据, 返回{"ret":1}为成功
 * TrainActivity启动本页后已结束, 关闭即回到MainActivity
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout fl_feedbackactivity;
	private TextView tv_title_feedbackactivity;
	private TextView tv_time_feedbackactivity;
	private TextView tv_calorie_feedbackactivity;
	private TextView tv_mileage_feedbackactivity;
	private TextView tv_finish_feedbackactivity;

	@Override
	protected int getContentView() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView() {
		fl_feedbackactivity = (FrameLayout) findViewById(R.id.fl_feedbackactivity);
		tv_title_feedbackactivity = (TextView) findViewById(R.id.tv_title_feedbackactivity);
		tv_time_feedbackactivity = (TextView) findViewById(R.id.tv_time_feedbackactivity);
		tv_calorie_feedbackactivity = (TextView) findViewById(R.id.tv_calorie_feedbackactivity);
		tv_mileage_feedbackactivity = (TextView) findViewById(R.id.tv_mileage_feedbackactivity);
		tv_finish_feedbackactivity = (TextView) findViewById(R.id.tv_finish_feedbackactivity);
		fl_feedbackactivity.addView(mRootView);
		tv_title_base.setText("运动完成");
		btn_fanhui_base.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// A missing extra gives 0, which displays as 00:00:00 and is uploaded as "0".
		int time1 = getIntent().getIntExtra("time1", 0);
		tv_title_feedbackactivity.setText(getIntent().getStringExtra("title"));
		// Seconds are split into h:m:s; for example 3725 gives 3725/3600=1, 3725/60=62 then
		// 62%60=2, and 3725%60=5, shown as "01:02:05". Hours are not wrapped, so 90000 shows
		// "25:00:00".
		tv_time_feedbackactivity.setText(String.format("%02d:%02d:%02d", time1 / 3600, time1 / 60 % 60, time1 % 60));
		tv_calorie_feedbackactivity.setText(getIntent().getStringExtra("calorie"));
		tv_mileage_feedbackactivity.setText(getIntent().getStringExtra("mileage"));
		// The upload starts every time initData runs; nothing here guards against sending the same
		// ride twice.
		SendData(time1);
	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(this);
		tv_finish_feedbackactivity.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button and the finish text both only close the page. An upload still in flight
		// keeps running, and its toast still uses this activity as its context.
		finish();
	}

	/**
	 * 提交运动数据
	 */
	private void SendData(int time1) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "insert");
		params.addBodyParameter("username", rrfApp.getInstance().getCurrentUser().getUsername());
		params.addBodyParameter("calorie", getIntent().getStringExtra("calorie"));
		params.addBodyParameter("mileage", getIntent().getStringExtra("mileage"));
		// "time" is a separate string extra, sent as given; the numeric duration goes in "time1"
		// as its decimal text.
		params.addBodyParameter("time", getIntent().getStringExtra("time"));
		params.addBodyParameter("time1", time1 + "");
		params.addBodyParameter("id", getIntent().getStringExtra("id"));
		params.addBodyParameter("title", getIntent().getStringExtra("title"));
		HttpUtils utils = new HttpUtils();
		// Reuses the cookie store saved by LoginActivity, so the request carries the login
		// session. rrfApp must already hold a current user.
		utils.configCookieStore(rrfApp.getInstance().getCurrentUser().getCookiestore());
		utils.send(HttpRequest.HttpMethod.POST, GlobalContants.TRAIN_DATA_INSERT_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(FeedBackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// ret starts at 0 and optInt also gives 0 when "ret" is absent, so an unparsable
				// or incomplete body is reported as a failure.
				int ret = 0;
				try {
					ret = new JSONObject(arg0.result).optInt("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(FeedBackActivity.this, ret == 1 ? "提交成功" : "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
