/*
 * Builds the personal tab: the user's avatar, nickname, declaration, gender icon and remaining
 * draw count, plus rows that open other screens. initViews finds all views, RegisterListener
 * routes every row to onClick, and onClick dispatches by view id to a method that starts the
 * matching activity. initData fills the profile and starts two asynchronous POST requests that
 * share the utils client and the current user's cookie store. One request returns the avatar file
 * name and the other the draw count. inits shows the tab again and refreshes the avatar and text,
 * but not the draw count.
 */
package com.talvavel.activity.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.activity.LoginActivity;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.TrainActivity;
import com.talvavel.activity.function.me_about;
import com.talvavel.activity.function.me_feedback;
import com.talvavel.activity.function.me_historydata;
import com.talvavel.activity.function.me_lottery;
import com.talvavel.activity.function.me_mygift;
import com.talvavel.activity.personalInformationActivity;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BasePager;
import com.talvavel.domian.UserInfo;
import com.talvavel.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MeTab extends BasePager implements View.OnClickListener{

	/**
	 * Rows that are clickable only after RegisterListener. Each one maps to a single case in
	 * onClick.
	 */
	private LinearLayout ll_info_tab_me,ll_history_data_tab_me,ll_advice_tab_me,ll_about_tab_me,
		ll_bind_tab_me,ll_setting_tab_me,ll_mygift_tab_me,ll_chance_tab_me;
	private RelativeLayout rl_quit_login_personnalinfo;
	private ImageView iv_userhead_tab_me,iv_sex_tab_me;
	private TextView tv_nickname_tab_me,tv_sign_tab_me,tv_time_tab_me;
	private MainActivity activity;
	private View MeView;
	private Intent intent;
	private AlertDialog alertDialog;
	/**
	 * Shared HTTP client. Award always replaces it, while getHead creates one only when it is
	 * still null, so both requests usually run on the same instance.
	 */
	private HttpUtils utils;
	/**
	 * Cached from rrfApp by ShowInfo. It is set only when the application holds user info.
	 */
	private UserInfo info;
	public MeTab(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		// The two network calls return later on their callbacks, while ShowInfo fills its text at
		// once. All three need the views from initViews.
		getHead();//头像
		ShowInfo();
		Award();
	}
	
	private void ShowInfo(){
		// Nothing is shown when no user info is loaded. Only the first entry of the content list
		// is read, so a non-null list is expected to hold at least one entry.
		if(rrfApp.getInstance().getUserInfo()!=null){
			info=rrfApp.getInstance().getUserInfo();
			if(info.getContent()!=null){
				tv_nickname_tab_me.setText(info.getContent().get(0).getUserNickName());
				tv_sign_tab_me.setText(info.getContent().get(0).getUser_declaration());
				// Any value other than exactly "male", including other letter case, shows the
				// second icon.
				if(info.getContent().get(0).getUserSex().equals("male")){
					iv_sex_tab_me.setImageResource(R.drawable.icon_man);
				}else{
					iv_sex_tab_me.setImageResource(R.drawable.icon_nv);
				}
				System.out.println("------>per"+info.getContent().get(0).getUserHeight()+info.getContent().get(0).getUserWeight());
			utils=new HttpUtils();
			}
		}
	}

	@Override
	public void RegisterListener() {
		//设置点击监听
		ll_info_tab_me.setOnClickListener(this);
		ll_history_data_tab_me.setOnClickListener(this);
		ll_advice_tab_me.setOnClickListener(this);
		ll_about_tab_me.setOnClickListener(this);
		ll_bind_tab_me.setOnClickListener(this);
		ll_setting_tab_me.setOnClickListener(this);
		ll_mygift_tab_me.setOnClickListener(this);
		ll_chance_tab_me.setOnClickListener(this);
		rl_quit_login_personnalinfo.setOnClickListener(this);
	}
	

	@Override
	public void initViews() {
		activity=(MainActivity) mActivity;
		MeView=View.inflate(mActivity,R.layout.tab_me, null);
		ll_info_tab_me=(LinearLayout)MeView.findViewById(R.id.ll_info_tab_me);
		ll_history_data_tab_me=(LinearLayout)MeView.findViewById(R.id.ll_history_data_tab_me);
		ll_advice_tab_me=(LinearLayout)MeView.findViewById(R.id.ll_advice_tab_me);
		ll_about_tab_me=(LinearLayout)MeView.findViewById(R.id.ll_about_tab_me);
		ll_bind_tab_me=(LinearLayout)MeView.findViewById(R.id.ll_bind_tab_me);
		ll_setting_tab_me=(LinearLayout)MeView.findViewById(R.id.ll_setting_tab_me);
		ll_mygift_tab_me=(LinearLayout)MeView.findViewById(R.id.ll_mygift_tab_me);
		ll_chance_tab_me=(LinearLayout)MeView.findViewById(R.id.ll_chance_tab_me);
		rl_quit_login_personnalinfo=(RelativeLayout)MeView.findViewById(R.id.rl_quit_login_personnalinfo);
		
		iv_userhead_tab_me=(ImageView) MeView.findViewById(R.id.iv_userhead_tab_me);
		iv_sex_tab_me=(ImageView) MeView.findViewById(R.id.iv_sex_tab_me);
		tv_nickname_tab_me=(TextView) MeView.findViewById(R.id.tv_nickname_tab_me);
		tv_sign_tab_me=(TextView) MeView.findViewById(R.id.tv_sign_tab_me);
		tv_time_tab_me=(TextView) MeView.findViewById(R.id.tv_time_tab_me);
	}

	@Override
	public void inits() {
		activity.tv_title_base.setText("我");
		activity.ll_rank_base.setVisibility(View.GONE);
		activity.ll_sign_in_base.setVisibility(View.GONE);
		// This tab has no refresh action, so the host's save button is hidden; the rank and
		// sign-in areas are hidden as well.
		activity.tv_save_base.setVisibility(View.GONE);
		flContent.removeAllViews();
		flContent.addView(MeView);
		
		// Repeating these on each display picks up changed user info. The draw count comes only
		// from initData's Award call, so it is not refreshed here.
		getHead();
		ShowInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_info_tab_me://个人信息
			MyInfo();
			break;
		case R.id.ll_mygift_tab_me://我的礼物
			MyGift();
			break;
		case R.id.ll_chance_tab_me://机会
			Lottery();
			break;
		case R.id.ll_history_data_tab_me://历史数据
			HistoryData();
			break;
		case R.id.ll_advice_tab_me://意见反馈
			Advice();
			break;
		case R.id.ll_about_tab_me://关于
			About();
			break;
		case R.id.ll_bind_tab_me://捆绑
			Bind();
			break;
		case R.id.ll_setting_tab_me://设置
			Setting();
			break;
		case R.id.rl_quit_login_personnalinfo:
			LoginOut();
			break;
		
		}
	}

	private void Lottery() {
		Intent intent=new Intent(activity,me_lottery.class);
		// Request code 4 sends the reply to the host activity's onActivityResult, not to this
		// pager.
		activity.startActivityForResult(intent, 4);
	}

	private void MyGift() {
		Intent intent=new Intent(activity,me_mygift.class);
		activity.startActivity(intent);
	}

	private void LoginOut() {
		// Only the "是" button acts. It overwrites the saved preference, opens LoginActivity and
		// finishes the host activity, so Back does not return to the signed-in screens.
		alertDialog=new AlertDialog.Builder(mActivity)
		.setTitle("是否确定退出登录")
		.setIcon(io.vov.vitamio.R.drawable.ic_launcher)
		.setPositiveButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setNegativeButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(activity,LoginActivity.class);
				PrefUtils.setString(mActivity, "http://bikeme.duapp.com/Loginpsw", "");
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		})
		.create();
		alertDialog.show();
		
	}

	private void Setting() {
		
	}

	private void Bind() {
		Intent intent=new Intent(activity,TrainActivity.class);
		// The DEVICEBIND extra selects which mode TrainActivity opens in.
		intent.putExtra("train", TrainActivity.DEVICEBIND);
		activity.startActivity(intent);
	}

	private void About() {
		Intent intent=new Intent(activity,me_about.class);
		activity.startActivity(intent);
	}

	private void Advice() {
		Intent intent=new Intent(activity,me_feedback.class);
		activity.startActivity(intent);
	}

	private void HistoryData() {
		Intent intent=new Intent(activity,me_historydata.class);
		activity.startActivity(intent);
	}

	private void MyInfo() {
		Intent intent=new Intent(activity,personalInformationActivity.class);
		// Passes the current user's stored username and password along with isfirst=false. The
		// result returns to the host with request code 6.
		intent.putExtra("username", ((rrfApp) activity.getApplication()).getCurrentUser()
			.getUsername());
		intent.putExtra("psw", ((rrfApp) activity.getApplication()).getCurrentUser()
			.getPassword());
		intent.putExtra("isfirst", false);
		activity.startActivityForResult(intent, 6);
	}
	
	/**
	 * 获取当前抽奖次数
	 */
	public void Award(){
		System.out.println("---->Award1");
		utils=new HttpUtils();
		System.out.println("---->Award4");
		// The cookie store comes from the current user, so the server receives that user's session
		// with the POST.
		utils.configCookieStore(((rrfApp) activity.getApplication()).getCurrentUser()
				.getCookiestore());
		utils.send(HttpRequest.HttpMethod.POST, "http://app.example/servlet/PlanTrainServlet?type=num",new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("---->Award3");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					System.out.println("---->Award2");
					JSONObject object=new JSONObject(arg0.result);
					// The "rep" field holds the count. optInt gives 0 when the key is missing, so
					// a reply without it shows zero chances.
					if(object.optInt("ret")==1){
						tv_time_tab_me.setText(object.optInt("rep")+"次机会,等你来抽");
					}else{
					tv_time_tab_me.setText(object.optInt("rep")+"次机会,等你来抽");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 初始化头像
	 */
	private void getHead() {
		if (rrfApp.getInstance().getUserInfo() != null) {
			// Declared final so the callback below can use it to load the image once the file name
			// arrives.
			final BitmapUtils btm = new BitmapUtils(activity);
			if (utils == null)
				utils = new HttpUtils();
			// This uses the same cookie store as Award, so both requests are sent as the current
			// user.
			utils.configCookieStore(((rrfApp) activity.getApplication())
					.getCurrentUser().getCookiestore());
			utils.send(HttpRequest.HttpMethod.POST,
					"http://app.example/servlet/HeadPictureServlet?type=getimg",
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							System.out.println("----->初始化头像失败塞2");
							// On a network failure a toast appears, and the avatar view keeps
							// whatever it showed before.
							Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> in) {
							try {
								JSONObject o = new JSONObject(in.result);
								System.out.println("----->初始化头像" + in.result);
								if (o.optInt("ret") == 1) {
									System.out.println("----->初始化头像成功");
									// The "reg" value is the image file name. The same built
									// address is shown in the view and stored on the current user
									// through setHead.
									btm.display(
											iv_userhead_tab_me,
											"http://img.example/UserDeFinedPicture/"
													+ o.optString("reg")
													+ "?responseContentType=image/jpg");
									((rrfApp) activity.getApplication())
											.getCurrentUser().setHead(
													"http://img.example/UserDeFinedPicture/"
															+ o.optString("reg") + "?responseContentType=image/jpg");
								} else {
									System.out.println("----->初始化头像失败1");
									Toast.makeText(activity, "头像获取异常",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
}
