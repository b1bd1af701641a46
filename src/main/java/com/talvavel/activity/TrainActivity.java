/*
 * Runs one workout screen in one of four modes chosen by the "train" intent extra: free training,
 * a guided video, a shared "vista" video race, or device binding. getContentView picks the layout
 * and orientation, initView and RegisterListener bind that mode's widgets, and initData prepares
 * the video and then binds the BLE service, registers the connection receiver and binds the music
 * service. Sensor callbacks from GetData update mileage, speed, calorie, heart rate and the list
 * of found devices. A one-second Timer posts to handler, which either counts training time up or
 * shows the guided video's remaining time; both paths share hour, minute and sysTime with
 * RemianTime. Exit, run from onDestroy, undoes the bindings, the receiver and the timer under the
 * same mode conditions that created them.
 */
package com.talvavel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.talvavel.adapter.DialogAdapter;
import com.talvavel.app.AudioService;
import com.talvavel.app.rrfApp;
import com.talvavel.base.BaseActivity;
import com.talvavel.ble.BLEService;
import com.talvavel.ble.BLESingleton;
import com.talvavel.ble.HeartRateUpdate;
import com.talvavel.ble.WorkoutData;
import com.talvavel.domian.VistaCompany;
import com.talvavel.utils.DensityUtils;
import com.talvavel.utils.GetData;
import com.talvavel.utils.PrefUtils;
import com.talvavel.view.CircleImageView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 训练页面
@SuppressLint("NewApi") public class TrainActivity extends BaseActivity implements OnClickListener, GetData, OnPreparedListener {

	// 按钮
	private ImageButton ib_slope, ib_bluetooth, ib_setting_activity_video, ib_stop_activity_video, ib_volume_freetrain_setting, ib_bakward_freetrain_setting;
	// 布局
	private LinearLayout ll_freetrain, ll_right_activity_video, ll_exit_activity_video, ll_left_activity_video;
	private RelativeLayout.LayoutParams lp;
	private FrameLayout.LayoutParams lp1;
	private RelativeLayout rr_main_activity_video;
	private FrameLayout fl_progress_activity_video,fl_free_train,fl_bind;
	// 文本
	private TextView tv_hreatrate, tv_calorie, tv_hour, tv_minute, tv_second, tv_mileage, tv_blutooth_activity_video, tv_continue_freetrain,
			tv_stop_freetrain, tv_pause_freetrain, tv_speed, tv_climb_activity_video,
			tv_timename_activity_video;
	// 列表
	public ListView lv_add_device_bluetoothdialog_view;
	// 图片
	private ImageView iv_pause_freetrain, iv_pack_activity_video, iv_flag_activity_video, iv_pullout_activity_video;
	private View v_mprogress_activity_video, v_progress_activity_video;
	private Switch st_switch_freetrain_setting;
	private RelativeLayout rl_music_freetrain_setting, rl_devicebind;
	public TextView tv_device_freetrain_setting, tv_name_devicebind, tv_name_freetrain_setting;

	private PopupWindow mPopWindow;
	private VideoView video;
	/**
	 * Mode values compared against TrainItem; an unknown value, including the default 0 when the
	 * extra is absent, takes the video branch in getContentView, initView and RegisterListener.
	 */
	public static final int FREETRAIN = 1;
	public static final int GUIDETRAIN = 2;
	public static final int VISTATRAIN = 3;
	public static final int DEVICEBIND = 4;
	/**
	 * Set in getContentView; initView, RegisterListener, initData and nearly every handler branch
	 * on it, so getContentView must run before any of them.
	 */
	public int TrainItem;

	// 单例模式
	private static TrainActivity instance = null;
	// 蓝牙连接
	private BluetoothDevice mdevice;
	/**
	 * WorkoutData singleton captured in OpenBlueTooth; the timer tick and GetReedSwitch both call
	 * growspeedFlag on it, so it has to be set before the first tick or sensor pulse.
	 */
	private WorkoutData workoutData;
	private HeartRateUpdate heartRate;
	/**
	 * Devices keyed by name; newObject leaves this null in DEVICEBIND mode, so acceptDevice
	 * records names there but no device objects.
	 */
	public HashMap<String, BluetoothDevice> deviceMap;
	/**
	 * Backing list handed to adapter; acceptDevice appends each name once, and the list is only
	 * refreshed on screen after notifyDataSetChanged.
	 */
	private ArrayList<String> deviceNameList;
	private IntentFilter intentFilter;
	private MsgReceiver receiver;
	/**
	 * Built lazily by ChageDevice; its unbind and cancel buttons set it back to null so the next
	 * ShowDeivceDialog builds a fresh one.
	 */
	public PopupWindow DevicePopWindow;

	public String name;
	public AudioService audioService;
	
	// 状态
	private boolean iSsport, pauseFlag, isrun, isbegin;
	/**
	 * Created by TimeTool and cancelled only in Exit; the pause and continue buttons in free mode
	 * leave it running.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * In the counting-up modes this holds the seconds past the last full minute and is incremented
	 * on the timer thread; in guided mode RemianTime overwrites it with the seconds part of the
	 * remaining time.
	 */
	private int sysTime;
	private int minute;
	private int hour;
	/**
	 * Tick counter incremented on the timer thread and reset to 0 by every reed-switch pulse, so
	 * the even-tick checks in the tick runnable fire once about two ticks pass without a pulse,
	 * and every second tick after that.
	 */
	private int j;
	private int wid;
	/**
	 * Guided-video playback position in whole seconds, refreshed each tick by PositiveCountTime;
	 * finishSport turns it back into elapsed hours, minutes and seconds.
	 */
	private long CurrentPosition;
	private int left;
	/**
	 * Grows by 3 per reed pulse and is shown divided by 1000 to two decimals, so 1503 displays as
	 * 1.5.
	 */
	private int mileage;
	private long time;
	/**
	 * Taken from the url extra in InitVideo; sent to the server as the room id and passed to
	 * FeedBackActivity.
	 */
	private String id;
	private String title;
	/**
	 * Total training time in fractional minutes, while timeendding1 holds the same span in whole
	 * seconds; both are filled only in finishSport.
	 */
	private double timeendding;
	private int timeendding1;

	/**
	 * One HttpUtils shared by every request; whichever of getHead or AccessRoom creates it first
	 * also turns off its cache expiry, but updateCompanyInfo and GetCompany create it without
	 * doing so.
	 */
	private HttpUtils utils;
	private Gson gson;
	/**
	 * Parsed in GetCompany; viewMap gains entries beyond the user's own only after this is
	 * assigned, so updateCompanyInfo, which is reached only for those extra entries, always finds
	 * it set.
	 */
	private VistaCompany vistaCompany;
	/**
	 * Avatar view per user name, with the current user stored under getUsername; updateLocation
	 * treats the map size as the number of racers.
	 */
	private HashMap<String, View> viewMap;
	/**
	 * Screen-position buffer that the layout listeners read through the field, so each one uses
	 * whichever array addUserHead allocated most recently; they fill it and read it in the same
	 * call, so this has no effect on the result.
	 */
	private int[] locations;
	private View CompanyView;
	private BitmapUtils bmpUtils;
	DialogAdapter adapter;
	private AlertDialog alertDialog;
	int index = 0;

	/**
	 * Besides choosing the layout, this stores the static instance and reads TrainItem, which is
	 * why it is the first step. Free and bind modes switch to portrait, and video modes switch to
	 * fullscreen landscape, but only when the current request is the opposite orientation.
	 */
	@Override protected int getContentView() {
		instance = this;
		TrainItem = getIntent().getIntExtra("train", 0);
		if (TrainItem == FREETRAIN) { // 自由训练
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			return R.layout.freetrain_view;
		} else if (TrainItem == DEVICEBIND) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			return R.layout.tab_me_devicebind;
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			return R.layout.video_train;
		}
	}

	// 获取单例
	public static synchronized TrainActivity getInstance() {
		// Returns the activity stored by the most recent getContentView call; nothing in this
		// class sets it back to null.
		return instance;
	}

	/**
	 * Guided mode hides both progress bars, since only the vista race positions avatars and the
	 * user's bar. Vista relabels the time heading because its clock counts up. Bind mode shows the
	 * stored device name. Every mode then runs BlueToothInit.
	 */
	@Override protected void initData() {
		switch (TrainItem) {
		case GUIDETRAIN:
			v_progress_activity_video.setVisibility(View.GONE);
			v_mprogress_activity_video.setVisibility(View.GONE);
			InitVideo();
			break;
		case VISTATRAIN:
			tv_timename_activity_video.setText("时间");
			InitVideo();
			break;
		case DEVICEBIND:
			tv_name_devicebind.setText(PrefUtils.getString(TrainActivity.this, "device", ""));
			break;
		}
		BlueToothInit();
	}

	/**
	 * The BLE service is bound in every mode, the connection receiver is skipped in bind mode, and
	 * music plays only in free and vista modes; Exit undoes exactly these cases, so any change
	 * here must be made there as well.
	 */
	private void BlueToothInit() {
		OpenBlueTooth(); // 开启蓝牙服务
		if (TrainItem != DEVICEBIND) {
			openBroadcast();// 注册广播
		}
		if (TrainItem == FREETRAIN || TrainItem == VISTATRAIN) {
			startMusic();// 开启歌曲
		}
	}

	/**
	 * Runs at the end of initView. The adapter keeps a reference to deviceNameList, so names that
	 * acceptDevice adds later appear in the dialog without a new adapter.
	 */
	private void newObject() {
		deviceNameList = new ArrayList<String>();
		if (TrainItem != DEVICEBIND) {
			deviceMap = new HashMap<String, BluetoothDevice>();
		}
		adapter = new DialogAdapter(deviceNameList, mActivity);
	}

	/**
	 * The id is the url's last path segment without its extension, e.g. ".../v/abc123.mp4" gives
	 * "abc123"; the url extra must be non-null and contain a '.' after its last '/', or substring
	 * throws. The timer starts here at once, but in vista mode it counts nothing until the first
	 * pedal pulse sets isrun.
	 */
	public void InitVideo() {
		title = getIntent().getStringExtra("title");
		video.setVideoPath(getIntent().getStringExtra("url"));
		video.setOnPreparedListener(this);
		id = getIntent().getStringExtra("url").substring(getIntent().getStringExtra("url").lastIndexOf("/") + 1, getIntent().getStringExtra("url").lastIndexOf("."));
		System.out.println("------>InitVideo" + id);
		TimeTool();
	}

	/**
	 * 开启蓝牙
	 */
	private void OpenBlueTooth() {
		System.out.println("-------->BlueToothInit");
		bindService(new Intent(this, BLEService.class), connectionblue, BIND_AUTO_CREATE);
		workoutData = WorkoutData.getInstance();
		heartRate = new HeartRateUpdate();
	}

	/**
	 * Playback is paused when the screen leaves the foreground; guided mode shows the play button
	 * so the user can resume by tapping, and nothing resumes playback automatically.
	 */
	@Override protected void onPause() {
		super.onPause();
		if (video != null && video.isPlaying()) {
			video.pause();
			if (TrainItem == GUIDETRAIN) {
				ib_stop_activity_video.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Toggles playback; in guided mode the stop button is shown while paused and hidden while
	 * playing. onClick reaches this only in guided mode.
	 */
	private void pause() {
		System.out.println("-------->pause");
		if (video != null) {
			if (video.isPlaying()) {
				System.out.println("------>pause");
				video.pause();
				if (TrainItem == GUIDETRAIN) {
					ib_stop_activity_video.setVisibility(View.VISIBLE);
				}
			} else {
				System.out.println("------>start");
				video.start();
				if (TrainItem == GUIDETRAIN) {
					ib_stop_activity_video.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Each mode binds its own widgets first, and newObject then creates the device list and
	 * adapter for all modes.
	 */
	@Override protected void initView() {
		if (TrainItem == FREETRAIN) {
			FreeInit();
		} else if (TrainItem == DEVICEBIND) {
			BindInit();
		} else {
			VideoInit();
		}
		newObject();
	}

	/**
	 * Puts the inherited mRootView into this layout's frame and sets up the title bar for binding.
	 */
	private void BindInit() {
		rl_devicebind = (RelativeLayout) findViewById(R.id.rl_devicebind);
		tv_name_devicebind = (TextView) findViewById(R.id.tv_name_devicebind);
		fl_bind = (FrameLayout) findViewById(R.id.fl_bind);
		fl_bind.addView(mRootView);
		tv_title_base.setText("设备绑定");
		btn_fanhui_base.setVisibility(View.VISIBLE);
	}

	/**
	 * The free layout fills the same text fields that VideoInit fills from the video layout, so
	 * the counters and sensor callbacks work unchanged in either mode.
	 */
	private void FreeInit() {
		tv_speed = (TextView) findViewById(R.id.tv_speed_freetrain);
		tv_hreatrate = (TextView) findViewById(R.id.tv_hreatrate_freetrain);
		tv_calorie = (TextView) findViewById(R.id.tv_calorie_freetrain);
		tv_hour = (TextView) findViewById(R.id.tv_hour_freetrain);
		tv_minute = (TextView) findViewById(R.id.tv_minute_freetrain);
		tv_second = (TextView) findViewById(R.id.tv_second_freetrain);
		tv_mileage = (TextView) findViewById(R.id.tv_mileage_freetrain);
		tv_continue_freetrain = (TextView) findViewById(R.id.tv_continue_freetrain);
		tv_stop_freetrain = (TextView) findViewById(R.id.tv_stop_freetrain);
		tv_pause_freetrain = (TextView) findViewById(R.id.tv_pause_freetrain);

		iv_pause_freetrain = (ImageView) findViewById(R.id.iv_pause_freetrain);
		ib_slope = (ImageButton) findViewById(R.id.ib_slope_freetrain);
		ib_bluetooth = (ImageButton) findViewById(R.id.ib_bluetooth_freetrain);

		ll_freetrain = (LinearLayout) findViewById(R.id.ll_freetrain);
		fl_free_train = (FrameLayout) findViewById(R.id.fl_free_train);
		fl_free_train.addView(mRootView);
		btn_fanhui_base.setVisibility(View.VISIBLE);
		btn_setting.setVisibility(View.VISIBLE);
		tv_title_base.setText("自由训练");
		Rotate();
	}

	/**
	 * A linear interpolator with infinite repeats makes the pause icon spin at a constant speed;
	 * the null check matters because only the free layout has this icon.
	 */
	public void Rotate() { // 旋转动画
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setRepeatCount(Animation.INFINITE);
		if (iv_pause_freetrain != null) {
			iv_pause_freetrain.startAnimation(operatingAnim);
		}
	}

	/**
	 * Used for guided, vista and unknown modes alike; ib_bluetooth and ib_slope point here to the
	 * video layout's buttons, so MsgReceiver and the slope switch can work without checking the
	 * mode.
	 */
	private void VideoInit() {
		tv_speed = (TextView) findViewById(R.id.tv_speed_activity_video);
		tv_hreatrate = (TextView) findViewById(R.id.tv_heartrate_activity_video);
		tv_calorie = (TextView) findViewById(R.id.tv_cal_activity_video);
		tv_hour = (TextView) findViewById(R.id.tv_hour_activity_video);
		tv_minute = (TextView) findViewById(R.id.tv_minute_activity_video);
		tv_second = (TextView) findViewById(R.id.tv_second_activity_video);
		tv_mileage = (TextView) findViewById(R.id.tv_mileage_activity_video);
		tv_timename_activity_video = (TextView) findViewById(R.id.tv_timename_activity_video);
		tv_climb_activity_video = (TextView) findViewById(R.id.tv_climb_activity_video);

		ll_exit_activity_video = (LinearLayout) findViewById(R.id.ll_exit_activity_video);
		ll_left_activity_video = (LinearLayout) findViewById(R.id.ll_left_activity_video);
		ll_right_activity_video = (LinearLayout) findViewById(R.id.ll_right_activity_video);
		rr_main_activity_video = (RelativeLayout) findViewById(R.id.rr_main_activity_video);

		ib_stop_activity_video = (ImageButton) findViewById(R.id.ib_stop_activity_video);
		ib_setting_activity_video = (ImageButton) findViewById(R.id.ib_setting_activity_video);
		iv_pack_activity_video = (ImageView) findViewById(R.id.iv_pack_activity_video);
		iv_flag_activity_video = (ImageView) findViewById(R.id.iv_flag_activity_video);
		iv_pullout_activity_video = (ImageView) findViewById(R.id.iv_pullout_activity_video);
		v_mprogress_activity_video = findViewById(R.id.v_mprogress_activity_video);
		video = (VideoView) findViewById(R.id.vv_play_activity_video);
		v_progress_activity_video = findViewById(R.id.v_progress_activity_video);
		ib_bluetooth = (ImageButton) findViewById(R.id.ib_blutooth_activity_video);
		tv_blutooth_activity_video = (TextView) findViewById(R.id.tv_blutooth_activity_video);
		ib_slope = (ImageButton) findViewById(R.id.ib_climb_activity_video);
		fl_progress_activity_video = (FrameLayout) findViewById(R.id.fl_progress_activity_video);
	}

	/**
	 * The back and settings buttons of the base title bar get this listener in every mode,
	 * including the video modes whose layout may not show them.
	 */
	@Override protected void RegisterListener() {
		if (TrainItem == FREETRAIN) {
			tv_continue_freetrain.setOnClickListener(this);
			iv_pause_freetrain.setOnClickListener(this);
			tv_stop_freetrain.setOnClickListener(this);
		} else if (TrainItem == DEVICEBIND) {
			rl_devicebind.setOnClickListener(this);
		} else {
			iv_pack_activity_video.setOnClickListener(this);
			iv_pullout_activity_video.setOnClickListener(this);
			ll_exit_activity_video.setOnClickListener(this);
			rr_main_activity_video.setOnClickListener(this);
			ib_setting_activity_video.setOnClickListener(this);
		}
		btn_fanhui_base.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
	}

	// 按钮点击
	public void onClick(View v) {
		// Clicks from the settings popup built in setMenu also arrive here, because setMenu
		// registers this activity as their listener.
		switch (v.getId()) {
		case R.id.btn_fanhui_base:
			// In a training mode, back asks for confirmation through StopSport; bind mode closes
			// at once.
			if (TrainItem != DEVICEBIND) {
				StopSport();
			} else {
				finish();
			}
			break;
		case R.id.btn_setting_base:
			trainSetting();
			break;
		case R.id.ib_volume_freetrain_setting:
			MusicPause();
			break;
		case R.id.ib_bakward_freetrain_setting:
			// audioService is set only by conn1 once the music service is bound; guided mode hides
			// this row because it never binds that service.
			audioService.next();
			ib_volume_freetrain_setting.setImageResource(R.drawable.pop_btn_musicopen_nor);
			break;
		case R.id.tv_device_freetrain_setting:
			// A label containing "RRF" goes through a confirmation that clears the binding first;
			// the placeholder texts this class writes never contain it, so they open the device
			// list directly.
			if (tv_device_freetrain_setting.getText().toString().indexOf("RRF") != -1) {
				isConnectNewDevice();
			} else {
				ShowDeivceDialog();
			}
			break;
		// Pause and continue in free mode only swap visibility; the timer, counters and sensor
		// updates keep running.
		case R.id.iv_pause_freetrain:
			iv_pause_freetrain.clearAnimation();
			iv_pause_freetrain.setVisibility(View.GONE);
			ll_freetrain.setVisibility(View.VISIBLE);
			tv_pause_freetrain.setVisibility(View.GONE);
			break;
		case R.id.tv_continue_freetrain:
			Rotate();
			tv_pause_freetrain.setVisibility(View.VISIBLE);
			ll_freetrain.setVisibility(View.GONE);
			iv_pause_freetrain.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_stop_freetrain:
			SkipFeedBack();
			break;
		case R.id.rl_devicebind:
			ShowDeivceDialog();
			break;
		case R.id.rr_main_activity_video:
			// Only guided mode toggles playback when the video area is tapped; vista playback is
			// driven by pedal pulses and the timer instead.
			if (TrainItem == GUIDETRAIN)
				pause();
			break;
		case R.id.ll_exit_activity_video:
			StopSport();
			break;
		case R.id.ib_setting_activity_video:
			trainSetting();
			break;
		case R.id.iv_pack_activity_video:
			pack();
			break;
		case R.id.iv_pullout_activity_video:
			pullout();
			break;
		}
	}

	/**
	 * Training modes go on to the feedback screen, and bind mode just closes.
	 */
	public void SkipFeedBack() {
		if (TrainItem != DEVICEBIND) {
			finishSport();
		} else {
			finish();
		}
	}

	// 完成训练
	protected void finishSport() {
		Intent intent = new Intent(this, FeedBackActivity.class);
		intent.putExtra("calorie", tv_calorie.getText().toString());
		intent.putExtra("mileage", tv_mileage.getText().toString());
		if (TrainItem == FREETRAIN) {
			intent.putExtra("title", "自由训练");
		} else {
			intent.putExtra("title", title);
		}
		if (TrainItem != FREETRAIN) {
			intent.putExtra("id", id);
		} else {
			intent.putExtra("id", "0");
		}
		double seconds = Double.parseDouble(tv_second.getText().toString());
		Double.parseDouble(tv_minute.getText().toString());
		Double.parseDouble(tv_hour.getText().toString());
		if (TrainItem == GUIDETRAIN) {
			RemianTime(CurrentPosition);
			System.out.println("------>运动时间01" + video.getCurrentPosition() + "----" + seconds);
			seconds = sysTime * 1.0;
		}
		timeendding = hour * 60 + minute + seconds / 60.0;
		timeendding1 = (int) (hour * 60 * 60 + minute * 60 + seconds);
		System.out.println("------>运动时间" + seconds + "--" + timeendding1);
		intent.putExtra("time", timeendding + "");
		intent.putExtra("time1", timeendding1);// 秒
		startActivity(intent);
		finish();
	}

	// 退出确认
	private void StopSport() {
		// The positive button carries the cancel label and only dismisses; the negative button
		// confirms, stops playback if any, and leaves through SkipFeedBack.
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("确定要退出吗？")
				.setIcon(io.vov.vitamio.R.drawable.ic_launcher).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (video != null) {
							if (video.isPlaying()) {
								video.pause();
								video.stopPlayback();
							} else {
								video.stopPlayback();
							}
						}
						SkipFeedBack();
					}
				}).create();
		alertDialog.show();
	}

	// 设备列表
	public void ShowDeivceDialog() {
		// Outside bind mode this is reached from the settings popup, so mPopWindow must already
		// exist; it is dismissed so the two popups don't overlap.
		if (TrainItem != DEVICEBIND) {
			mPopWindow.dismiss();
		}
		if (DevicePopWindow == null) {
			System.out.println("----bluetoothdialog空");
			ChageDevice();
		}
		DevicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		System.out.println("----bluetoothdialog不为空");
	}

	// 更换设备
	private void ChageDevice() {
		// Builds the device list popup around the shared adapter. Its width is three quarters of
		// the display, divided first, so 1080 px gives 1080/4*3 = 810.
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.bluetoothdialog_view, null);
		TextView tv_unbind_bluetoothdialog_view = (TextView) contentView.findViewById(R.id.tv_unbind_bluetoothdialog_view);
		TextView tv_cancel_bluetoothdialog_view = (TextView) contentView.findViewById(R.id.tv_cancel_bluetoothdialog_view);
		lv_add_device_bluetoothdialog_view = (ListView) contentView.findViewById(R.id.lv_add_device_bluetoothdialog_view);
		lv_add_device_bluetoothdialog_view.setAdapter(adapter);
		System.out.println("------>bluetoothDialogunbind0");
		tv_unbind_bluetoothdialog_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dropped after dismissal so ShowDeivceDialog rebuilds it next time.
				ClearBind();
				DevicePopWindow.dismiss();
				DevicePopWindow = null;
				System.out.println("------>bluetoothDialogunbind");
			}
		});
		tv_cancel_bluetoothdialog_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DevicePopWindow.dismiss();
				DevicePopWindow = null;
				System.out.println("------>bluetoothDialogcancel");
			}
		});

		DevicePopWindow = new PopupWindow(contentView);
		DevicePopWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth() / 4 * 3);
		DevicePopWindow.setHeight(LayoutParams.WRAP_CONTENT);
	}

	// 清除绑定关系
	private void ClearBind() {
		// Training modes drop the live connection first. Storing the placeholder under "device"
		// means acceptDevice stops matching a scanned name, so the old device is no longer
		// connected automatically. Whichever device label exists is then updated.
		if (TrainItem != DEVICEBIND) {
			disconnectBle();
		}
		PrefUtils.setString(this, "device", "尚未绑定设备");
		if (tv_device_freetrain_setting != null) {
			tv_device_freetrain_setting.setText("尚未绑定设备");
		}
		if (tv_name_devicebind != null) {
			tv_name_devicebind.setText("尚未绑定设备");
		}
	}

	// 断开蓝牙
	public void disconnectBle() {
		// Clears the connect flag and the target device on the shared service and calls GATT
		// disconnect only while connected; the service must already be bound through
		// connectionblue.
		BLESingleton.mBLEService.IsConnBle = false;
		if (BLESingleton.mBLEService.isConnected()) {
			BLESingleton.mBLEService.mBluetoothGatt.disconnect();
		}
		BLESingleton.mBLEService.mdevice = null;
	}

	// 音乐暂停/继续
	private void MusicPause() {
		// pauseFlag records that the pause came from this button, so a tap while the player is
		// stopped for any other reason does nothing.
		if (audioService.player.isPlaying()) {
			audioService.player.pause();
			pauseFlag = true;
			ib_volume_freetrain_setting.setImageResource(R.drawable.pop_btn_musicclose_click);
		} else {
			if (pauseFlag) {
				audioService.player.start();
				pauseFlag = false;
				ib_volume_freetrain_setting.setImageResource(R.drawable.pop_btn_musicopen_nor);
			}
		}
	}

	// 正计时（训练时长）
	private void NegativeCountTime() {
		// Runs on the main thread from handler message 1. Reaching 60 shows "00", carries into
		// minute, and subtracts 60 instead of zeroing, so any extra seconds are kept. E.g. minute
		// 59 and sysTime 60 becomes hour +1, minute 0, sysTime 0.
		if (sysTime < 60) {
			if (sysTime < 10) {
				tv_second.setText("0" + sysTime);
			} else {
				tv_second.setText(sysTime + "");
			}
		} else if (sysTime >= 60) { // the timer thread may have counted on before this ran
			tv_second.setText("00");
			minute++;
			if (minute < 60) {
				if (minute < 10) {
					tv_minute.setText("0" + minute);
				} else {
					tv_minute.setText(minute + "");
				}
			} else {
				hour++;
				tv_minute.setText("00");
				if (hour < 10) {
					tv_hour.setText("0" + hour);
				} else {
					tv_hour.setText(hour + "");
				}
				minute = 0;
			}
			sysTime -= 60;
		}
	}

	// 倒计时（视频剩余时长）
	private void PositiveCountTime() {
		// Remaining time comes from the player's millisecond values with integer division; e.g.
		// duration 600000 and position 125400 leave 474 s, shown as 00:07:54. CurrentPosition is
		// refreshed here too, for finishSport.
		CurrentPosition = video.getCurrentPosition() / 1000;
		time = (video.getDuration() - video.getCurrentPosition()) / 1000;
		System.out.println("------>指导视频" + time);
		RemianTime(time);
		if (hour < 10) {
			tv_hour.setText("0" + hour);
		} else {
			tv_hour.setText(hour + "");
		}
		if (minute < 10) {
			tv_minute.setText("0" + minute);
		} else {
			tv_minute.setText(minute + "");
		}
		if (sysTime < 10) {
			tv_second.setText("0" + sysTime);
		} else {
			tv_second.setText(sysTime + "");
		}
	}

	/**
	 * The side panels become INVISIBLE, keeping their layout space, and only the pull-out icon is
	 * shown.
	 */
	private void pack() {
		ll_left_activity_video.setVisibility(View.INVISIBLE);
		ll_right_activity_video.setVisibility(View.INVISIBLE);
		iv_pack_activity_video.setVisibility(View.INVISIBLE);
		iv_pullout_activity_video.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverses pack; the pull-out icon is GONE while the panels are visible.
	 */
	private void pullout() {
		ll_left_activity_video.setVisibility(View.VISIBLE);
		ll_right_activity_video.setVisibility(View.VISIBLE);
		iv_pack_activity_video.setVisibility(View.VISIBLE);
		iv_pullout_activity_video.setVisibility(View.GONE);
	}

	/**
	 * Free mode refuses back with a toast, so a free session can only end through the stop button
	 * or the title-bar back button. Video modes confirm first, bind mode closes, and any other
	 * mode value ignores back.
	 */
	@Override public void onBackPressed() {
		switch (TrainItem) {
		case FREETRAIN:
			Toast.makeText(this, "请先结束运动", Toast.LENGTH_SHORT).show();
			break;
		case GUIDETRAIN:
			StopSport();
			break;
		case VISTATRAIN:
			StopSport();
			break;
		case DEVICEBIND:
			finish();
			break;
		}
	}

	/**
	 * Called once per pedal pulse, posted to the UI thread because it touches views. Resetting j
	 * and setting iSsport stops the tick from treating the rider as idle. The first pulse in free
	 * mode starts the timer, and isbegin keeps a second Timer from being created. isrun turns on
	 * the up-count, and a paused vista video resumes.
	 */
	@Override public void GetReedSwitch() {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				// 刷新数据接口
				j = 0;
				mileage += 3;
				// 刷新里程
				tv_mileage.setText(Math.round(mileage / 1000.0 * 100) / 100.0 + "");
				// 刷新速度
				tv_speed.setText(Math.round(WorkoutData.getInstance().speed() * 10) / 10.0 + "");
				// 刷新热量
				tv_calorie.setText(Math.round(WorkoutData.getInstance().getCalorie() * 100) / 100.0 + "");
				System.out.println("----->" + WorkoutData.getInstance().getSpeed());
				workoutData.growspeedFlag(true);
				isrun = true;
				if (!isbegin && TrainItem == FREETRAIN) {
					TimeTool();
				}
				iSsport = true;
				if (video != null && TrainItem == VISTATRAIN) {
					if (!video.isPlaying()) {
						video.start();
					}
				}
			}
		});
	}

	/**
	 * The text is updated on the UI thread after heartRate.rateUpdate, showing the pulse rounded
	 * to a whole number.
	 */
	@Override public void GetHeartRate() {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				heartRate.rateUpdate();
				tv_hreatrate.setText(Math.round(WorkoutData.getInstance().getPulse()) + "");
			}
		});
	}

	// 播放速度
	public float speedToPlayRate(float speed) {
		// Maps speed linearly from 10..40 onto a rate of 0.5..2.0 and clamps outside that range;
		// e.g. 25 gives 1.5 * 15 / 30 + 0.5 = 1.25.
		float rate = (float) 0.5;
		if (speed < 10) {
			rate = (float) 0.5;
		} else if (speed >= 10 && speed <= 40) {
			rate = 1.5f * (speed - 10) / 30.0f + 0.5f;
		} else if (speed > 40) {
			rate = 2;
		} else if (speed == 0) {
			rate = 0;
		}
		return rate;
	}

	// 更新数值
	public void UpdateView() {
		// 刷新速度
		tv_speed.setText((Math.round(WorkoutData.getInstance().speed() * 10) / 10.0) + "");
		// 刷新热量
		tv_calorie.setText(Math.round(WorkoutData.getInstance().getCalorie() * 100) / 100.0 + "");
		tv_hreatrate.setText(Math.round(WorkoutData.getInstance().getPulse()) + "");
	}

	// 时间模块
	public void TimeTool() {
		// isbegin is set before the Timer exists, so GetReedSwitch will not start a second one;
		// InitVideo calls this directly for the video modes.
		isbegin = true;
		// A daemon timer, so its thread does not keep the process alive; only Exit cancels it.
		timer = new Timer(true);
		task = new TimerTask() {
			public void run() {
				Message msg = new Message();
				// j is incremented on the timer thread and read later inside the posted runnable,
				// so the runnable may see a higher count than this tick produced.
				j++;
				System.out.println("----->growspeedFlag(false)" + j);
				runOnUiThread(new Runnable() {
					@Override public void run() {
						System.out.println("------》" + WorkoutData.getInstance().getCalorie());
						tv_calorie.setText(Math.round(WorkoutData.getInstance().getCalorie() * 100) / 100.0 + "");
						// Two ticks with no pulse make WorkoutData's sysTime zero; iSsport is
						// cleared on every tick and set again by each pulse.
						if (j % 2 == 0 && !iSsport) {
							WorkoutData.getInstance().setSysTime(0);
						}
						// Every third tick refreshes speed, calorie and pulse even when no pulses
						// arrive, so the speed falls to its idle value on screen.
						if (j % 3 == 0) {
							UpdateView();
						}
						iSsport = false;
						workoutData.growspeedFlag(false);
						// In vista mode the video pauses on even ticks and GetReedSwitch restarts
						// it, so the video only advances while the rider keeps pedalling; the race
						// positions are updated only while it plays.
						if (TrainItem == VISTATRAIN) {
							if (j % 2 == 0 && video != null) {
								if (video.isPlaying()) {
									System.out.println("------>setSysTime");
									video.pause();
								}
							}
							if (video.isPlaying()) {
								updateLocation();
							}
						}
					}
				});
				// Non-guided modes send message 1 only after the first pulse; before then the
				// message keeps what 0, which handler ignores. Guided mode sends message 2 on
				// every tick to refresh the countdown.
				if (TrainItem != GUIDETRAIN) {
					if (isrun) {
						sysTime += 1;
						msg.obj = sysTime;
						msg.what = 1;
					}
				} else {
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}
		};
		// First tick after one second, then one per second with fixed delay, so ticks can drift
		// slightly later over a long session.
		timer.schedule(task, 1000, 1000);
	}

	// 主线程更新界面
	@SuppressLint("HandlerLeak") public Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			// The Handler is created during field initialization on the main thread, so these
			// counters run on the main looper and never on the timer thread.
			switch (msg.what) {
			case 1:// 正计时
				NegativeCountTime();
				break;
			case 2:// 倒计时
				PositiveCountTime();
				break;
			}
		}

	};

	/**
	 * Index 0 of the loop moves the user's own avatar and progress bar; every further index sends
	 * one updateCompanyInfo request, so a map of n racers sends n - 1 requests per playing tick.
	 */
	public void updateLocation() {
		if (TrainItem == VISTATRAIN) {
			if (viewMap != null) {
				for (int i = 0; i < viewMap.size(); i++) {
					if (i == 0) {
						System.out.println("------>更新位置");
						SetSite(GetMeProgress(), viewMap.get(((rrfApp) getApplication()).getCurrentUser().getUsername()));
						SetWid(GetMeProgress(), v_mprogress_activity_video);
					} else {
						// 更新服务器位置信息
						updateCompanyInfo();
					}
				}
			}
		}
	}

	/**
	 * Fraction of the video played, e.g. 30000 of 120000 ms gives 0.25.
	 */
	public float GetMeProgress() {
		return (float) (video.getCurrentPosition() * 1.0 / (video.getDuration() * 1.0));
	}

	/**
	 * Moves the view by a left margin equal to that fraction of the screen width, e.g. 0.25 on
	 * 1920 px gives 480 px; the view must sit in a FrameLayout for the cast to hold.
	 */
	public void SetSite(float rate, View view) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		wid = metrics.widthPixels;
		lp1 = (FrameLayout.LayoutParams) view.getLayoutParams();
		left = (int) (wid * rate);
		lp1.setMargins(left, 0, 0, 0);
		view.setLayoutParams(lp1);
	}

	/**
	 * The bar width is the played fraction of the screen width plus 16 dp converted to pixels; the
	 * view must be inside a RelativeLayout for the cast to hold.
	 */
	public void SetWid(float rate, View view) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		wid = metrics.widthPixels;
		lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.width = (int) (wid * rate) + DensityUtils.dp2px(this, 8 * 2);
		view.setLayoutParams(lp);
	}

	/**
	 * Posts the user's own progress as a truncated percent (0.257 gives 25) and the companion
	 * names joined by commas with no trailing comma, e.g. "a,b,c". For each user in the reply it
	 * stores that user's completeRate and moves their avatar.
	 */
	public void updateCompanyInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "flashinfo");
		params.addBodyParameter("mycurrent", (int) (GetMeProgress() * 100) + "");
		// name is reset before each build, because the multi-name loop appends to whatever it
		// already holds.
		name = null;
		if (vistaCompany.content.size() == 1) {
			name = vistaCompany.content.get(0).userName;
		} else {
			for (int i = 0; i < vistaCompany.content.size(); i++) {
				if (i == vistaCompany.content.size() - 1) {
					if (i == 0) {
						name = vistaCompany.content.get(i).userName;
					} else {
						name += vistaCompany.content.get(i).userName;
					}
				} else if (i == 0) {
					name = vistaCompany.content.get(i).userName + ",";
				} else {
					name += vistaCompany.content.get(i).userName + ",";
				}
			}
		}
		params.addBodyParameter("company", name);
		if (utils == null) {
			utils = new HttpUtils();
		}
		// The current user's cookie store carries the login session that the server checks; a ret
		// other than 1 is shown as a login-state problem.
		utils.configCookieStore(((rrfApp) getApplication()).getCurrentUser().getCookiestore());
		utils.send(HttpMethod.POST, "http://app-server.example/servlet/vistaVideoServlet", params, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException arg0, String arg1) {
				System.out.println("----video1网络异常");
			}

			@Override public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONObject object = new JSONObject(result);
					if (object.optInt("ret") == 1) {
						JSONArray Array = object.optJSONArray("content");
						for (int i = 0; i < Array.length(); i++) {
							JSONObject user = (JSONObject) Array.opt(i);
							for (int j = 0; j < vistaCompany.content.size(); j++) {
								if (vistaCompany.content.get(j).userName.equals(user.optString("userName"))) {
									vistaCompany.content.get(j).completeRate = user.optInt("completeRate");
									// The avatar is looked up by userName, the same key GetCompany
									// used when storing it.
									SetSite((float) (vistaCompany.content.get(j).completeRate / 100.0), viewMap.get(vistaCompany.content.get(j).userName));
								}
							}
						}
					} else {
						Toast.makeText(TrainActivity.this, "用户登录状态异常", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This checks the ret saved from the first company fetch, not this reply, so it
				// can repeat the login toast.
				if (vistaCompany.ret == -1) {
					Toast.makeText(TrainActivity.this, "用户登录状态异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 蓝牙连接
	@SuppressLint("ShowToast") private ServiceConnection connectionblue = new ServiceConnection() {
		// The bound service is stored in BLESingleton for the rest of the app. When initBle
		// succeeds, the adapter is switched on if it is off, and a scan starts in either case.
		@Override public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("---->service不为空3");
			BLEService.LocalBinder mBinder = (BLEService.LocalBinder) service;
			System.out.println("---->service不为空4");
			BLESingleton.mBLEService = mBinder.getBLEService();
			if (BLESingleton.mBLEService.initBle()) {
				if (!BLESingleton.mBLEService.mBluetoothAdapter.isEnabled()) {
					BLESingleton.mBLEService.mBluetoothAdapter.enable();
					Toast.makeText(getApplicationContext(), "已帮您打开蓝牙！", Toast.LENGTH_LONG).show();
					BLESingleton.mBLEService.scanBle();
				} else {
					Toast.makeText(getApplicationContext(), "您已经打开蓝牙！", Toast.LENGTH_LONG).show();
					BLESingleton.mBLEService.scanBle();
				}
			}
		}

		@Override public void onServiceDisconnected(ComponentName name) {
			System.out.println("---->蓝牙调用2");
		}
	};

	/**
	 * Scan-result callback; acceptDevice declares InterruptedException, which is caught and only
	 * logged here.
	 */
	@Override public void Getdivice(BluetoothDevice device) {
		// 获取设备信息
		System.out.println("------>接受蓝牙" + device.getName());
		try {
			acceptDevice(device);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A scanned device whose name equals the stored "device" preference is handed to the service
	 * for automatic connection, except in bind mode. Every named device is listed once: a repeated
	 * name only replaces its map entry with the newer object, while a new name is appended and the
	 * adapter is refreshed on the UI thread. Devices with a null name are ignored.
	 */
	private void acceptDevice(BluetoothDevice device) throws InterruptedException {
		System.out.println("------>接受广播" + device.getName());
		if (PrefUtils.getString(mActivity, "device", "").equals(device.getName()) && TrainItem != DEVICEBIND) {// 自动连接设备
			System.out.println("----->我叫李雷4");
			mdevice = device;
			if (mdevice != null) {
				System.out.println("----->自动连接蓝牙设备");
				System.out.println("----->我叫李雷2");
				startThread(mdevice);
			}
		}
		if (device != null && device.getName() != null && deviceNameList != null) {
			if (deviceNameList.size() != 0 && deviceNameList.contains(device.getName())) {
				if (adapter != null) {
					System.out.println("----->2adapter" + deviceNameList.size() + "--" + adapter.getCount());
				}
				if (deviceMap != null) {
					deviceMap.remove(device.getName());
					deviceMap.put(device.getName(), device);
				}
			} else {
				System.out.println("----->11deviceNameList" + deviceNameList.size());
				deviceNameList.add(device.getName());
				if (deviceMap != null) {
					deviceMap.put(device.getName(), device);
				}
				if (adapter != null) {
					runOnUiThread(new Runnable() {
						@Override public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					System.out.println("----->1adapter为空");
				}
			}
		} else {
			System.out.println("------>deviceNameList为空");
		}
	}

	/**
	 * No connection is made here; this only records the device and sets IsConnBle on the shared
	 * service.
	 */
	public void startThread(BluetoothDevice device) {
		BLESingleton.mBLEService.mdevice = device;
		BLESingleton.mBLEService.IsConnBle = true;
	}

	/**
	 * Music starts as soon as the service binds; audioService goes back to null if the service
	 * disconnects, and MusicPause and the next-track button need it set.
	 */
	public ServiceConnection conn1 = new ServiceConnection() {
		@Override public void onServiceDisconnected(ComponentName name) {
			audioService = null;
		}

		@Override public void onServiceConnected(ComponentName name, IBinder binder) {
			audioService = ((AudioService.AudioBinder) binder).getService();
			audioService.player.start();
		}
	};

	/**
	 * Remembers the slope switch state; setMenu applies it before attaching the listener, so
	 * setChecked there does not trigger the slope change again.
	 */
	private boolean isSlopeOn = false;
	private Intent intentToMic;

	/**
	 * Playback speed is reset to normal on every prepare. Guided mode then shows the full duration
	 * on the clock, and vista mode loops the video and begins loading avatars and the race room.
	 */
	@Override public void onPrepared(MediaPlayer mp) {
		mp.setPlaybackSpeed(1f);
		switch (TrainItem) {
		case GUIDETRAIN:
			mp.setVideoQuality(16);
			GuideVideoInit(mp);
			break;
		case VISTATRAIN:
			mp.setLooping(true);
			VistaVideoInit();
			break;
		}
	}
	
	/**
	 * A user without a stored head picture fetches one first and then joins the room; otherwise
	 * the room is joined directly.
	 */
	private void VistaVideoInit() {
		if (((rrfApp) getApplication()).getCurrentUser().head == null) {
			getHead();
		} else {
			AccessRoom();
		}
	}

	/**
	 * Nothing happens when getUserInfo is null, so no avatar or room is loaded in that case. A ret
	 * of 1 stores the head URL built from "reg" and joins the room; any failure falls back to
	 * LoadVista, which shows only the user's own avatar.
	 */
	private void getHead() {
		if (rrfApp.getInstance().getUserInfo() != null) {
			if (utils == null) {
				utils = new HttpUtils();
				utils.configCurrentHttpCacheExpiry(0);
				utils.configDefaultHttpCacheExpiry(0);
			}
			utils.configCookieStore(((rrfApp) getApplication()).getCurrentUser().getCookiestore());
			utils.send(HttpMethod.POST, "http://app-server.example/servlet/HeadPictureServlet?type=getimg", new RequestCallBack<String>() {
				@Override public void onFailure(HttpException arg0, String arg1) {
					System.out.println("----->初始化头像失败塞2");
					Toast.makeText(TrainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					LoadVista();
				}

				@Override public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject object = new JSONObject(arg0.result);
						System.out.println("----->初始化头像" + arg0.result);
						if (object.optInt("ret") == 1) {
							System.out.println("----->初始化头像成功");
							((rrfApp) getApplication()).getCurrentUser().setHead("http://img-server.example/UserDeFinedPicture/" + object.optString("reg") + "?responseContentType=image/jpg");
							 AccessRoom();
						} else {
							System.out.println("----->初始化头像失败1");
							Toast.makeText(TrainActivity.this, "头像获取异常", Toast.LENGTH_SHORT).show();
							LoadVista();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LoadVista();
					}
				}
			});
		}
	}

	/**
	 * Adds the user's own highlighted avatar and registers it under the username, the entry
	 * updateLocation moves on each tick. GetCompany calls this after adding the companions, so
	 * this avatar is the last child of the frame and draws above theirs.
	 */
	public void LoadVista() {
		View CompanyView = addUserHead(((rrfApp) getApplication()).getCurrentUser().head, true);
		System.out.println("////////");
		fl_progress_activity_video.addView(CompanyView);
		if (viewMap == null) {
			viewMap = new HashMap<String, View>();
		}
		viewMap.put(((rrfApp) getApplication()).getCurrentUser().getUsername(), CompanyView);
	}

	/**
	 * The avatar background turns red for the user's own head and, through the layout listener,
	 * for any head whose screen y is under 5 px. The listener is never removed, so it checks again
	 * on every layout pass.
	 */
	public View addUserHead(String url, boolean isMe) {
		if (viewMap == null) {
			viewMap = new HashMap<String, View>();
		}
		View view = View.inflate(TrainActivity.this, R.layout.activity_video_item, null);
		final RelativeLayout rl_head_video_item = (RelativeLayout) view.findViewById(R.id.rl_head_video_item);
		CircleImageView iv_head_video_item = (CircleImageView) view.findViewById(R.id.iv_head_video_item);
		ViewTreeObserver vto = rl_head_video_item.getViewTreeObserver();
		if (bmpUtils == null) {
			bmpUtils = new BitmapUtils(TrainActivity.this);
		}
		locations = new int[2];
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				rl_head_video_item.getLocationOnScreen(locations);
				if (locations[1] < 5) {
					rl_head_video_item.setBackgroundResource(R.drawable.icon_red_head);
				}
			}
		});
		if (isMe) {
			rl_head_video_item.setBackgroundResource(R.drawable.icon_red_head);
		}
		bmpUtils.display(iv_head_video_item, url);
		return view;
	}

	/**
	 * A ret of 1 continues with GetCompany. A network failure still shows the user's own avatar,
	 * while a ret other than 1 only shows a toast and adds no avatar.
	 */
	public void AccessRoom() {
		if (utils == null) {
			utils = new HttpUtils();
			utils.configCurrentHttpCacheExpiry(0);
			utils.configDefaultHttpCacheExpiry(0);
		}
		utils.configCookieStore(((rrfApp) getApplication()).getCurrentUser().getCookiestore());
		utils.send(HttpMethod.GET, "http://app-server.example/servlet/vistaVideoServlet?type=joinroom&id=" + id, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(TrainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				LoadVista();
			}

			@Override public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONObject object = new JSONObject(result);
					if (object.optInt("ret") == 1) {
						GetCompany();
					} else {
						Toast.makeText(TrainActivity.this, "用户登录状态异常", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each companion avatar starts at completeRate / 100 of the width, e.g. 40 gives 0.4. viewMap
	 * is non-null here because addUserHead creates it, and the user's own avatar is added last by
	 * LoadVista.
	 */
	public void GetCompany() {
		if (utils == null) {
			utils = new HttpUtils();
		}
		utils.configCookieStore(((rrfApp) getApplication()).getCurrentUser().getCookiestore());
		utils.send(HttpMethod.GET, "http://app-server.example/servlet/vistaVideoServlet?type=getcompanyinfo&id=" + id, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(TrainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				LoadVista();
			}

			@Override public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (gson == null) {
					gson = new Gson();
				}
				vistaCompany = gson.fromJson(result, VistaCompany.class);
				if (vistaCompany.ret != -1) {
					for (int i = 0; i < vistaCompany.content.size(); i++) {
						View CompanyView = addUserHead("http://img-server.example/UserDeFinedPicture/" + vistaCompany.content.get(i).userDefinedPicture + "?responseContentType=image/jpg", false);
						fl_progress_activity_video.addView(CompanyView);
						viewMap.put(vistaCompany.content.get(i).userName, CompanyView);
						System.out.println("----->video" + vistaCompany.content.get(i).completeRate / 100.0);
						SetSite((float) (vistaCompany.content.get(i).completeRate / 100.0), CompanyView);
					}
					LoadVista();
				} else {
					Toast.makeText(TrainActivity.this, "用户登录状态异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Shows the full video length as the starting countdown, posting to the UI thread because the
	 * text views must be changed there.
	 */
	private void GuideVideoInit(MediaPlayer mp) {
		time = mp.getDuration() / 1000;
		RemianTime(time);
		runOnUiThread(new Runnable() {
			@Override public void run() {
				if (hour < 10) {
					tv_hour.setText("0" + hour);
				} else {
					tv_hour.setText(hour + "");
				}
				if (minute < 10) {
					tv_minute.setText("0" + minute);
				} else {
					tv_minute.setText(minute + "");
				}
				if (sysTime < 10) {
					tv_second.setText("0" + sysTime);
				} else {
					tv_second.setText(sysTime + "");
				}
			}
		});
	}

	/**
	 * Splits seconds into the shared hour, minute and sysTime fields, e.g. 3725 gives 1, 2, 5; 125
	 * gives 0, 2, 5; and 45 gives 0, 0, 45. Callers rely on it overwriting the fields the
	 * up-counter also uses.
	 */
	public void RemianTime(long time) { // 秒数换算为时、分、秒
		hour = (int) time / (60 * 60);
		if (hour == 0) {
			minute = (int) (time / 60);
			if (minute == 0) {
				sysTime = (int) time;
			} else {
				sysTime = (int) time % (60);
			}
		} else {
			minute = (int) (time % (60 * 60)) / 60;
			sysTime = (int) time % (60);
		}
	}

	/**
	 * Updates the Bluetooth icon, and the status label in video modes, on the service's connect
	 * and disconnect broadcasts. A disconnect also clears the service's target device, so nothing
	 * is stored for reconnection.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case BLEService.ACTION_STATE_DISCONNECTED:// 蓝牙已断开
				System.out.println("----->蓝牙已断开");
				if (ib_bluetooth != null) {
					if (TrainItem == FREETRAIN) {
						ib_bluetooth.setImageResource(R.drawable.home_icon_bluetooth_close);
					} else {
						ib_bluetooth.setImageResource(R.drawable.nav_icon_lanya_close);
						tv_blutooth_activity_video.setText("蓝牙已断开");
					}
					BLESingleton.mBLEService.mdevice = null;
				}
				break;
			case BLEService.ACTION_STATE_CONNECTED:// 蓝牙已连接
				System.out.println("----->蓝牙已连接");
				if (ib_bluetooth != null) {
					if (TrainItem == FREETRAIN) {
						ib_bluetooth.setImageResource(R.drawable.home_icon_bluetooth_open);
					} else {
						ib_bluetooth.setImageResource(R.drawable.nav_icon_lanya_connect);
						tv_blutooth_activity_video.setText("蓝牙已连接");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The receiver and filter are created once; BlueToothInit is the only caller, and Exit
	 * unregisters the receiver under the same non-bind condition.
	 */
	private void openBroadcast() { // 启用广播
		if (receiver == null) {
			receiver = new MsgReceiver();
			intentFilter = new IntentFilter();
			intentFilter.addAction(BLEService.ACTION_STATE_DISCONNECTED);
			intentFilter.addAction(BLEService.ACTION_STATE_CONNECTED);
		}
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Binding creates AudioService if needed; conn1 then starts playback once the binder arrives.
	 */
	public void startMusic() { // 启动音乐
		System.out.println("---->startMusic");
		intentToMic = new Intent(this, AudioService.class);
		bindService(intentToMic, conn1, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Must mirror BlueToothInit: the BLE service is always unbound, the receiver only outside bind
	 * mode, and music only for vista and free. Clearing WorkoutData resets the shared figures for
	 * the next session.
	 */
	public void Exit() {
		unbindService(connectionblue);
		if (TrainItem != DEVICEBIND) {
			unregisterReceiver(receiver);
		}
		if (TrainItem == VISTATRAIN || TrainItem == FREETRAIN) {
			unbindService(conn1);
		}
		if (timer != null) {
			timer.cancel();
		}
		if (WorkoutData.getInstance() != null) {
			WorkoutData.getInstance().clear();
		}
	}

	/**
	 * Exit runs before super.onDestroy, while the activity can still unbind its services.
	 */
	@Override protected void onDestroy() {
		System.out.println("----->TrainDestroy");
		Exit();
		super.onDestroy();
	}

	/**
	 * Builds the settings popup once, five sixths of the display wide (1920 gives 1600). Guided
	 * mode hides the music row because no music service is bound there. Slope on calls
	 * setMet(12.5) and off calls setMet(7), along with updating the slope icon and labels.
	 */
	private void setMenu() {
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.freetrain_sentting_view, null);
		mPopWindow = new PopupWindow(contentView);
		mPopWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth() / 6 * 5);
		mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		st_switch_freetrain_setting = (Switch) contentView.findViewById(R.id.st_switch_freetrain_setting);
		if (isSlopeOn) {
			st_switch_freetrain_setting.setChecked(true);
		} else {
			st_switch_freetrain_setting.setChecked(false);
		}
		ib_volume_freetrain_setting = (ImageButton) contentView.findViewById(R.id.ib_volume_freetrain_setting);
		ib_bakward_freetrain_setting = (ImageButton) contentView.findViewById(R.id.ib_bakward_freetrain_setting);
		rl_music_freetrain_setting = (RelativeLayout) contentView.findViewById(R.id.rl_music_freetrain_setting);
		tv_name_freetrain_setting = (TextView) contentView.findViewById(R.id.tv_name_freetrain_setting);
		tv_device_freetrain_setting = (TextView) contentView.findViewById(R.id.tv_device_freetrain_setting);

		if (PrefUtils.getString(mActivity, "device", "尚未连接设备") != null) {
			tv_device_freetrain_setting.setText(PrefUtils.getString(mActivity, "device", "尚未连接设备"));
		}

		if (TrainItem == GUIDETRAIN) {
			rl_music_freetrain_setting.setVisibility(View.GONE);
		}

		ib_volume_freetrain_setting.setOnClickListener(this);
		ib_bakward_freetrain_setting.setOnClickListener(this);
		tv_device_freetrain_setting.setOnClickListener(this);

		st_switch_freetrain_setting.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {// 开启爬坡
					WorkoutData.getInstance().setMet(12.5);
					ib_slope.setImageResource(R.drawable.icon_zero_climb);
					tv_name_freetrain_setting.setText("爬坡");
					if (tv_climb_activity_video != null) {
						tv_climb_activity_video.setText("爬坡");
					}
					isSlopeOn = true;
				} else {// 平路
					WorkoutData.getInstance().setMet(7);
					ib_slope.setImageResource(R.drawable.icon_zero_slope);
					tv_name_freetrain_setting.setText("平路");
					if (tv_climb_activity_video != null) {
						tv_climb_activity_video.setText("平路");
					}
					isSlopeOn = false;
				}
			}
		});
		// Free mode anchors the popup under the title-bar settings button, and the video modes
		// anchor it under the in-video settings button.
		mPopWindow.showAsDropDown(TrainItem == FREETRAIN ? btn_setting : ib_setting_activity_video);
	}

	/**
	 * Toggles the popup, refreshing the device label before showing it again because the binding
	 * may have changed while it was hidden.
	 */
	public void trainSetting() {
		if (mPopWindow == null) {
			setMenu();
		} else {
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			} else {
				if (tv_device_freetrain_setting != null && PrefUtils.getString(mActivity, "device", "尚未连接设备") != null) {
					tv_device_freetrain_setting.setText(PrefUtils.getString(mActivity, "device", "尚未连接设备"));
				}
				mPopWindow.showAsDropDown(TrainItem == FREETRAIN ? btn_setting : ib_setting_activity_video);
			}
		}
	}

	public void isConnectNewDevice() {
		// As in StopSport the button roles are reversed: the positive "no" only dismisses, and the
		// negative "yes" clears the current binding and then opens the device list.
		alertDialog = new AlertDialog.Builder(mActivity)
				.setTitle("是否要连接新的蓝牙设备")
				.setIcon(io.vov.vitamio.R.drawable.ic_launcher).setPositiveButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClearBind();
						ShowDeivceDialog();
					}
				}).create();
		alertDialog.show();
	}
}
