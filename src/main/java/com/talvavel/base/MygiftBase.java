/*
 * Inflates tab_base into mRootView and flContent, then calls the overridable hooks initViews,
 * initData and RegisterListener from the constructor.
 */
package com.talvavel.base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.example.playbike.R;

public class MygiftBase {
	public View mRootView;
	public FrameLayout flContent;
	public Activity mActivity;
	public boolean IsRedeem;
	
	public MygiftBase(Activity baseActivity,boolean IsRedeem){
		mActivity = baseActivity;
		// Stored before the hooks run so overrides can read it; subclass fields are still unset at
		// that point.
		this.IsRedeem = IsRedeem;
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
