/*
 * Shows and edits the signed-in user's profile (nickname, sex, birthday, height, weight, city,
 * signature, BMI and head picture) and submits it to the server. On start it logs in again with
 * the username and password from the launching intent, keeps that session's cookies and uses them
 * to fetch the head picture, while the form is filled from the app-wide UserInfo. Each row opens a
 * picker activity or dialog, and onActivityResult writes the returned value back into its
 * TextView; height and weight changes recompute BMI through the TextWatcher. Saving sends the form
 * in one GET request, updates the cached first user record, then uploads the cropped head image.
 */
package com.talvavel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mrwujay.cascade.model.dateModel;
import com.talvavel.activity.function.info_sign;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseActivity;
import com.talvavel.domian.JudgeDate;
import com.talvavel.domian.ProvinceBean;
import com.talvavel.domian.ScreenInfo;
import com.talvavel.domian.UserInfo;
import com.talvavel.domian.WheelMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/** 个人资料完善页面 
 */
public class personalInformationActivity  extends BaseActivity implements View.OnClickListener,TextWatcher{

	private ImageView iv_userhead_personnalinfo;
	private TextView tv_remind_personnalinfo;
	
	/**
	 * Rebuilt on every click in onClick and then filled by the getX helpers, so those helpers only
	 * work when called from onClick after it has been set.
	 */
	private Intent intent;
	private LinearLayout ll_nickname_personnalinfo,ll_city_personnalinfo,ll_sex_personnalinfo,ll_birth_personnalinfo,ll_height_personnalinfo,ll_weight_personnalinfo,ll_calculate_personnalinfo,ll_sign_personnalinfo;
	private TextView tv_sex_personnalinfo,tv_calculate_personnalinfo;
	private TextView tv_birth_personnalinfo,tv_sign_personnalinfo,tv_height_personnalinfo,tv_weight_personnalinfo,tv_city_personnalinfo;
	private TextView et_nickname_personnalinfo;
		
	private Uri uri;
	private RelativeLayout rl_startRun_personnalinfo;
	private ImageButton ib_bmi_personnalinfo;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; two of them
	 * used as case labels in the same switch must differ or the switch will not compile.
	 */
	private static final int REQUESTCODE_HEIGTH = 2;
	private static final int REQUESTCODE_WEIGTH = 1;
	private static final int REQUESTCODE_BIRTH = 0;
	private static final int REQUESTCODE_BMI = 4;         //bmi
	private static final int REQUESTCODE_CITY = 3;
	
	/**
	 * RESULT_SEX and RESULT_SIGN are request codes too, despite their names, and share the
	 * onActivityResult switch with the codes above.
	 */
	private static final int RESULT_SEX = 7;
	private static final int RESULT_SIGN = 9;
	  private static final int PHOTO_PICK = 2;  /*相册*/
	 
	private static final int PHOTO_CUT = 8;  

	private static final int REQUEST_CODE_PICK_IMAGE = 5;  
	private static final int REQUEST_CODE_PICK_PHONE = 6;
	
	 private  final static int PHOTO_CARMERA = 1; /*拍照*/
	 
	//拍照得获得的临时文件  
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	
	private FrameLayout fl_proInfo_personnalinfo;
	/**
	 * App-wide UserInfo cached by initView; beginrun writes saved values into its first content
	 * record.
	 */
	private UserInfo info;
	private dateModel date;
	private File head;
	  private Dialog alertDialog;
	@Override
	protected int getContentView() {
		return R.layout.activity_personalinfo;
	}

	@Override
	protected void initData() {
		login();
	}

	 private HttpUtils utils;
	 /**
	  * Session cookies taken after a successful login; every later request (head fetch, save, head
	  * upload) installs this store on utils first, so the server sees the same session.
	  */
	 private CookieStore cookieStore;
	 
	/**
	 * Posts type=login with the username and psw intent extras; only a reply whose ret is 1 stores
	 * the cookies and goes on to fetch the head picture.
	 */
	private void login(){
		String tel = getIntent().getStringExtra("username");
		String psw = getIntent().getStringExtra("psw");
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "login");
		params.addBodyParameter("username", tel);
		params.addBodyParameter("password", psw);
		utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"http://bikeme.duapp.com/Login",
				params, new RequestCallBack<String>() {
					// Failure is only logged, so cookieStore is left unset and getHead is never
					// called.
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("------>登录失败");
					}

					public void onSuccess(ResponseInfo<String> arg0) {
						String string = arg0.result;
						System.out.println("--->" + string);
						int ret = 0;
						try {
							// optInt yields 0 when ret is missing, and a parse failure also leaves
							// ret at 0, so both count as a failed login.
							ret = new JSONObject(string).optInt("ret");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(ret==1){
							// The cast requires HttpUtils to be backed by a DefaultHttpClient; the
							// cookie store it holds now carries the login session.
							DefaultHttpClient client = (DefaultHttpClient) utils.getHttpClient();
							cookieStore =client.getCookieStore();
							if(cookieStore==null){
								System.out.println("------>cookieStore为空");
							}else{
								System.out.println("------>cookieStore不为空");
							}
							// Kept on the current user as well, so code outside this screen can
							// reach the session.
							rrfApp.getInstance().getCurrentUser().setCookiestore(cookieStore);
							System.out.println("------>登录成功1");
								/**
								 * 登录成功后获得个人头像
								 */
								getHead();
						}else{
							
							System.out.println("------>登录失败1");
						}
					};

				});
	}
	/**
	 * 
	 * 获得头像
	 */
	private void getHead(){
		final BitmapUtils btm = new BitmapUtils(this);
		// Sends nothing unless the app already holds a UserInfo.
		if(rrfApp.getInstance().getUserInfo()!=null){
		utils.configCookieStore(cookieStore);
		utils.send(HttpRequest.HttpMethod.POST,"http://bikeme.duapp.com/servlet/HeadPictureServlet?type=getimg", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("----->初始化头像失败塞2");
				Toast.makeText(personalInformationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject infoObject = new JSONObject(arg0.result);
					System.out.println("----->初始化头像"+arg0.result);
					int ret = infoObject.optInt("ret");
					if(ret==1){
						System.out.println("----->初始化头像"+"成功");
						// The image URL is the picture folder plus the reply's reg value plus a
						// query asking for image/jpg content; BitmapUtils loads it into the head
						// view.
						btm.display(iv_userhead_personnalinfo, "http://bikeme-img-runrunfast.bceimg.com/UserDeFinedPicture/"+infoObject.optString("reg")+"?responseContentType=image/jpg");
					rrfApp application = (rrfApp) getApplication();
					// The same URL is stored on the current user so it need not be fetched again.
					application.getCurrentUser().setHead("http://bikeme-img-runrunfast.bceimg.com/UserDeFinedPicture/"+infoObject.optString("reg")+"?responseContentType=image/jpg");
					}else{
						System.out.println("----->初始化头像"+"失败1");
					Toast.makeText(personalInformationActivity.this, "头像获取异常", Toast.LENGTH_SHORT).show();
					
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
	}
	}
	
	@Override
	protected void initView() {
		
		iv_userhead_personnalinfo = (ImageView) findViewById(R.id.iv_userhead_personnalinfo);
		tv_remind_personnalinfo = (TextView) findViewById(R.id.tv_remind_personnalinfo);
		tv_city_personnalinfo = (TextView) findViewById(R.id.tv_city_personnalinfo);
		tv_birth_personnalinfo = (TextView) findViewById(R.id.tv_birth_personnalinfo);
		et_nickname_personnalinfo = (TextView) findViewById(R.id.et_nickname_personnalinfo);
		tv_sex_personnalinfo = (TextView) findViewById(R.id.tv_sex_personnalinfo);
		tv_city_personnalinfo = (TextView) findViewById(R.id.tv_city_personnalinfo);
		tv_calculate_personnalinfo = (TextView) findViewById(R.id.tv_calculate_personnalinfo);
		tv_sign_personnalinfo = (TextView) findViewById(R.id.tv_sign_personnalinfo);
		tv_height_personnalinfo = (TextView) findViewById(R.id.tv_height_personnalinfo);
		tv_weight_personnalinfo = (TextView) findViewById(R.id.tv_weight_personnalinfo);
		
		ib_bmi_personnalinfo = (ImageButton) findViewById(R.id.ib_bmi_personnalinfo);
		
		ll_city_personnalinfo = (LinearLayout) findViewById(R.id.ll_city_personnalinfo);
		ll_nickname_personnalinfo = (LinearLayout) findViewById(R.id.ll_nickname_personnalinfo);
		ll_sex_personnalinfo = (LinearLayout) findViewById(R.id.ll_sex_personnalinfo);
		ll_city_personnalinfo = (LinearLayout) findViewById(R.id.ll_city_personnalinfo);
		ll_calculate_personnalinfo = (LinearLayout) findViewById(R.id.ll_calculate_personnalinfo);
		ll_birth_personnalinfo = (LinearLayout) findViewById(R.id.ll_birth_personnalinfo);
		ll_sign_personnalinfo = (LinearLayout) findViewById(R.id.ll_sign_personnalinfo);
		ll_height_personnalinfo = (LinearLayout) findViewById(R.id.ll_height_personnalinfo);
		ll_weight_personnalinfo = (LinearLayout) findViewById(R.id.ll_weight_personnalinfo);
		rl_startRun_personnalinfo = (RelativeLayout) findViewById(R.id.rl_startRun_personnalinfo);
		
		fl_proInfo_personnalinfo = (FrameLayout) findViewById(R.id.fl_personnalinfo);
		fl_proInfo_personnalinfo.addView(mRootView);
		/**
		 * 判断是否是登录过来的
		 */
		if(getIntent().getBooleanExtra("isfirst", false)){
			tv_title_base.setText("完善个人信息");
			btn_fanhui_base.setVisibility(View.GONE);
			tv_save_base.setVisibility(View.GONE);
			ll_city_personnalinfo.setVisibility(View.GONE);
			ll_sign_personnalinfo.setVisibility(View.GONE);
			ll_calculate_personnalinfo.setVisibility(View.GONE);
			rl_startRun_personnalinfo.setVisibility(View.VISIBLE);
			
		}else{
			tv_title_base.setText("个人信息");
			btn_fanhui_base.setVisibility(View.VISIBLE);
			tv_save_base.setVisibility(View.VISIBLE);
			ll_city_personnalinfo.setVisibility(View.VISIBLE);
			ll_sign_personnalinfo.setVisibility(View.VISIBLE);
			ll_calculate_personnalinfo.setVisibility(View.VISIBLE);
			rl_startRun_personnalinfo.setVisibility(View.GONE);
			tv_remind_personnalinfo.setVisibility(View.VISIBLE);
		}
		
		// Fills the form from the first user record; without a record it installs an empty
		// UserInfo instead.
		if(rrfApp.getInstance().getUserInfo()!=null){
			info = rrfApp.getInstance().getUserInfo();
			System.out.println("------>per1");
			if (info.getContent() != null) {
				
				et_nickname_personnalinfo.setText(info.getContent().get(0).getUserNickName());
				tv_sign_personnalinfo.setText(info.getContent().get(0).getUser_declaration());
				tv_birth_personnalinfo.setText(info.getContent().get(0).getUserBirthday());
				tv_city_personnalinfo.setText(info.getContent().get(0).getUser_city());
				try {
					// Any value other than "male" shows female and sets sex to 1; a null sex
					// throws inside the try, leaving the text unchanged and sex at 0.
					if(info.getContent().get(0).getUserSex().equals("male")){
						tv_sex_personnalinfo.setText("男");
					}else{
						tv_sex_personnalinfo.setText("女");
						sex = 1;
					}
				} catch (Exception e) {}
				// Appending "" turns the numeric weight and height into text.
				tv_weight_personnalinfo.setText(info.getContent().get(0).getUserWeight()+"");
				tv_height_personnalinfo.setText(info.getContent().get(0).getUserHeight()+"");
				// Called directly so the BMI row reflects the loaded height and weight.
				GetBmi();
				// Replaces the shared utils instance that all requests in this class go through.
				utils = new HttpUtils();
				
				
			}else{
				// An empty UserInfo is registered so later code finds a non-null info and app
				// state.
				info = new UserInfo(new ArrayList<UserInfo.user>());
				rrfApp.getInstance().setUserInfo(info);
			}
		}
	}

	@Override
	protected void RegisterListener() {
		ll_city_personnalinfo.setOnClickListener(this);
		ll_nickname_personnalinfo.setOnClickListener(this);
		ll_sex_personnalinfo.setOnClickListener(this);
		ll_city_personnalinfo.setOnClickListener(this);
		ll_sign_personnalinfo.setOnClickListener(this);
		ll_birth_personnalinfo.setOnClickListener(this);
		ll_height_personnalinfo.setOnClickListener(this);
		ll_weight_personnalinfo.setOnClickListener(this);
		ib_bmi_personnalinfo.setOnClickListener(this);
		
		rl_startRun_personnalinfo.setOnClickListener(this);
		iv_userhead_personnalinfo.setOnClickListener(this);
		
		// The watchers recompute BMI whenever height or weight text changes, including when
		// onActivityResult sets it.
		tv_height_personnalinfo.addTextChangedListener(this);
		tv_weight_personnalinfo.addTextChangedListener(this);
		tv_save_base.setOnClickListener(this);
		btn_fanhui_base.setOnClickListener(this);
	}
	private WheelMain wheelMain;  
	@Override
	public void onClick(View v) {
		// A fresh intent per click, so extras from an earlier row never leak into the next picker.
		intent = new Intent();
		intent.setClass(this, wheelActivity.class);
		switch (v.getId()) {
		case R.id.iv_userhead_personnalinfo:
			// Item 0 picks from the gallery, any other item launches the camera; both results end
			// in the crop step.
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("请选择头像类型")
			.setIcon(io.vov.vitamio.R.drawable.ic_launcher)
			.setItems(new String[]{"相册","拍照"}, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							if(i==0){
								Intent intent = new Intent(Intent.ACTION_PICK, null); 
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
								startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);  
								
							}else{
								//启动相机程序  
						        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
						        intent.putExtra("autofocus", true);  
						        intent.putExtra("fullScreen", false);  
						        intent.putExtra("showActionIcons", false);  
						        // The camera writes the full photo to tempFile instead of
						        // returning it in the result, which is why the
						        // REQUEST_CODE_PICK_PHONE case reads the file.
						        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));  
						        startActivityForResult(intent, REQUEST_CODE_PICK_PHONE); 
							}
						}
					}).create();
			alertDialog.show();
			break;
		//性别
		case R.id.ll_sex_personnalinfo:
			getSex();
			break;
		//生日
		case R.id.ll_birth_personnalinfo:
			updateBirth();
			break;
		case R.id.ll_weight_personnalinfo:
			getWeight();
			break;
		case R.id.ll_height_personnalinfo:
			getHeight();
			break;
		//地区
		case R.id.ll_city_personnalinfo:
			intent.putExtra("key", 3);
			intent.setClass(this, wheelActivity.class);
			startActivityForResult(intent, REQUESTCODE_CITY);
			break;
		//个性签名
		case R.id.ll_sign_personnalinfo:
			getSign();
			break;
		//bmi
		case R.id.ib_bmi_personnalinfo:
			// BMI info opens wheelActivity with key 4 and does not wait for a result.
			intent.putExtra("key", 4);
			intent.setClass(this, wheelActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_startRun_personnalinfo:
			// Only height and weight must be non-empty; other fields may be blank when submitting.
			if(tv_height_personnalinfo.getText().length()>0&&tv_weight_personnalinfo.getText().length()>0){
				beginrun();
			}else{
				Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.tv_save_base:
			if(tv_height_personnalinfo.getText().length()>0&&tv_weight_personnalinfo.getText().length()>0){
				beginrun();
			}else{
				Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_fanhui_base:
			// Returns result code 1 to whoever started this screen.
			setResult(1);
			finish();
			break;
		}
		
	}

	private ProgressDialog dialog;
	/**
	 * 更新生日
	 */
	private void updateBirth() {
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain =  new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = tv_birth_personnalinfo.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// Only a valid yyyy-MM-dd birthday seeds the wheel, otherwise it starts at today;
		// Calendar.MONTH is zero-based, so March arrives as 2.
		if(JudgeDate.isDate(time, "yyyy-MM-dd")){
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year,month,day);
		new AlertDialog.Builder(this)
		.setTitle("选择时间")
		.setView(timepickerview)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ChangeDate pads the wheel's text to two-digit month and day before it is shown.
				tv_birth_personnalinfo.setText(ChangeDate(wheelMain.getTime()));
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}
	/**
	 * Same pattern that JudgeDate.isDate checks in updateBirth, so a string passing that check can
	 * be parsed here.
	 */
	DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Last string read from any picker result; shared by all cases, so a failed read logs the
	 * previous value.
	 */
	String item;
	 /**
     * 获得体重
     */
    private void getWeight(){
    	// Key 1 selects the weight wheel; the current text goes out under RESULT_WEIGTH and the
    	// answer returns under the same key.
    	intent.putExtra("key",1);
		intent.putExtra("RESULT_WEIGTH",tv_weight_personnalinfo.getText().toString());
		intent.setClass(this, wheelActivity.class);
		startActivityForResult(intent, REQUESTCODE_WEIGTH);
    }
    /**身高
     * 
     */
    private void getHeight(){
    	intent.putExtra("key",2);
		intent.putExtra("RESULT_HEIGTH",tv_height_personnalinfo.getText().toString());
		intent.setClass(this, wheelActivity.class);
		startActivityForResult(intent, REQUESTCODE_HEIGTH);
    }
    /**
     * 设置个性签名
     */
    private void getSign(){
    	// Opens info_sign rather than the wheel, so no key extra is needed.
    	intent.putExtra("RESULT_SIGN",tv_sign_personnalinfo.getText().toString());
		intent.setClass(this, info_sign.class);
		startActivityForResult(intent, RESULT_SIGN);
    }
    /**
     * 获得性别
     */
    private void getSex(){
    	// Key 7 selects the sex wheel; the reply's text is mapped back to 0 or 1 in
    	// onActivityResult.
    	intent.putExtra("key",7);
		intent.putExtra("RESULT_SEX",tv_sex_personnalinfo.getText().toString());
		intent.setClass(this, wheelActivity.class);
		startActivityForResult(intent, RESULT_SEX);
    }
    
    /**
     * 对用户输入的参数值进行URL编码
     */
    private String encode(String value){
    	try {
			// UTF-8 is supported on every Java platform, so the fallback of returning the raw
			// value is not reached in practice.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
    }
    
    private void beginrun() {
    	// Must run before the request is sent, because both callbacks cancel the dialog field it
    	// sets.
    	Dialog();
    	String sex;
		// sex 0 is sent as "male", any other value as "female".
		if(this.sex==0){
			sex = "male";
		}else{
			 sex = "female";
		}
	    // Nickname, city and signature are URL-encoded; height, weight and birthday are appended
	    // as-is, and level, plan, minutes, HRmax and the head and WeChat fields are fixed values.
	    String url = "http://bikeme.duapp.com/PersonalInfo"+
        		"?nick_name="+encode(et_nickname_personnalinfo.getText().toString())+
        		"&sex="+sex+
        		"&height="+tv_height_personnalinfo.getText().toString()+
        		"&weight="+tv_weight_personnalinfo.getText().toString()+
        		"&birthday="+tv_birth_personnalinfo.getText().toString()+
        		"&level="+0+
        		"&plan="+-1+
        		"&minutes="+25+
        		"&HRmax="+"188.930000"+
        		"&headId="+10+
        		"&isWeChat="+"(null)"+
        		"&weChatHeadUrl="+10+
        		"&user_city="+encode(tv_city_personnalinfo.getText().toString())+
        		"&user_declaration="+encode(tv_sign_personnalinfo.getText().toString());
        utils.configCookieStore(cookieStore);
        // A final copy, because the anonymous callback cannot read the non-final local.
        final String sex1 = sex;
        utils.send(HttpRequest.HttpMethod.GET,
                 url,
                 new RequestCallBack<String>() {
                         public void onFailure(HttpException arg0,
                                         String arg1) {
                        	 Toast.makeText(personalInformationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        	 arg0.printStackTrace();
                        	 dialog.cancel();
                         }
                         public void onSuccess(ResponseInfo<String> arg0) {
                        	 // Closed first so the progress dialog goes away whatever the reply
                        	 // holds.
                        	 dialog.cancel();
                        	 String string = arg0.result;
                    		System.out.println("返回结果:"+string);
                    		try {
                    			JSONObject object = new JSONObject(string);
                    			int ret = object.optInt("ret");
                    			System.out.println(ret);
                    			if(ret==1){
                    				if(info==null){
                    					info  = new UserInfo(new ArrayList<UserInfo.user>());
                    					rrfApp.getInstance().setUserInfo(info);
                    					System.out.println("----->info");
                    				}
                    				// The saved values are copied into the cached first record so
                    				// other screens see them without reloading.
                    				info.getContent().get(0).setUserNickName(et_nickname_personnalinfo.getText().toString());
                					info.getContent().get(0).setUserBirthday(tv_birth_personnalinfo.getText().toString());
                					info.getContent().get(0).setUser_declaration(tv_sign_personnalinfo.getText().toString());
                					info.getContent().get(0).setUserSex(sex1);
                					// parseInt requires whole-number height and weight text at
                					// this point.
                					info.getContent().get(0).setUserHeight(Integer.parseInt(tv_height_personnalinfo.getText().toString()));
                					info.getContent().get(0).setUserWeight(Integer.parseInt(tv_weight_personnalinfo.getText().toString()));
                					info.getContent().get(0).setUser_city(tv_city_personnalinfo.getText().toString()); 
                    				Toast.makeText(personalInformationActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    				
                    				/**
                    				 * 更新头像
                    				 */
                    				insertHead();
                    				// The default here is true, so MainActivity starts when
                    				// isfirst is true or the extra is absent.
                    				if(getIntent().getBooleanExtra("isfirst", true)){
                    					startActivity(new Intent(personalInformationActivity.this,MainActivity.class));
                    				}
                    			}else{
                    				Toast.makeText(personalInformationActivity.this, "请完善资料", Toast.LENGTH_SHORT).show();
                    			}
                    		} catch (JSONException e) {
                    			e.printStackTrace();
                    			Toast.makeText(personalInformationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    		}
                    }
            });
    }
    /**
     * 更新头像
     */
    private void insertHead(){
    	RequestParams params = new RequestParams();
    	
		// The form field name is the file path with its slashes removed, e.g. "/a/b.png" becomes
		// "ab.png", and the value is the image file itself.
		params.addBodyParameter(tempFile.getPath().replace("/", ""), tempFile);
		utils.configCookieStore(cookieStore);
		utils.send(HttpRequest.HttpMethod.POST,"http://bikeme.duapp.com/servlet/HeadPictureServlet?type=insertheadpicture", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("------>提交网络异常");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String string = arg0.result;
				System.out.println("--->" + string);
				int ret = 0;
				try {
					ret = new JSONObject(string).optInt("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(ret==1){
					System.out.println("------>提交头像成功");
				}else{
					System.out.println("------>提交头像失败");
				}
			}
		});
		
    }
	
	/* 处理各页面返回的结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case reads the picker's reply for its request code; most are wrapped in try blocks
		// so a cancelled picker (null data) leaves the field unchanged.
		switch (requestCode) {
			case REQUESTCODE_BIRTH:
				if(data!=null){
					date = (dateModel) data.getExtras().getSerializable("RESULT_BIRTH");
					if(date.getYear()!=0&&tv_birth_personnalinfo!=null&&date!=null){
						tv_birth_personnalinfo.setText(date.getYear()+"-"+date.getMonthOfYear()+"-"+date.getDayOfMonth());
					}
				}
				break;
			
			case REQUESTCODE_WEIGTH:
				try {
					// Setting the text here fires the TextWatcher, which recalculates BMI.
					item = data.getExtras().getString("RESULT_WEIGTH") ;
					tv_weight_personnalinfo.setText(item);
				} catch (Exception e) {}
				System.out.println("----->RESULT_WEIGTH"+item);
				break;
			case REQUESTCODE_HEIGTH:
				try {
					item =  data.getExtras().getString("RESULT_HEIGTH") ;
					tv_height_personnalinfo.setText(item);
				} catch (Exception e) {
				} 
				System.out.println("----->RESULT_HEIGTH"+item);
				break;
			case REQUESTCODE_CITY:
				try {
					ProvinceBean provinceBean = (ProvinceBean) data.getExtras().getSerializable("RESULT_CITY");
					// Province, city and district names are joined with no separator.
					tv_city_personnalinfo.setText(provinceBean.getProvinceName()+provinceBean.getCityName()+provinceBean.getDistrictName());
				} catch (Exception e) {
				} 
				break;
			case RESULT_SEX:
				try {
					item = data.getExtras().getString("RESULT_SEX") ;
					// "男" maps to sex 0 and anything else to 1, matching the mapping beginrun
					// sends.
					if(item.equals("男")){
						sex = 0;
					}else{
						sex = 1;
					}
					tv_sex_personnalinfo.setText(item);
				} catch (Exception e) {}
				System.out.println("----->RESULT_WEIGTH"+item);
				break;
		   /***拍照页面**/
			case  REQUEST_CODE_PICK_PHONE: 
				// Checks only resultCode, since the camera returns no data when writing to
				// EXTRA_OUTPUT; the photo is already in tempFile.
				if (resultCode == RESULT_OK)
					startPhotoZoom(Uri.fromFile(tempFile), 300);  
			break; 
			  /***相册页面**/
			  case REQUEST_CODE_PICK_IMAGE:
				  // The gallery returns the chosen image's Uri in data.getData(), which goes
				  // straight to cropping.
				  if (data != null) {
					  // 得到图片的全路径  
	            	  startPhotoZoom(data.getData(),300); 
	              }
			   break;
			  /***保存剪裁的图片**/
			  case PHOTO_CUT:  
				  // The crop reply holds the bitmap because startPhotoZoom asked for return-data.
				  if (data != null)  
		                setPicToView(data);  
			  break;
			case RESULT_SIGN:
				System.out.println("------>RESULT_SIGN");
				try {
					item = data.getExtras().getString("RESULT_SIGN") ;
					tv_sign_personnalinfo.setText(item);
				} catch (Exception e) {
				} 
				System.out.println("----->RESULT_SIGN"+item);
			break;
					}
		
		// Passed on so the base class also sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
   /** 
    * 用当前时间给取得的图片命名 
    */  
	private String getPhotoFileName() {
		// Called once, from the tempFile initializer when the activity is created; the quoted PNG
		// is a literal prefix, followed by date and time to the second and ".png", so camera
		// output, crop save and upload all share one file per instance.
		Date date = new Date(System.currentTimeMillis());  
	    SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");  
	    return sdf.format(date) + ".png";  
	}
	
	  /** 
     * 裁剪图片方法实现 
     * @param uri 
     * @param size   裁剪图片的大小
     */  
    private void startPhotoZoom(Uri uri, int size) {  
    	// 调用系统中自带的图片剪裁  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        // Asks for a square crop (aspect 1:1) of size by size pixels, 300 by 300 here, with
        // return-data so the bitmap comes back in the "data" extra that setPicToView reads.
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", true);  
        // 裁剪框的比例，1：1  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // 裁剪后输出图片的尺寸大小 
        intent.putExtra("outputX", size);  
        intent.putExtra("outputY", size);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, PHOTO_CUT); 
    }  
    
  
    /**
     * Compresses the whole bitmap into memory and then writes it over tempFile, replacing any
     * camera original; both streams are closed in finally and errors are only printed.
     */
    private void saveCropPic(Bitmap bmp) {  
        // 图像保存到文件中  
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		FileOutputStream fos = null;
	    try {
        	// PNG is lossless, so the quality value 100 has no effect.
        	bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			fos = new FileOutputStream(tempFile);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(baos!=null){
					baos.close();
				}
				if(fos!=null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }  
    
    /** 
     * 保存裁剪之后的图片数据 
     * @param picdata 
     */  
    private void setPicToView(Intent picdata) {  
        Bundle extras = picdata.getExtras();  
        if (null != extras) {  
            // Shown at once and then saved to tempFile, so insertHead later uploads this cropped
            // image.
            Bitmap photo = (Bitmap) extras.getParcelable("data");  
            iv_userhead_personnalinfo.setImageBitmap(photo);  
            /**** 保存图像 ***/  
            saveCropPic(photo);  
            Log.i("MainActivity", tempFile.getAbsolutePath());  
        }  
    }       
	
	/**
	 * 0 means male and 1 female; set by initView and by the sex picker result, and read by
	 * beginrun.
	 */
	private int sex =0;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
		// Every edit to height or weight triggers a recalculation.
		GetBmi();
	}
      /**
       *  计算BMI
       * 
       */
	public void GetBmi() throws NumberFormatException {
		// 获取身高和体重
		if(tv_height_personnalinfo.getText().toString().length()>0&&tv_weight_personnalinfo.getText().toString().length()>0){

			// Runs only when both fields have text; non-numeric text makes parseDouble throw the
			// declared NumberFormatException.
			double weight = Double.parseDouble(tv_weight_personnalinfo
				.getText().toString());
		
		// Height text is divided by 100 and BMI is rounded to one decimal, e.g. weight 70 and
		// height 175 give 70 / 1.75² = 22.857, times 10 rounds to 229, shown as 22.9.
		double height = Double.parseDouble(tv_height_personnalinfo.getText()
				.toString()) / 100;
		System.out.println("------>"+height);

		// 计算 BMI
		double bmi = Math.round((weight / Math.pow(height, 2)) * 10) / 10.0;

		// 显示结果
		tv_calculate_personnalinfo.setText(bmi + "");
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	
	/**
	 * Shared buffer that ChangeDate rebuilds on every call.
	 */
	StringBuffer Date;
	 /**
    * 改变时间格式
    * 如date
    * 2014-1-1
    * 需要为
    * 2014-01-01此格式
    */
   private String ChangeDate(String Date1){
   	try {
	   Date = new StringBuffer();
	   // Splits on "-" and pads single-character parts with a leading 0, adding "-" after the
	   // first two parts, e.g. "2014-1-1" becomes "2014-01-01".
	   String[] str = Date1.split("-");
	   for (int i = 0; i < str.length; i++) {
		if(str[i].length()==1){
			str[i] = "0"+str[i];
			if (i==0||i==1) {
				  Date.append(str[i]+"-");
				}else{
				  Date.append(str[i]);
				}
		}else{
			if (i==0||i==1) {
			  Date.append(str[i]+"-");
			}else{
			  Date.append(str[i]);
			}
		}   
	}
   	} catch (Exception e) {
	}
	// A null input throws at split after the buffer was reset, so the caught exception leads to
	// returning "".
	return new String(Date);
   }

   
   /**
    * Stores the dialog in the field so beginrun's callbacks can cancel it; outside touches do not
    * dismiss it.
    */
   public void Dialog(){
	   dialog = new ProgressDialog(this);
			   dialog.setMessage("请稍后..."); 
			   dialog.setCanceledOnTouchOutside(false);
			   dialog.show();
   }
}
