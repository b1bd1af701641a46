/*
 * Shows a per-user web page in a WebView on one tab of MainActivity. initViews inflates the layout
 * and finds the WebView. initData (through CommunityWeb) loads the page with the current user's
 * credentials as query parameters. inits sets the host title, shows the refresh button and swaps
 * this view into the content frame. initViews must run first, because the other methods use the
 * fields it fills.
 */
package com.talvavel.activity.tab;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BasePager;
import com.talvavel.domian.User;

public class CommunityTab extends BasePager implements View.OnClickListener {

	private MainActivity activity;
	private View CommunityView;
	private WebView wv_web_community;

	public CommunityTab(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		CommunityWeb();

	}

	@Override
	public void RegisterListener() {
	}

	@Override
	public void initViews() {
		// Fails with a ClassCastException for any host other than MainActivity, whose title-bar
		// views inits changes.
		activity = (MainActivity) mActivity;
		CommunityView = View.inflate(activity, R.layout.tab_community, null);
		wv_web_community = (WebView) CommunityView
				.findViewById(R.id.wv_web_community);
	}

	@Override
	public void inits() {
		activity.tv_title_base.setText("档案");
		activity.ll_rank_base.setVisibility(View.GONE);
		activity.ll_sign_in_base.setVisibility(View.GONE);
		activity.tv_save_base.setVisibility(View.VISIBLE);
		activity.tv_save_base.setText("刷新");
		// The listener is set again on every inits because other tabs reuse the same host button.
		// The latest tab shown is the one that reloads.
		activity.tv_save_base.setOnClickListener(this);
		// Clearing the shared frame first leaves only this tab's view in it; otherwise views of
		// earlier tabs would pile up beneath it.
		flContent.removeAllViews();
		flContent.addView(CommunityView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save_base:// 刷新
			wv_web_community.reload();
			break;
		}
	}

	private void CommunityWeb() {
		User info = rrfApp.getInstance().getCurrentUser();
		// Both credentials are percent-encoded, so reserved characters in them stay inside their
		// own parameter.
		String url2 = "http://app.example/operation/healthreport/healthreport.html?username="
				+ Uri.encode(info.getUsername()) + "&password=" + Uri.encode(info.getPassword());
		WebSettings setting = wv_web_community.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);
		// Returning true after loading the URL here keeps link navigation within this WebView.
		wv_web_community.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv_web_community.loadUrl(url2);
	}
}
