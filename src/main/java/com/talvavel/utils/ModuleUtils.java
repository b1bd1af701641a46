/*
 * Logs the current user in again by POSTing the stored username and password to LOGIN_URL. When
 * the reply's "ret" field equals 1, it copies the cookie store out of the HTTP client that made
 * the request onto the current user. The request is asynchronous, so the cookie store is set only
 * after Login has returned, and only on success.
 */
package com.talvavel.utils;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.app.rrfApp;
import com.talvavel.global.GlobalContants;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUtils {

	public static void Login(final Activity mActivity) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "login");
		params.addBodyParameter("username", rrfApp.getInstance().getCurrentUser().username);
		params.addBodyParameter("password", rrfApp.getInstance().getCurrentUser().password);
		// Declared final so the callback can reach this same client later, because the cookies
		// from the login response are kept in the client that sent the request.
		final HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				GlobalContants.LOGIN_URL, params,
				new RequestCallBack<String>() {
					private CookieStore cookieStore;

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Starts at 0, so a body that is not JSON, or one without "ret" (optInt
						// then gives 0), counts as a failed login.
						int resultcode = 0;
						try {
							resultcode = new JSONObject(arg0.result).optInt("ret");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (resultcode == 1) {
							// 完成登陆成功的动作
							@SuppressWarnings("deprecation")
							DefaultHttpClient httpClient = (DefaultHttpClient) utils.getHttpClient();
							cookieStore = httpClient.getCookieStore();
							if (cookieStore == null) {
								System.out.println("------>cookieStore为空");
							} else {
								System.out.println("------>cookieStore不为空");
							}
							// Runs even when cookieStore is null, in which case null is stored on
							// the user.
							rrfApp.getInstance().getCurrentUser().setCookiestore(cookieStore);
						}
					}
				});
	}
}
