/*
 * Shows the user's history data in a WebView loaded from a server page, with a refresh button that
 * reloads it. The page address carries the current user's username and password as query
 * parameters.
 */
package com.talvavel.activity.function;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.example.playbike.R;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseActivity;
import com.talvavel.domian.User;

/**
 * 历史数据界面
 */
public class me_historydata extends BaseActivity{

	private FrameLayout fl_history;
	private WebView wv_web_history;
	@Override
	protected int getContentView() {
		return R.layout.tab_me_history;
	}

	@Override
	protected void initData() {
		ib_refresh_base.setVisibility(View.VISIBLE);
		fl_history.addView(mRootView);
		tv_title_base.setText("历史数据");
		btn_fanhui_base.setVisibility(View.VISIBLE);
		LoadHistory();
	}
	
	/**
	 * 加载html5页面，显示历史数据
	 */
	private void LoadHistory() {
		User user =rrfApp.getInstance().getCurrentUser();
		// Uri.encode escapes characters such as spaces or & in the credentials so they cannot
		// break the query string.
		String url ="http://server.example/test/jquerymobile.html?username="+Uri.encode(user.getUsername())+"&password="+Uri.encode(user.getPassword())+"&type=new";
		// JavaScript is enabled before any load call, so scripts run on the very first load.
		wv_web_history.getSettings().setJavaScriptEnabled(true);
		wv_web_history.loadData(url, "text/html", "utf-8");
		wv_web_history.loadUrl(url);
		wv_web_history.reload();
		
	}

	@Override
	protected void initView() {
		wv_web_history = (WebView)findViewById(R.id.wv_web_history);
		fl_history = (FrameLayout)findViewById(R.id.fl_history);
	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ib_refresh_base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads whatever page the WebView currently holds rather than rebuilding the
				// address.
				wv_web_history.reload();
				
			}
		});
	}

}
