/*
 * Shows a static about page inside the shared base layout, titled and with a back button that
 * closes the screen.
 */
package com.talvavel.activity.function;

import android.view.View;
import android.widget.FrameLayout;

import com.example.playbike.R;
import com.talvavel.base.BaseActivity;

/**
 * 关于页面
 */
public class me_about extends BaseActivity {

	private FrameLayout fl_about;

	@Override
	protected int getContentView() {
		return R.layout.tab_me_about;
	}

	@Override
	protected void initData() {
		// Places the inflated page content into this screen's frame in the base layout.
		fl_about.addView(mRootView);
		tv_title_base.setText("关于");
		btn_fanhui_base.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView() {
		fl_about = (FrameLayout)findViewById(R.id.fl_about);
	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


}
