/*
 * Shows the current user's exercise ranking as a web page. initView finds the WebView and the
 * frame that holds the shared root view. initData sets the title, shows the back button and loads
 * the page. The back button closes the screen. rank() uses wv_web_rank, so initView must already
 * have run.
 */
package com.talvavel.activity.tab.train;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.example.playbike.R;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseActivity;
import com.talvavel.domian.User;

//运动排名
public class Rank extends BaseActivity{
	private WebView wv_web_rank;
	private FrameLayout fl_rank;

	@Override
	protected int getContentView() {
		return R.layout.tab_train_rank;
	}

	@Override
	protected void initData() {
		tv_title_base.setText("排名");
		btn_fanhui_base.setVisibility(View.VISIBLE);
		
		rank();
	}
	
	@Override
	protected void initView() {
		
		wv_web_rank = (WebView) findViewById(R.id.wv_web_rank);
		
		fl_rank = (FrameLayout) findViewById(R.id.fl_rank);
		fl_rank.addView(mRootView);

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
	
	private void rank(){
		User user = rrfApp.getInstance().getCurrentUser();
		
		// The username and password are passed through Uri.encode so characters such as & or = in
		// them cannot split or corrupt the query parameters.
		String url = "http://rank.example/Rank/Rank2.html?username="+Uri.encode(user.getUsername())+"&password="+Uri.encode(user.getPassword());
		WebSettings ws = wv_web_rank.getSettings();
		//设置WebView是否支持使用JavaScript
		ws.setJavaScriptEnabled(true);
		//设置WebView是否使用内置的缩放机制
		ws.setBuiltInZoomControls(true);
		//自适应屏幕
		ws.setUseWideViewPort(true);
		//加载需要显示的网页
		wv_web_rank.loadUrl(url);
	}

}
