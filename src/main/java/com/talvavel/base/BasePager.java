/*
 * Inflates tab_base and binds flContent, then calls initViews, inits, initData and
 * RegisterListener in that order from the constructor. Subclass fields are not yet initialized
 * while these run.
 */
package com.talvavel.base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.example.playbike.R;

public class BasePager {
	public View mRootView;
	public FrameLayout flContent;
	public Activity mActivity;
	
	
	public BasePager(Activity baseActivity){
		mActivity = baseActivity;
		
		init();
		initViews();
		inits();
		initData();
		RegisterListener();
	}
	
	private void init(){
		mRootView = View.inflate(mActivity, R.layout.tab_base, null);
		flContent = (FrameLayout) mRootView.findViewById(R.id.fl_content_tab);
	}
	
	public void inits(){
		
	}
	
	public void initViews(){

	}
	

	public void initData(){
	
	}
	

	public void RegisterListener(){
		
	}
}
