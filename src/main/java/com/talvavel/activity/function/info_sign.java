/*
 * Lets the user edit a personal signature and returns it to the calling screen as an activity
 * result. The starting text comes from the RESULT_SIGN intent extra, and a counter next to the box
 * shows the current length. The counter updates on every edit, and a warning appears at 20
 * characters. Saving with an empty box only shows a toast.
 */
package com.talvavel.activity.function;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.talvavel.base.BaseActivity;

/**
 * 个人签名界面
 */
public class info_sign extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	private EditText et_content_info_sign;
	private TextView tv_wordcount_info_sign;
	private TextView tv_word_info_sign;
	private TextView tv_wordwarn_info_sign;
	private FrameLayout fl_info_sign;
	
	/**
	 * Result code passed to setResult on save, so the caller must check for 9, not RESULT_OK, to
	 * detect a saved signature.
	 */
	private static final int RESULT_SIGN = 9;

	@Override
	protected int getContentView() {
		return R.layout.info_sign;
	}

	@Override
	protected void initData() {
		fl_info_sign.addView(mRootView);
		tv_title_base.setText("个人签名");
		btn_fanhui_base.setVisibility(View.VISIBLE);
		tv_save_base.setVisibility(View.VISIBLE);
		if(getIntent().getStringExtra("RESULT_SIGN")!=null && getIntent().getStringExtra("RESULT_SIGN").length()>0){
			et_content_info_sign.setText(getIntent().getStringExtra("RESULT_SIGN"));
		}
		// A missing extra counts as 0; otherwise the counter shows the extra's length, e.g.
		// "hello" gives 5.
		tv_wordcount_info_sign.setText((getIntent().getStringExtra("RESULT_SIGN")==null ? 0 : getIntent().getStringExtra("RESULT_SIGN").length())+"");
	}

	@Override
	protected void initView() {
		et_content_info_sign = (EditText)findViewById(R.id.et_content_info_sign);
		tv_wordcount_info_sign = (TextView)findViewById(R.id.tv_wordcount_info_sign);
		tv_word_info_sign = (TextView)findViewById(R.id.tv_word_info_sign);
		tv_wordwarn_info_sign = (TextView)findViewById(R.id.tv_wordwarn_info_sign);
		fl_info_sign = (FrameLayout)findViewById(R.id.fl_info_sign);
	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(this);
		tv_save_base.setOnClickListener(this);
		et_content_info_sign.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save_base:
			if(et_content_info_sign.getText().length()>0){
				SaveSignInfo();
			}else{
				Toast.makeText(info_sign.this, "签名不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_fanhui_base:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 保存输入的个人签名
	 */
	private void SaveSignInfo() {
		Intent intent = new Intent();
		// The edited text goes back under the same extra key it arrived with, so the caller reads
		// and writes one key.
		intent.putExtra("RESULT_SIGN", et_content_info_sign.getText().toString());
		this.setResult(RESULT_SIGN, intent);
		Toast.makeText(info_sign.this, "保存成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		tv_wordcount_info_sign.setText(et_content_info_sign.getText().toString().length()+"");
		// The warning shows only at exactly 20 characters; any other length, including more than
		// 20, hides it again.
		if(et_content_info_sign.getText().length()==20){
			tv_wordwarn_info_sign.setVisibility(View.VISIBLE);
		}else{
			tv_wordwarn_info_sign.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	
	/**
	 * 计算还能输入的字数
	 */
	public int SetWordCount(int wordCount){
		// Remaining characters out of 20, e.g. 7 typed gives 13; more than 20 typed gives a
		// negative number.
		return 20-wordCount;
	}

}
