/*
 * Login form whose button, rl_login, is enabled only while both fields hold text; a click posts
 * the username and password with xUtils. On ret 1, parseData saves the credentials to preferences,
 * stores the User on rrfApp together with the cookie store of the client that sent the request,
 * and replaces this screen with MainActivity. The utils field links Login to parseData, because
 * the cookies have to come from the same HttpUtils instance that received the login response. Back
 * navigation always returns to GuideActivity.
 */
package com.talvavel.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.google.gson.Gson;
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

import org.apache.http.impl.client.DefaultHttpClient;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private EditText et_usename_login, et_psw_login;
	private RelativeLayout rl_login;
	private TextView tv_sign_login, tv_forget_login;
	private FrameLayout flFrameLayout;
	/**
	 * Kept as a field so that parseData can read cookies from the client used for the login; each
	 * click replaces it with a new instance.
	 */
	private HttpUtils utils;

	@Override
	protected int getContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		et_usename_login = (EditText) findViewById(R.id.et_userName_login);
		et_psw_login = (EditText) findViewById(R.id.et_psw_login);
		rl_login = (RelativeLayout) findViewById(R.id.rl_login);
		tv_sign_login = (TextView) findViewById(R.id.tv_sign_login);
		tv_forget_login = (TextView) findViewById(R.id.tv_forget_login);
		flFrameLayout = (FrameLayout) findViewById(R.id.fl_login);
		flFrameLayout.addView(mRootView);

		tv_title_base.setText("登录");
		btn_fanhui_base.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// Sets the button's initial enabled state, because the watcher fires only on edits.
		// onTextChanged ignores its arguments and reads the fields directly, so null and zeros are
		// harmless.
		onTextChanged(null, 0, 0, 0);
	}

	@Override
	protected void RegisterListener() {
		rl_login.setOnClickListener(this);
		tv_sign_login.setOnClickListener(this);
		tv_forget_login.setOnClickListener(this);
		btn_fanhui_base.setOnClickListener(this);

		et_usename_login.addTextChangedListener(this);
		et_psw_login.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_login:
			// The field text is sent exactly as typed, without trimming.
			Login(et_usename_login.getText().toString(), et_psw_login.getText().toString());
			break;
		case R.id.tv_sign_login:
			startActivity(new Intent(this, SignActivity.class));
			// Sign-up replaces this screen, while forgot-password opens on top without finish(),
			// so back from it returns here.
			finish();
			break;
		case R.id.tv_forget_login:
			startActivity(new Intent(this, ResetCodeActivity.class));
			break;
		case R.id.btn_fanhui_base:
			// Sends the title-bar back button through onBackPressed, so both back paths lead to
			// GuideActivity.
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// GuideActivity finished itself when it opened this screen, so going back has to start it
		// again rather than pop the stack.
		startActivity(new Intent(this, GuideActivity.class));
		finish();
	}

	/**
	 * 使用xutils登录
	 */
	private void Login(final String username, final String psw) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "login");
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", psw);
		utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.example/Login", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Any exception thrown while parsing, such as a body that is not a JSON object,
				// shows the same network-error toast as a failed request.
				try {
					parseData(arg0.result, username, psw);
				} catch (Exception e) {
					Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void parseData(String result, String username, String psw) {
		User user = new Gson().fromJson(result, User.class);

		// ret 1 means success, -3 means no such account and -5 means a wrong password. Any other
		// value, including 0 or an absent field, shows the generic failure toast.
		switch (user.getRet()) {
		case 1:// 登录成功
			// The credentials go under two fixed keys in the "config" preferences through
			// PrefUtils.
			PrefUtils.setString(this, "http://bikeme.duapp.com/Loginusername", username);
			PrefUtils.setString(this, "http://bikeme.duapp.com/Loginpsw", psw);
			// The User object is given the username and password from the form, overwriting
			// whatever the response carried in those fields.
			user.setUsername(username);
			user.setPassword(psw);
			rrfApp.getInstance().setUser(user);
			// The cast relies on xUtils' client being a DefaultHttpClient. Its cookie store holds
			// the session set by this response, and FeedBackActivity and SignIn configure their
			// own HttpUtils with it.
			DefaultHttpClient defaultHttpClient = (DefaultHttpClient) utils.getHttpClient();
			rrfApp.getInstance().getCurrentUser().setCookiestore(defaultHttpClient.getCookieStore());
			MobclickAgent.onProfileSignIn(username);
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case -3:
			Toast.makeText(this, "账号不存在", Toast.LENGTH_SHORT).show();
			break;
		case -5:
			Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A field that holds only spaces still counts as filled.
		if (et_usename_login.getText().toString().length() > 0 && et_psw_login.getText().toString().length() > 0) {
			rl_login.setEnabled(true);
		} else {
			rl_login.setEnabled(false);
		}
	}

}
