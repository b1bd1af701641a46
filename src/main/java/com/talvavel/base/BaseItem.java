/*
 * Wraps a tab_base view and its fl_content_tab frame. The constructor inflates it, then calls
 * initViews, initData and RegisterListener, which run before any subclass field initializers.
 */
package com.talvavel.base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.example.playbike.R;

public class BaseItem {
	
	public View mRootView;
	public FrameLayout flContent;
	public Activity mActivity;
	
	
	public BaseItem(Activity baseActivity){
		mActivity = baseActivity;
		
		init();
		initViews();
		initData();
		RegisterListener();
	}
	
	private void init(){
		mRootView = View.inflate(mActivity, R.layout.tab_base, null);
		flContent = (FrameLayout) mRootView.findViewById(R.id.fl_content_tab);
	}
	
	
	public void initViews(){

	}
	

	public void initData(){
	
	}
	

	public void RegisterListener(){
		
	}
}
