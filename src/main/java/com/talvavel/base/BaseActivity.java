/*
 * Base for the app's activities. Each instance registers itself with rrfApp when constructed.
 * onCreate then does the shared setup once: no title bar, a Vitamio check and the Umeng push
 * start. After that it sets the subclass layout and binds the title-bar views from a separately
 * inflated base_pager tree. Subclasses supply the layout id and three hooks, which onCreate calls
 * in the order initView, initData, RegisterListener.
 */
package com.talvavel.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playbike.R;
import com.talvavel.app.rrfApp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import io.vov.vitamio.Vitamio;

public abstract class BaseActivity extends Activity {
	
	/**
	 * Inflated from base_pager in onCreate and not attached to the window there; the view fields
	 * below point into this tree.
	 */
	public View mRootView;
	public TextView tv_title_base;
	public TextView tv_save_base;
	public ImageButton btn_fanhui_base;
	public ImageButton btn_setting;
	public FrameLayout fl_content_base;
	public LinearLayout ll_rank_base;
	public LinearLayout ll_sign_in_base;
	public TextView tv_sign_in_base;
	public ImageButton ib_refresh_base;
	
	public Activity mActivity;
	
	public BaseActivity(){
		rrfApp.getInstance().addActivity(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (mRootView==null) {
			super.onCreate(savedInstanceState);		
			// Must run before setContentView below, because Android rejects window features
			// requested after content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
			Vitamio.isInitialized(this);
			mActivity = this;
			
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable();
			PushAgent.getInstance(this).onAppStart();
			String device_token = UmengRegistrar.getRegistrationId(this);
			System.out.println("----->mPushAgent"+device_token);
			
			setContentView(getContentView());	
			mRootView = View.inflate(this, R.layout.base_pager, null);
			
			tv_title_base = (TextView) mRootView.findViewById(R.id.tv_title_base);
			tv_save_base = (TextView) mRootView.findViewById(R.id.tv_save_base);
			btn_fanhui_base = (ImageButton) mRootView.findViewById(R.id.btn_fanhui_base);
			btn_setting = (ImageButton) mRootView.findViewById(R.id.btn_setting_base);
			ll_rank_base = (LinearLayout) mRootView.findViewById(R.id.ll_rank_base);
			ll_sign_in_base = (LinearLayout) mRootView.findViewById(R.id.ll_sign_in_base);
			tv_sign_in_base = (TextView) mRootView.findViewById(R.id.tv_sign_in_base);
			ib_refresh_base = (ImageButton) mRootView.findViewById(R.id.ib_refresh_base);
			
	
			// The hooks run after the fields above are bound, so subclass overrides can use them.
			initView();
			initData();
			RegisterListener();
		}			
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so Umeng gets a matching start and end for each period
        // the activity is in front.
        MobclickAgent.onResume(this);

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
	
	protected abstract int getContentView();
	
	protected abstract void initView();
	
	protected abstract void initData();
	
	protected abstract void RegisterListener();
}
