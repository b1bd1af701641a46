/*
 * Collects a name, phone, address and remarks for redeeming a prize and posts them to the server.
 * The prize image URL, name and id arrive as extras and fill the header in initData. Text watchers
 * on the name, phone and address fields recheck the form after every edit and enable submit only
 * when it passes. SubmitData builds a query string of URL-encoded fields plus the stored device
 * value, sends it with the current user's cookie store, and closes the screen when the reply's ret
 * is 1.
 */
package com.talvavel.activity.function;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.talvavel.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class me_mygift_submit extends BaseActivity implements View.OnClickListener,TextWatcher {
	private TextView tv_name_logistic;
	private ImageView iv_userhead_logistic;
	private BitmapUtils bmputils;
	private String url;
	private String name;
	private FrameLayout fl_logistic;
	private EditText et_nickname_logistic;
	private EditText et_phone_logistic;
	private EditText et_address_logistic;
	private EditText et_size_logistic;
	private TextView tv_submit_logistic;
	/**
	 * Prize id from the "id" extra, default 0, sent as the id parameter on submit.
	 */
	private int id;
	private String mUrl;
	/**
	 * Last ret from the server reply; optInt gives 0 when it is missing, which falls through to
	 * the silent default branch.
	 */
	private int ret;
	@Override
	protected int getContentView() {
		return R.layout.me_mygift_logistic;
	}

	@Override
	protected void initData() {
		bmputils = new BitmapUtils(this);
		url = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");
		id = getIntent().getIntExtra("id", 0);
		bmputils.display(iv_userhead_logistic, url);
		tv_name_logistic.setText(name);

		// Submit starts disabled, and only afterTextChanged can enable it.
		tv_submit_logistic.setEnabled(false);
	}

	@Override
	protected void initView() {
		tv_name_logistic = (TextView) findViewById(R.id.tv_name_logistic);
		tv_submit_logistic = (TextView) findViewById(R.id.tv_submit_logistic);
		iv_userhead_logistic = (ImageView) findViewById(R.id.iv_userhead_logistic);
		fl_logistic = (FrameLayout) findViewById(R.id.fl_logistic);

		et_nickname_logistic = (EditText) findViewById(R.id.et_nickname_logistic);
		et_phone_logistic = (EditText) findViewById(R.id.et_phone_logistic);
		et_address_logistic = (EditText) findViewById(R.id.et_address_logistic);
		et_size_logistic = (EditText) findViewById(R.id.et_size_logistic);

		fl_logistic.addView(mRootView);

		tv_title_base.setText("兑奖");
		btn_fanhui_base.setVisibility(View.VISIBLE);
	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(this);
		tv_submit_logistic.setOnClickListener(this);
		et_nickname_logistic.addTextChangedListener(this);
		et_phone_logistic.addTextChangedListener(this);
		// The remarks field has no watcher, so its contents never affect whether submit is
		// enabled.
		et_address_logistic.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fanhui_base:
			finish();
			break;
		case R.id.tv_submit_logistic:
			SubmitData();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// Enables submit only with an 11-digit phone starting with 1 and non-empty name and address
	@Override
	public void afterTextChanged(Editable s) {
		// The substring call is reached only after the length check passes, so it never runs on an
		// empty field; an 11-character entry starting with 1, plus a non-empty name and address,
		// enables submit, while 10 characters or a leading 2 disables it.
		if((et_phone_logistic.getText().toString().length()==11)&&
				(et_phone_logistic.getText().toString().substring(0, 1).equals("1"))&&
				(et_nickname_logistic.getText().toString().length()>0)&&
				(et_address_logistic.getText().toString().length()>0)){
			tv_submit_logistic.setEnabled(true);
		}else{
			tv_submit_logistic.setEnabled(false);
		}
	}

	/**
	 * URL-encodes as UTF-8, so spaces become + and non-ASCII text becomes %XX bytes; the catch
	 * returns the raw value unchanged.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	//提交兑奖信息
	private void SubmitData() {
		// All fields travel in the query string of the POST rather than its body; the device value
		// from PrefUtils is appended without encoding and is empty when it was never stored.
		mUrl = "http://gifts.example/servlet/PlanTrainServlet?type=getaward"+"&id="+id+"&name="+encode(et_nickname_logistic.getText().toString())
				+"&phone="+encode(et_phone_logistic.getText().toString())+"&add="+encode(et_address_logistic.getText().toString())
				+"&remarks="+encode(et_size_logistic.getText().toString())+"&bikeID="+PrefUtils.getString(this, "device", "");

		System.out.println("----->"+mUrl);
		HttpUtils mhttHttpUtils = new HttpUtils();
		// Uses the cookie store held for the current user from rrfApp, so the request carries that
		// user's cookies.
		mhttHttpUtils.configCookieStore(((rrfApp)getApplication()).getCurrentUser().getCookiestore());
		mhttHttpUtils.send(HttpRequest.HttpMethod.POST, mUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(me_mygift_submit.this,"网络异常", Toast.LENGTH_SHORT).show();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					System.out.println("----->"+arg0.result);
					JSONObject object = new JSONObject(arg0.result);
					ret = object.optInt("ret");
					// Only -2 and 1 give feedback; any other ret leaves the screen open with no
					// message.
					switch (ret) {
					case -2:
						Toast.makeText(me_mygift_submit.this,"兑奖失败", Toast.LENGTH_SHORT).show();
						break;
					case 1://兑换成功
						Toast.makeText(me_mygift_submit.this,"提交成功", Toast.LENGTH_SHORT).show();
						// The screen closes only on success, so after a failure the user can edit
						// the form and resend.
						finish();
						break;

					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(me_mygift_submit.this,"网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

}
