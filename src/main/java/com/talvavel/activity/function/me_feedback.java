/*
 * Collects a feedback message and a contact detail and posts them to the feedback servlet, along
 * with the device model and system release. Clicking the send area runs SendFeedBack, which checks
 * both fields, starts the request, then clears the fields and hides the keyboard. The request runs
 * asynchronously and reports its outcome only through toasts, chosen by the ret field of the JSON
 * reply. The current user is read for both the username parameter and the cookie store.
 */
package com.talvavel.activity.function;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class me_feedback extends BaseActivity implements View.OnClickListener{

	private EditText et_feedbacktext_feedback;
	private EditText et_contacts_feedback;
	private FrameLayout fl_feedback;
	private RelativeLayout rl_send_feedback;
	
	private InputMethodManager imm;
	private HttpUtils utils;
	@Override
	protected int getContentView() {
		return R.layout.tab_me_feedback;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		et_feedbacktext_feedback = (EditText)findViewById(R.id.et_feedbacktext_feedback);
		et_contacts_feedback = (EditText)findViewById(R.id.et_contacts_feedback);
		fl_feedback = (FrameLayout)findViewById(R.id.fl_feedback);
		rl_send_feedback = (RelativeLayout)findViewById(R.id.rl_send_feedback);
		// Here the content and title are set up in initView, and initData is left empty.
		fl_feedback.addView(mRootView);
		tv_title_base.setText("意见反馈");
		btn_fanhui_base.setVisibility(View.VISIBLE);
	}

	@Override
	protected void RegisterListener() {
		rl_send_feedback.setOnClickListener(this);
		btn_fanhui_base.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fanhui_base:
			finish();
			break;
		case R.id.rl_send_feedback:
			SendFeedBack();
			break;
		default:break;
		}
	}
	
	
	/**
	 * 发送反馈信息
	 */
	private void SendFeedBack() {
		// Feedback text is checked first, so with both fields empty only the missing-feedback
		// toast appears.
		if(et_feedbacktext_feedback.getText().toString().length()==0){
			Toast.makeText(mActivity, "意见不能为空", Toast.LENGTH_SHORT).show();
		}else if(et_contacts_feedback.getText().toString().length() == 0){
			Toast.makeText(mActivity, "请输入你的联系方式", Toast.LENGTH_SHORT).show();
		}else{
			// The request reads both fields while building its parameters, so it must run before
			// they are cleared below.
			FeedbackSend();
			et_contacts_feedback.setText("");
			et_feedbacktext_feedback.setText("");
			imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏软键盘
			if(imm.isActive()){
				// getCurrentFocus can return null when nothing has focus; the catch swallows the
				// resulting exception and leaves the keyboard as it is.
				try {
					
					imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
					imm = null;
				} catch (Exception e) {
				}
			}
			
		}
		
	}
	
	
	/**
	 * 进行网络请求，反馈意见
	 */
	private void FeedbackSend() {
		System.out.println("----->手机型号"+android.os.Build.MODEL);
		System.out.println("----->手系统版本"+android.os.Build.VERSION.RELEASE);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "inderInformationFeedback");
		params.addBodyParameter("username", rrfApp.getInstance().getCurrentUser().getUsername());
		params.addBodyParameter("phone_number", et_contacts_feedback.getText().toString());
		params.addBodyParameter("advice", et_feedbacktext_feedback.getText().toString());
		params.addBodyParameter("system", android.os.Build.VERSION.RELEASE);
		params.addBodyParameter("equipment", "Android");
		params.addBodyParameter("type_number", android.os.Build.MODEL);
		params.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		utils = new HttpUtils();
		// Sends the current user's cookies so the server sees the logged-in session.
		utils.configCookieStore(rrfApp.getInstance().getCurrentUser().getCookiestore());
		utils.configResponseTextCharset("utf-8");
		utils.send(HttpRequest.HttpMethod.POST, "http://server.example/servlet/feedback", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity,"网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				System.out.println("--->"+result);
				// Defaults to 0, so a reply that is not valid JSON or lacks ret falls through to
				// the failure toast.
				int ret = 0;
				try {
					ret = new JSONObject(result).optInt("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(ret == 1){
					Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
					System.out.println("------>发送成功");
				}else{
					Toast.makeText(mActivity, "插入失败", Toast.LENGTH_SHORT).show();
					System.out.println("------>发送失败");
				}
			}
		});
		
		
	}

}
