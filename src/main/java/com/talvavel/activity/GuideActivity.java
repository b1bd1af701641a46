/*
 * Welcome screen with two exits, log in or sign up. Each exit starts its screen and finishes this
 * one, so this screen is not left on the back stack. LoginActivity's own back handling starts it
 * again.
 */
package com.talvavel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.playbike.R;
import com.talvavel.base.BaseActivity;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_login_guide;
	private TextView tv_sign_guide;
	private FrameLayout flFrameLayout;

	@Override
	protected int getContentView() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initView() {
		tv_login_guide = (TextView) findViewById(R.id.tv_login_guide);
		tv_sign_guide = (TextView) findViewById(R.id.tv_sign_guide);
		flFrameLayout = (FrameLayout) findViewById(R.id.fl_guide);
		flFrameLayout.addView(mRootView);

		tv_title_base.setText("欢迎");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void RegisterListener() {
		tv_login_guide.setOnClickListener(this);
		tv_sign_guide.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two TextViews are registered, so no other view id reaches this switch.
		switch (v.getId()) {
		case R.id.tv_login_guide:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.tv_sign_guide:
			startActivity(new Intent(this, SignActivity.class));
			finish();
			break;
		}
	}

}
