/*
 * Runs the phone-number registration screen: it gathers a username, verification code and
 * password, asks the server to send a code, then posts a registration request. A Handler and a
 * Runnable share the `time` counter and the `isFirst` flag to drive a resend countdown on the code
 * button. The text watcher keeps both buttons enabled or disabled as the fields change. On a "1"
 * result it saves the credentials to preferences, sets the app's current user and opens the
 * personal-information screen.
 */
package com.talvavel.activity;

import android.app.ProgressDialog;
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
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseActivity;
import com.talvavel.domian.User;
import com.talvavel.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private String testLog = "SignActivity-";

	private EditText et_usename_sign, et_verificationCode_sign, et_psw_sign;
	private ImageView iv_getVrificationCode;
	private RelativeLayout rl_endSgin;
	private TextView tv_existAcount;
	private TextView tv_getVrificationCode;
	private FrameLayout flFrameLayout;
	private ProgressDialog dialog;
	
	public EditText editId = null;

	// 重发时间
	private int time = 60;
	/**
	 * One countdown tick: each run lowers `time` and sends message 0, which posts this runnable
	 * again one second later; once `time` is already 0 it sends message 1 instead, ending the
	 * loop.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (time != 0) {
				time--;
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
				handler.removeCallbacks(this);
			}
		}
	};
	/**
	 * Message 0 shows the remaining seconds and schedules the next tick. Message 1 re-enables the
	 * button and resets the counter. Starting from 60, the label reads 60, 59 … 0 at one-second
	 * steps, and the following tick sends message 1, so the button is locked for about 61 seconds.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				handler.postDelayed(runnable, 1000);
				iv_getVrificationCode.setEnabled(false);
				tv_getVrificationCode.setText(time + "秒后重发");
				break;
			case 1:
				// Lets onTextChanged enable the code button again now that the countdown is over.
				isFirst = true;
				iv_getVrificationCode.setEnabled(true);
				tv_getVrificationCode.setText("获取验证码");
				if (time == 0) {
					time = 60;
				}
				break;
			}
		}

	};
	/**
	 * False while a countdown is running; onTextChanged checks it so that typing cannot re-enable
	 * the code button before the countdown ends.
	 */
	private Boolean isFirst = true;

	@Override
	protected int getContentView() {
		return R.layout.activity_sign;
	}

	@Override
	protected void initData() {
		// Sets the initial button state from whatever the fields hold at start-up; unlike
		// onTextChanged, this does not consult `isFirst`.
		if (et_usename_sign.getText().toString().length() > 0 && et_psw_sign.getText().toString().length() > 0
				&& et_verificationCode_sign.getText().toString().length() > 0) {
			rl_endSgin.setEnabled(true);
		} else {
			rl_endSgin.setEnabled(false);
		}

		// The code button accepts only exactly 11 characters whose first is "1"; for example, an
		// 11-character entry starting with 1 enables it, while a 10-character one or one starting
		// with 2 does not.
		if (et_usename_sign.getText().toString().length() == 11
				&& et_usename_sign.getText().toString().substring(0, 1).equals("1")) {
			iv_getVrificationCode.setEnabled(true);
		} else {
			iv_getVrificationCode.setEnabled(false);
		}
	}

	@Override
	protected void initView() {
		et_usename_sign = (EditText) findViewById(R.id.et_userName_sign);
		et_verificationCode_sign = (EditText) findViewById(R.id.et_verificationCode_sign);
		et_psw_sign = (EditText) findViewById(R.id.et_psw_sign);
		iv_getVrificationCode = (ImageView) findViewById(R.id.iv_getVrificationCode);
		rl_endSgin = (RelativeLayout) findViewById(R.id.rl_endSgin);
		tv_existAcount = (TextView) findViewById(R.id.tv_existAcount);
		tv_getVrificationCode = (TextView) findViewById(R.id.tv_getVrificationCode);
		flFrameLayout = (FrameLayout)findViewById(R.id.fl_sign);
		// Puts the base activity's root view inside this layout's frame, so the shared title and
		// back button come from BaseActivity.
		flFrameLayout.addView(mRootView);
		
		tv_title_base.setText("注册");
		btn_fanhui_base.setVisibility(View.VISIBLE);
	}

	@Override
	protected void RegisterListener() {
		iv_getVrificationCode.setOnClickListener(this);
		rl_endSgin.setOnClickListener(this);
		tv_existAcount.setOnClickListener(this);

		// All three fields share this activity as their watcher, so a change in any of them
		// re-checks both buttons.
		et_psw_sign.addTextChangedListener(this);
		et_usename_sign.addTextChangedListener(this);
		et_verificationCode_sign.addTextChangedListener(this);
		btn_fanhui_base.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_getVrificationCode:// 得到验证码
			// Only checks for non-empty input; the 11-digit rule is enforced by when the button is
			// enabled.
			if (et_usename_sign.getText().toString().length() > 0) {
				getVrificationCode(et_usename_sign.getText().toString());

			} else {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.rl_endSgin:

			endSign();// 完成注册

			break;
		case R.id.tv_existAcount:

			startActivity(new Intent(this, LoginActivity.class));

			break;

		case R.id.btn_fanhui_base:
			
			// The back button always returns to GuideActivity and closes this screen, whatever
			// screen was shown before it.
			startActivity(new Intent(this, GuideActivity.class));

			finish();

			break;
		}

	}

	/**
	 * 使用xutils注册
	 */
	private void endSign() {
		// The dialog must exist before the request is sent, because both callbacks call
		// `dialog.cancel()` on this field.
		this.Dialog();
		RequestParams params = new RequestParams();

		params.addBodyParameter("type", "register");
		params.addBodyParameter("username", et_usename_sign.getText().toString());
		params.addBodyParameter("password", et_psw_sign.getText().toString());
		params.addBodyParameter("identify", et_verificationCode_sign.getText().toString());

		final RequestParams loginParams = new RequestParams();
		loginParams.addBodyParameter("type", "login");
		MobclickAgent.onProfileSignIn(et_usename_sign.getText().toString());
		loginParams.addBodyParameter("username", et_usename_sign.getText().toString());
		loginParams.addBodyParameter("password", et_psw_sign.getText().toString());
		HttpUtils utils = new HttpUtils();
		// Sends the registration as a POST form. The callback runs after the response arrives and
		// always cancels the progress dialog first.
		utils.send(HttpRequest.HttpMethod.POST, "http://api.example/Login", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(SignActivity.this, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
				dialog.cancel();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.cancel();
				String result = arg0.result;
				try {
					JSONObject object = new JSONObject(result);
					// `optString` returns an empty string when "ret" is absent, and that matches
					// no case, so an absent code or one not listed below shows no message at all.
					String ret = object.optString("ret");

					switch (ret) {
					case "1": // 注册成功
						// Saves the username and password under the same preference keys that
						// SplashActivity reads to log in automatically.
						PrefUtils.setString(SignActivity.this, "http://bikeme.duapp.com/Loginusername",
								et_usename_sign.getText().toString());
						PrefUtils.setString(SignActivity.this, "http://bikeme.duapp.com/Loginpsw",
								et_psw_sign.getText().toString());
						Toast.makeText(SignActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(SignActivity.this, personalInformationActivity.class);
						intent.putExtra("username", et_usename_sign.getText().toString());
						intent.putExtra("psw", et_psw_sign.getText().toString());
						intent.putExtra("isfirst", true);
						User user=new User();
						user.setUsername(et_usename_sign.getText().toString());
						user.setPassword(et_psw_sign.getText().toString());
			            // Sets the application-wide current user before opening the next screen,
			            // so that screen can read it from rrfApp.
			            rrfApp.getInstance().setUser(user);
						startActivity(intent);
						break;
					case "-4": // 该手机号码已经绑定
						Toast.makeText(SignActivity.this, "该手机己被绑定", Toast.LENGTH_SHORT).show();
						break;
					case "-6": // 该帐号已存在
						Toast.makeText(SignActivity.this, "该账号已存在", Toast.LENGTH_SHORT).show();
						break;
					case "-7": // 注册失败，请重新获取
						Toast.makeText(SignActivity.this, "注册失败，请重新获取", Toast.LENGTH_SHORT).show();

						break;
					case "-8": // 获取验证码失败，请稍候再试
						Toast.makeText(SignActivity.this, "获取验证码失败，请稍候再试", Toast.LENGTH_SHORT).show();

						break;
					case "-9": // 验证码错误
						Toast.makeText(SignActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();

						break;

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A response that is not valid JSON is reported as a network error.
					Toast.makeText(SignActivity.this, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
				}

			}

		});

	}

	/**
	 * xutils得到验证码
	 * 
	 * @param phoneNum
	 */
	private void getVrificationCode(String phoneNum) {

		RequestParams params = new RequestParams();

		// Query parameters, so the phone number is sent in the URL of a GET request.
		params.addQueryStringParameter("type", "getidentynum");
		params.addQueryStringParameter("phone", phoneNum);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, "http://api.example/servlet/PhoneRegisterServlet", params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(SignActivity.this, "获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONObject object = new JSONObject(result);
					String ret = object.optString("ret");
					Boolean ifphone = object.optBoolean("ifphone");
					Boolean status = object.optBoolean("status");

					// Both flags must be true for the request to count as sent; `optBoolean` gives
					// false for a missing key, so a missing flag counts as failure.
					if (ifphone && status) {
						// Clearing `isFirst` before starting the countdown stops onTextChanged
						// from re-enabling the button while it runs.
						isFirst = false;
						handler.sendEmptyMessage(0);
					} else {
						Toast.makeText(SignActivity.this, "获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SignActivity.this, "获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Registration is allowed only when all three fields are non-empty; their content is not
		// checked here.
		if (et_usename_sign.getText().toString().length() > 0 && et_psw_sign.getText().toString().length() > 0
				&& et_verificationCode_sign.getText().toString().length() > 0) {
			rl_endSgin.setEnabled(true);
		} else {
			rl_endSgin.setEnabled(false);
		}

		if (isFirst&& et_usename_sign.getText().toString().length() == 11
				&& et_usename_sign.getText().toString().substring(0, 1).equals("1")) {
			iv_getVrificationCode.setEnabled(true);
		} else {
			iv_getVrificationCode.setEnabled(false);
		}

	}
	@Override
	protected void onDestroy() {
		// Drops the pending countdown ticks and messages so that no runnable touches the views
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void Dialog() {
		// A new dialog is made on every call, and the field always points to the latest one.
		dialog = new ProgressDialog(this);
		dialog.setMessage("请稍后...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	
	}

}
