/*
 * Shows the launch screen for two seconds on a background thread, then decides where to go next.
 * On the app's first launch with both a username and a password saved, it logs in with them: a
 * successful response sets the current user, attaches the HTTP client's cookie store to that user
 * and opens MainActivity. Every other path, including failures and non-success codes, opens
 * GuideActivity and closes this screen.
 */
package com.talvavel.activity;

import android.content.Intent;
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

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

public class SplashActivity extends BaseActivity {
	private User user;
	/**
	 * Kept as a field because parseData reads cookies from the same client instance that carried
	 * out the login.
	 */
	private HttpUtils utils;
	private CookieStore cookieStore;

	@Override
	protected int getContentView() {
		return R.layout.activity_splash;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		// 开启子线程，延时后决定跳转
		new Thread() {
			public void run() {
				try {
					// 启动页停留时间
					sleep(2000);

					// 判断是否第一次登录
					if (((rrfApp) getApplication()).isfirstLogin) {
						((rrfApp) getApplication()).isfirstLogin = false;

						// Both saved values must be present; a missing username or a missing
						// password sends the user to the guide screen instead.
						if (PrefUtils.getString(SplashActivity.this, "http://bikeme.duapp.com/Loginusername", null) != null
								&& PrefUtils.getString(SplashActivity.this, "http://bikeme.duapp.com/Loginpsw",
										null) != null) {

							System.out.println("------>slp"
									+ PrefUtils.getString(SplashActivity.this, "http://bikeme.duapp.com/Loginusername", ""));

							getDataFromServer(
									PrefUtils.getString(SplashActivity.this, "http://bikeme.duapp.com/Loginusername", ""),
									PrefUtils.getString(SplashActivity.this, "http://bikeme.duapp.com/Loginpsw", ""));

						} else {
							startActivity(new Intent(SplashActivity.this, GuideActivity.class));
							finish();
						}

					} else {
						// 不是第一次登录则直接进入GuideActivity
						startActivity(new Intent(SplashActivity.this, GuideActivity.class));
						finish();
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		}.start();

	}

	@Override
	protected void RegisterListener() {

	}

	/**
	 * 向服务器传送数据，后调用parseData(result)来自动登录
	 * 
	 * @param username
	 * @param psw
	 */
	private void getDataFromServer(String username, String psw) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "login");
		MobclickAgent.onProfileSignIn(username);

		params.addBodyParameter("username", username);
		params.addBodyParameter("password", psw);
		utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.example/Login", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(SplashActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				arg0.printStackTrace();
				startActivity(new Intent(SplashActivity.this, GuideActivity.class));
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				System.out.println("返回结果:" + result);

				try {
					// Any exception thrown while parsing or acting on the response is caught here
					// and treated as a network error.
					parseData(result);
				} catch (Exception e) {
					Toast.makeText(SplashActivity.this, "网络异常", Toast.LENGTH_LONG).show();

					startActivity(new Intent(SplashActivity.this, GuideActivity.class));
					finish();
				}
			}
		});
	}

	protected void parseData(String result) {
		Gson gson = new Gson();
		user = gson.fromJson(result, User.class);

		// Only 1 counts as success; -3, -5, -6 and every other value lead to GuideActivity in the
		// same way.
		switch (user.getRet()) {
		case 1:// 登录成功
			// The login response is not used for credentials; the username and password are filled
			// in from the saved preferences.
			user.setUsername(PrefUtils.getString(this, "http://bikeme.duapp.com/Loginusername", ""));
			user.setPassword(PrefUtils.getString(this, "http://bikeme.duapp.com/Loginpsw", ""));
			rrfApp.getInstance().setUser(user);
			
			// Copies the session cookies from the client that made the login request, so later
			// requests through the current user can reuse the session.
			DefaultHttpClient defaultHttpClient = (DefaultHttpClient) utils.getHttpClient();
			cookieStore = defaultHttpClient.getCookieStore();
			
			rrfApp.getInstance().getCurrentUser().setCookiestore(cookieStore);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;

		case -3:
			startActivity(new Intent(this, GuideActivity.class));
			break;

		case -5:
			startActivity(new Intent(this, GuideActivity.class));
			break;
			
		case -6:
			startActivity(new Intent(this, GuideActivity.class));
			break;

		default:
			startActivity(new Intent(this, GuideActivity.class));
			break;
		}

		// Runs after every branch, so this screen always closes once a result has been handled.
		finish();

	}

}
