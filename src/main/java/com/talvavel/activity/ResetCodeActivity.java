/*
 * Lets a user reset a password by phone: request a verification code, then submit the phone
 * number, new password and code to the server. Text watchers keep the submit button enabled only
 * while all three fields are filled. They keep the code button enabled only for an 11-character
 * number starting with 1, and only while no countdown runs. A successful code request starts a
 * 60-second countdown, driven by the handler and runnable, that locks the phone field and code
 * button until it ends. isFirst ties these together, so text changes cannot re-enable the button
 * mid-countdown.
 */
package com.talvavel.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetCodeActivity extends BaseActivity implements View.OnClickListener, TextWatcher{

	private EditText et_usename_reset;// 用户名输入框
	private EditText et_verificationCode_reset;// 验证码输入框
	private EditText et_psw_reset;// 新密码的输入框
	private ImageView iv_getVrificationCode_reset;// 获取验证码按钮
	private RelativeLayout rl_resetcode;// 提交
	private TextView tv_getVrificationCode_reset;// 获取验证码按钮的文字显示
	private FrameLayout flFrameLayout;
	
	private String testLog = "ResetCodeActivity-";
	/**
	 * Seconds left in the resend countdown; it is reset to 60 on each successful code request and
	 * lowered once per second by runnable.
	 */
	private int time = 60;


	@Override
	protected int getContentView() {
		return R.layout.activity_resetcode;
	}

	@Override
	protected void initData() {

		// Sets the initial button states from whatever the fields hold, using the same tests as
		// onTextChanged except that isFirst is not checked; it needs the views found in initView.
		if (et_usename_reset.getText().toString().length() > 0
				&& et_psw_reset.getText().toString().length() > 0
				&& et_verificationCode_reset.getText().toString().length() > 0) {
			rl_resetcode.setEnabled(true);
		} else {
			rl_resetcode.setEnabled(false);
		}
		// A phone number counts as valid only when it is exactly 11 characters long and its first
		// character is 1.
		if (et_usename_reset.getText().toString().length() == 11
				&& et_usename_reset.getText().toString().substring(0, 1).equals("1")) {
			iv_getVrificationCode_reset.setEnabled(true);
		} else {
			iv_getVrificationCode_reset.setEnabled(false);
		}

	}

	@Override
	protected void initView() {

		et_usename_reset = (EditText) findViewById(R.id.et_userName_reset);
		et_verificationCode_reset = (EditText) findViewById(R.id.et_verificationCode_reset);
		et_psw_reset = (EditText) findViewById(R.id.et_newpsw_reset);
		iv_getVrificationCode_reset = (ImageView) findViewById(R.id.iv_getVrificationCode_reset);
		rl_resetcode = (RelativeLayout) findViewById(R.id.rl_resetcode);
		tv_getVrificationCode_reset = (TextView) findViewById(R.id.tv_getVrificationCode_reset);
		
		flFrameLayout = (FrameLayout) findViewById(R.id.fl_reset);
		flFrameLayout.addView(mRootView);
		
		tv_title_base.setText("重置密码");
		btn_fanhui_base.setVisibility(View.VISIBLE);

	}

	@Override
	protected void RegisterListener() {

		iv_getVrificationCode_reset.setOnClickListener(this);
		rl_resetcode.setOnClickListener(this);
		et_psw_reset.addTextChangedListener(this);
		et_usename_reset.addTextChangedListener(this);
		et_verificationCode_reset.addTextChangedListener(this);
		btn_fanhui_base.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_getVrificationCode_reset:
			// Only emptiness is checked here, because the button itself is enabled only for a
			// valid-looking number.
			if (et_usename_reset.getText().toString().length() > 0) {
				getVrificationCode(et_usename_reset.getText().toString());
			} else {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_resetcode:
			endResetCode();
			break;
		// Back returns to the login screen and closes this one.
		case R.id.btn_fanhui_base:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		}
	}

	/**
	 * 提交重置结果
	 */
	private void endResetCode() {
		// Sent as POST body fields: type repassword, the phone number as username, the new
		// password and the code as identify.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "repassword");
		params.addBodyParameter("username", et_usename_reset.getText()
				.toString());
		params.addBodyParameter("password", et_psw_reset.getText().toString());
		params.addBodyParameter("identify", et_verificationCode_reset.getText()
				.toString());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://appserver.example/Login", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ResetCodeActivity.this, "无法连接服务器",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						// 重置成功，关闭该页面
						try {
							JSONObject json = new JSONObject(result);
							// optString yields an empty string when ret is missing; that value,
							// like any ret not listed below, shows no message at all.
							String rt = json.optString("ret");

							switch (rt) {
							case "1":
								// Message 1 ends any running countdown and restores the controls
								// before the screen finishes.
								handler.sendEmptyMessage(1);
								Toast.makeText(ResetCodeActivity.this, "修改成功",
										Toast.LENGTH_SHORT).show();
								finish();
								break;
							case "-1":
								Toast.makeText(ResetCodeActivity.this,
										"重置密码失败，请稍后再试", Toast.LENGTH_SHORT).show();
								break;

							case "-3":
								Toast.makeText(ResetCodeActivity.this, "该账号不存在",
										Toast.LENGTH_SHORT).show();
								break;
							case "-6":
								Toast.makeText(ResetCodeActivity.this, "该手机未绑定",
										Toast.LENGTH_SHORT).show();
								break;
							case "-8":
								Toast.makeText(ResetCodeActivity.this, "验证码时间过长",
										Toast.LENGTH_SHORT).show();
								break;
							case "-9":
								Toast.makeText(ResetCodeActivity.this, "验证码错误",
										Toast.LENGTH_SHORT).show();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not valid JSON is reported with the same message as a
							// failed connection.
							Toast.makeText(ResetCodeActivity.this, "无法连接服务器",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * 获取验证码请求
	 */
	private void getVrificationCode(String phoneNum) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "getidentynum");
		params.addQueryStringParameter("phone", phoneNum);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://appserver.example/servlet/PhoneRegisterServlet", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ResetCodeActivity.this, "网络异常，请检查网络",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject.optString("ret");
							// optBoolean gives false for a missing key, so both flags must be
							// present and true for the countdown to start.
							Boolean ifphone = jsonObject.optBoolean("ifphone");
							Boolean status = jsonObject.optBoolean("status");

							if (ifphone && status) {
								// Clearing isFirst keeps onTextChanged from re-enabling the code
								// button while the countdown runs.
								isFirst = false;	
								// 重新开始倒计时
								time = 60;
								handler.sendEmptyMessage(0);
								
							} else {
								Toast.makeText(ResetCodeActivity.this,
										"获取验证码失败，请稍后再试", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ResetCodeActivity.this, "网络异常，请检查网络",
									Toast.LENGTH_LONG).show();
						}

					}
				});
	}

	/**
	 * 验证码发送等待时间的显示
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each tick lowers time and schedules the next tick through message 0; once time is 0,
			// message 1 restores the controls. Starting from 60, the label shows 60 down to 0, so
			// the button returns about 61 seconds after the code request.
			if (time != 0) {
				time--;
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
				handler.removeCallbacks(runnable);
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 schedules the next tick one second later and locks the phone field and
				// code button, so the number cannot change mid-countdown.
				handler.postDelayed(runnable, 1000);
				iv_getVrificationCode_reset.setEnabled(false);
				et_usename_reset.setEnabled(false);
				tv_getVrificationCode_reset.setText(time+"秒后重发");
				break;
			case 1:
				// Message 1 ends the countdown and unlocks the controls; it is also sent after a
				// successful reset.
				isFirst = true;
				iv_getVrificationCode_reset.setEnabled(true);
				et_usename_reset.setEnabled(true);
				tv_getVrificationCode_reset.setText("获取验证码");
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Drops pending ticks and messages so the countdown stops touching the views once the
		// screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	/**
	 * True while no countdown is running; only onTextChanged reads it.
	 */
	private Boolean isFirst = true;
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (et_usename_reset.getText().toString().length() > 0
				&& et_psw_reset.getText().toString().length() > 0
				&& et_verificationCode_reset.getText().toString().length() > 0) {
			rl_resetcode.setEnabled(true);
		} else {
			rl_resetcode.setEnabled(false);
		}
		// Same rules as initData plus isFirst, so editing the other fields during a countdown
		// keeps the code button disabled.
		if (isFirst && et_usename_reset.getText().toString().length() == 11
				&& et_usename_reset.getText().toString().substring(0, 1).equals("1")) {
			iv_getVrificationCode_reset.setEnabled(true);
		} else {
			iv_getVrificationCode_reset.setEnabled(false);
		}
	}

}
