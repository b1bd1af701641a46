/*
 * Runs a prize draw screen. On open it fetches the remaining draw count and the three prizes on
 * display. A draw click spins an image, plays a sound, vibrates and shows a progress dialog. When
 * the spin animation ends, Lottery posts the draw request, and its reply updates the count and
 * either opens me_lottery_dialog or shows a toast. The start button stays disabled from the click
 * until that reply or a network failure, so another draw cannot start meanwhile. Sounds are loaded
 * once in GiftInit and released in onDestroy.
 */
package com.talvavel.activity.function;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动抽大奖界面
 */
@SuppressLint("ResourceAsColor")
public class me_lottery extends BaseActivity implements View.OnClickListener {

	private ImageView iv_gift_lottery;
	private TextView tv_number_lottery;
	private TextView tv_start_lottery;
	private TextView tv_gift1_name_lottery;
	private TextView tv_gift2_name_lottery;
	private TextView tv_gift3_name_lottery;
	private ImageView iv_gift1_lottery;
	private ImageView iv_gift2_lottery;
	private ImageView iv_gift3_lottery;
	private FrameLayout fl_lottery;
	/**
	 * 抽奖机会次数
	 */
	private int chances = 0;
	private ProgressDialog dialog;
	/**
	 * 图片数组
	 */
	private ImageView[] img;
	/**
	 * Name labels in the same order as img; GetChance fills both arrays by the same index.
	 */
	private TextView[] tv;
	/**
	 * 声音池
	 */
	private SoundPool mSoundPool;
	/**
	 * Maps 1 to the spin sound and 2 to the win sound, holding the ids that SoundPool.load
	 * returned.
	 */
	private HashMap<Integer, Integer> soundMap;

	BitmapUtils util;

	/**
	 * 初始化声音
	 */
	private void GiftInit() {
		// Up to 10 sounds can play at once, on the system audio stream.
		this.mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		this.soundMap = new HashMap<Integer, Integer>();
		
		this.soundMap.put(1, this.mSoundPool.load(this,
				R.raw.lottery, 1));
		this.soundMap.put(2, this.mSoundPool.load(this,
				R.raw.wining, 1));
	}


	@Override
	protected int getContentView() {
		return R.layout.tab_me_lottery;
	}

	@Override
	protected void initData() {
		GiftInit();
		tv_title_base.setText("运动抽大奖");
		btn_fanhui_base.setVisibility(View.VISIBLE);
		tv_save_base.setText("我的奖品");
		tv_save_base.setTextColor(Color.rgb(220, 125, 8));
		tv_save_base.setVisibility(View.VISIBLE);
		GetChance();
	}

	@Override
	protected void initView() {
		iv_gift_lottery = (ImageView) findViewById(R.id.iv_gift_lottery);
		tv_number_lottery = (TextView) findViewById(R.id.tv_number_lottery);
		tv_start_lottery = (TextView) findViewById(R.id.tv_start_lottery);
		tv_gift1_name_lottery = (TextView) findViewById(R.id.tv_gift1_name_lottery);
		tv_gift2_name_lottery = (TextView) findViewById(R.id.tv_gift2_name_lottery);
		tv_gift3_name_lottery = (TextView) findViewById(R.id.tv_gift3_name_lottery);
		iv_gift1_lottery = (ImageView) findViewById(R.id.iv_gift1_lottery);
		iv_gift2_lottery = (ImageView) findViewById(R.id.iv_gift2_lottery);
		iv_gift3_lottery = (ImageView) findViewById(R.id.iv_gift3_lottery);
		fl_lottery = (FrameLayout) findViewById(R.id.fl_lottery);
		// img and tv must be built here because GetChance's reply loops over them.
		fl_lottery.addView(mRootView);
		img = new ImageView[] { iv_gift1_lottery, iv_gift2_lottery,
				iv_gift3_lottery };
		tv = new TextView[] { tv_gift1_name_lottery, tv_gift2_name_lottery,
				tv_gift3_name_lottery };

	}

	@Override
	protected void RegisterListener() {
		tv_start_lottery.setOnClickListener(this);
		btn_fanhui_base.setOnClickListener(this);
		tv_save_base.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save_base:
			MyGift();
			break;
		case R.id.btn_fanhui_base:
			finish();
			break;
		case R.id.tv_start_lottery:
			Rotate();
			// Disabled after starting the spin; only Lottery's two callbacks enable it again.
			tv_start_lottery.setEnabled(false);
			break;

		default:
			break;
		}
	}

	/**
	 * 开始抽奖
	 */
	private void Lottery() {
		// Called only from the spin animation's end, after Dialog has created the dialog that both
		// callbacks cancel.
		HttpUtils utils = new HttpUtils();
		utils.configCookieStore(
				((rrfApp) this.getApplication()).getCurrentUser().getCookiestore());
		utils.send(HttpRequest.HttpMethod.POST,
				"http://server.example/servlet/PlanTrainServlet?type=getprize",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(me_lottery.this, "网络异常", Toast.LENGTH_SHORT).show();
						dialog.cancel();
						tv_start_lottery.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.cancel();
						try {
							
							System.out.println("----->"+arg0.result);
							JSONObject object = new JSONObject(arg0.result);
							// A missing resp key yields 0, which is then shown as the count.
							chances = object.optInt("resp");
							tv_number_lottery.setText(chances + "");
							// ret 1 means a prize was won; its picture and name come from the
							// first element of the rep array and go to the dialog with islottery
							// true.
							if (object.optInt("ret") == 1) {
								JSONObject config = (JSONObject) object
										.optJSONArray("rep").opt(0);
								String imageUrl = config
										.optString("picturelink");
								String name = config.optString("prizename");
								Intent intent = new Intent(me_lottery.this,
										me_lottery_dialog.class);
								intent.putExtra("id", 1);
								intent.putExtra("islottery", true);
								intent.putExtra("image", imageUrl);
								intent.putExtra("name", name);
								startActivity(intent);
								mSoundPool.play(soundMap.get(2), 1.0F, 1.0F, 0,
										0, 1.0F);
							} else if(object.optInt("ret") == -3) {
								Toast.makeText(me_lottery.this, "没有抽奖机会了", Toast.LENGTH_SHORT)
										.show();
								
							}else if(object.optInt("ret") == 2) {
								
								// ret 2 opens the same dialog with islottery false and no prize
								// details, still playing the win sound.
								Intent intent = new Intent(me_lottery.this,
										me_lottery_dialog.class);
								intent.putExtra("id", 1);
								intent.putExtra("islottery", false);
								startActivity(intent);
								mSoundPool.play(soundMap.get(2), 1.0F, 1.0F, 0,
										0, 1.0F);
							} else {
								// Any other ret, as with -3, gets the same out-of-chances toast.
								Toast.makeText(me_lottery.this, "没有抽奖机会了", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even when parsing fails, because the catch above does not return.
						tv_start_lottery.setEnabled(true);

					}
				});
	}

	/**
	 * 我的奖品
	 */
	private void MyGift() {
		Intent intent = new Intent (me_lottery.this,me_mygift.class);
		startActivity(intent);
		// Closes this screen after opening the prize list, so going back from there skips this
		// screen.
		finish();
	}

	/**
	 * 开始旋转
	 */
	public void Rotate() {
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate);
		Dialog();
		iv_gift_lottery.startAnimation(operatingAnim);
		mSoundPool.play(soundMap.get(1), 1.0F, 1.0F, 0, 0, 1.0F);
		Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Values are milliseconds: wait 100, vibrate 400, wait 100, vibrate 400; the -1 below
		// plays the pattern once without repeating.
		long[] pattern = {100,400,100,400}; 
		vib.vibrate(pattern, -1);
		operatingAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
				
			}@Override
			public void onAnimationEnd(Animation animation) {
				// The draw request is sent only once the spin finishes, so the full spin always
				// plays first.
				Lottery();
			}
		});
	}

	private void GetChance() {
		// Created here because this method's reply uses it to load the prize images into img.
		util = new BitmapUtils(this);

		HttpUtils utils = new HttpUtils();

		utils.configCookieStore(
				((rrfApp) this.getApplication()).getCurrentUser().getCookiestore());
		utils.send(HttpRequest.HttpMethod.POST,
				"http://server.example/servlet/PlanTrainServlet?type=num",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(me_lottery.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							System.out.println("----->arg0.result"+arg0.result);
							JSONObject object = new JSONObject(arg0.result);
							// ret -2 is handled like 1, so the count and the three prize slots are
							// still filled.
							if (object.optInt("ret") == 1 || object.optInt("ret") == -2) {
								chances = object.optInt("rep");
								tv_number_lottery.setText(chances + "");
								JSONArray arr = object.optJSONArray("resp");
								// Fills one slot per image view, taking the i-th element of the
								// resp array for slot i.
								for (int i = 0; i < img.length; i++) {
									JSONObject config = (JSONObject) arr
											.opt(i);
									String imgUrl = config
											.optString("picturelink");
									String name = config.optString("prizename");
									util.display(img[i], imgUrl);
									tv[i].setText(name);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Frees the loaded sounds before the activity is destroyed.
		mSoundPool.release();
		super.onDestroy();
	}

	/**
	 * Creates a new dialog on every draw and stores it in dialog, which Lottery's callbacks
	 * cancel.
	 */
	public void Dialog() {
		dialog = new ProgressDialog(me_lottery.this);
		dialog.setMessage("请稍后...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
