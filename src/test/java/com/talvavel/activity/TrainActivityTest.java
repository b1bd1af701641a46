/*
 * Exercises TrainActivity's free ride, music, device binding, guide video and street-view modes
 * against a simulated bike. start() logs in and hands out BLEService and AudioService binders.
 * scan() feeds the bike into the app's LE scan. connect() takes the first GATT client, gives it
 * the service holding ch and reports it connected, and send() pushes one notification through that
 * client. Each step uses what the one before it created, so the order is start, then freeTraining
 * or play, then scan, connect and send. stop() halts the training after every test.
 */
package com.talvavel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.activity.tab.MeTab;
import com.talvavel.activity.tab.TrainTab;
import com.talvavel.activity.train.item.FreeTrainItem;
import com.talvavel.activity.train.item.VistaTrainItem;
import com.talvavel.adapter.Download_Adapter;
import com.talvavel.app.AudioService;
import com.talvavel.ble.BLEService;
import com.talvavel.ble.BLESingleton;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.PrefUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TrainActivityTest extends AppTestBase {
	/**
	 * The shadow adapter hands back a device for this fixed hardware address; start() names it
	 * "RRF-01", the name the tests store under "device".
	 */
	BluetoothDevice bike = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
	/**
	 * A notify-only characteristic with the app's CHARAC_UUID, shared between connect(), which
	 * puts it in the service, and send(), which sets its value.
	 */
	BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(BLEService.CHARAC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
	/**
	 * Set by connect(); send() uses it, so it must not run before connect().
	 */
	BluetoothGatt gatt;

	/** Logs in; Android would create the services the app binds, Robolectric doesn't, so they are set up here; media get a length. */
	MainActivity start() {
		// Every media source reports a 60000 ms duration, so the music and the videos behave as
		// one-minute tracks whatever their content.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		shadowOf(bike).setName("RRF-01");
		MainActivity main = loggedIn();
		// Robolectric's bindService returns these binders for intents naming the two services;
		// each comes from a freshly set-up service instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(main, BLEService.class),
				new ComponentName(main, BLEService.class), Robolectric.setupService(BLEService.class).onBind(null));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(main, AudioService.class),
				new ComponentName(main, AudioService.class), Robolectric.setupService(AudioService.class).onBind(null));
		return main;
	}

	/** The bike answers the app's scan. */
	void scan() {
		// Half a second of main-looper time lets the app start its scan before its one registered
		// callback is fetched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The bike answers with RSSI -60 and an empty advertising record.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(bike, -60, new byte[0]);
	}

	/** The bike accepts the app's first GATT client and offers the service it notifies through. */
	void connect() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The app can create its client after a delay, so the list of clients is polled.
		await("a GATT client", () -> !shadowOf(bike).getBluetoothGatts().isEmpty());
		gatt = shadowOf(bike).getBluetoothGatts().get(0);
		BluetoothGattService s = new BluetoothGattService(BLEService.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// 0x2902 is the Client Characteristic Configuration descriptor from the Bluetooth
		// standard; enabling notifications writes to it, which slowBikeBusyScreen checks.
		ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
		s.addCharacteristic(ch);
		shadowOf(gatt).addDiscoverableService(s);
		// Reporting the connection on the app's own callback lets it go on with service discovery;
		// idling the main looper then runs whatever it posted.
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One notification: byte 5 is the heart sensor, byte 6 the reed switch. */
	void send(int heart, int reed) {
		// Only index 5 and index 6 carry data, and the other bytes stay zero. In free ride,
		// send(1, 1) followed by send(0x10, 0x10) counts as one reed edge.
		ch.setValue(new byte[] { 0, 0, 0, 0, 0, (byte) heart, (byte) reed });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() {
		TrainActivity.getInstance().Exit(); // what onDestroy does: its timer would run on into the next test
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View popup() {
		// The content view of the latest popup window, used both for the settings menu and for the
		// device list.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The free-training header on the training tab opens the training screen. */
	TrainActivity freeTraining(MainActivity main) {
		((TrainTab) main.mPagerList.get(0)).mPagerList.get(1).mRootView.findViewById(R.id.ll_freetrain_train_header).performClick();
		return next(TrainActivity.class);
	}

	@Test
	public void freeRide() throws Exception {
		MainActivity main = start();
		// Storing the bike's name as the bound device sets up the free ride for that bike.
		PrefUtils.setString(main, "device", "RRF-01");
		TrainActivity train = freeTraining(main);
		scan();
		connect();
		send(0x10, 0x10); // no edge before the first "01"
		// Four wheel turns at least 400 ms apart; the doubled 0x10 sample checks that a repeated
		// value is not counted as a second edge.
		for (int i = 0; i < 4; i++) {
			send(1, 1);
			Thread.sleep(400);
			send(0x10, 0x10);
			send(0x10, 0x10); // the same edge again
		}
		assertEquals("0.01", text(train, R.id.tv_mileage_freetrain));
		double speed = Double.parseDouble(text(train, R.id.tv_speed_freetrain)); // 3 m in 0.4 s or more: 33.75 km/h at most
		// The lower bound of 10 proves speed was measured at all, and 33.8 leaves room for
		// rounding the 33.75 km/h ceiling.
		assertTrue(speed > 10 && speed <= 33.8);
		assertEquals("70", text(train, R.id.tv_hreatrate_freetrain));
		// The ride timer runs on real time, so the seconds field is polled until it moves.
		await("a second ridden", () -> Integer.parseInt(text(train, R.id.tv_second_freetrain)) > 0);
		train.btn_setting.performClick();
		View menu = popup();
		((Switch) menu.findViewById(R.id.st_switch_freetrain_setting)).setChecked(true);
		assertEquals("爬坡", text(menu, R.id.tv_name_freetrain_setting));
		AudioService music = train.audioService;
		assertTrue(music.player.isPlaying());
		// In this state the volume button stops playback.
		menu.findViewById(R.id.ib_volume_freetrain_setting).performClick();
		assertFalse(music.player.isPlaying());
		// Going backward and then completing the track leaves the track index at 2 and the player
		// running again.
		menu.findViewById(R.id.ib_bakward_freetrain_setting).performClick();
		shadowOf(music.player).invokeCompletionListener();
		assertTrue(music.player.isPlaying());
		assertEquals(2, music.i);
		train.findViewById(R.id.iv_pause_freetrain).performClick();
		// Pause shows the ll_freetrain overlay and continue hides it; a second pause followed by
		// stop ends the ride.
		assertEquals(View.VISIBLE, train.findViewById(R.id.ll_freetrain).getVisibility());
		train.findViewById(R.id.tv_continue_freetrain).performClick();
		assertEquals(View.GONE, train.findViewById(R.id.ll_freetrain).getVisibility());
		train.findViewById(R.id.iv_pause_freetrain).performClick();
		train.findViewById(R.id.tv_stop_freetrain).performClick();
		FeedBackActivity feedBack = next(FeedBackActivity.class);
		assertEquals("自由训练", text(feedBack, R.id.tv_title_feedbackactivity));
		// The feedback screen carries the free-training title and the same 0.01 distance the ride
		// showed.
		assertEquals("0.01", text(feedBack, R.id.tv_mileage_feedbackactivity));
	}

	@Test
	public void musicAfterStop() {
		MainActivity main = start();
		TrainActivity train = freeTraining(main);
		// Idling delivers the AudioService binding, so audioService is set before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AudioService music = train.audioService;
		shadowOf(music.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as Android's: a released player fails
		music.mstop();
		// A null intent with startId 1 stands in for a start command arriving after the player was
		// released.
		music.onStartCommand(null, 0, 1); // a start command plays again
		assertTrue(music.player.isPlaying());
		music.mstop();
		music.mstart();
		shadowOf(music.player).invokeCompletionListener(); // and the next track follows
		assertTrue(music.player.isPlaying());
	}

	/** The bike takes over a second to accept the app's client; later the screen lags behind the timer. */
	@Test
	public void slowBikeBusyScreen() throws Exception {
		MainActivity main = start();
		PrefUtils.setString(main, "device", "RRF-01");
		TrainActivity train = freeTraining(main);
		scan();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		await("a GATT client", () -> !shadowOf(bike).getBluetoothGatts().isEmpty());
		Thread.sleep(1500); // the bike has not answered yet
		assertEquals(1, shadowOf(bike).getBluetoothGatts().size()); // no new client while the first is pending
		BLESingleton.mBLEService.connectBle(bike); // a newer client in the field, as each retry made one
		connect(); // the first one is accepted: the notifications are set up on it
		// The notification enable value must be written on gatt, the first client, and not on the
		// newer one connectBle made.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
		train.RemianTime(59); // 59 s ridden
		send(1, 1);
		send(0x10, 0x10);
		Thread.sleep(2500); // the timer ticks twice before the screen handles a tick
		// From the 59 s set just before, one tick reaches the first minute, so the minute field
		// shows 01 even though ticks arrived faster than the screen handled them.
		await("the first minute", () -> text(train, R.id.tv_minute_freetrain).equals("01"));
	}

	@Test
	public void bindDevice() {
		MainActivity main = start();
		((MeTab) main.mPagerList.get(3)).mRootView.findViewById(R.id.ll_bind_tab_me).performClick();
		TrainActivity bind = next(TrainActivity.class);
		scan();
		bind.findViewById(R.id.rl_devicebind).performClick();
		ListView list = (ListView) popup().findViewById(R.id.lv_add_device_bluetoothdialog_view);
		// Row 0 of the device list is the scanned bike; tapping it stores its name under "device"
		// and shows it on the bind row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_blue_view_item).performClick();
		assertEquals("RRF-01", PrefUtils.getString(bind, "device", ""));
		assertEquals("RRF-01", text(bind, R.id.tv_name_devicebind));
		bind.findViewById(R.id.rl_devicebind).performClick();
		// Unbinding sets the shown name back to "尚未绑定设备".
		popup().findViewById(R.id.tv_unbind_bluetoothdialog_view).performClick();
		assertEquals("尚未绑定设备", text(bind, R.id.tv_name_devicebind));
	}

	@Test
	public void newDeviceAsksFirst() {
		MainActivity main = start();
		PrefUtils.setString(main, "device", "RRF-01");
		TrainActivity train = freeTraining(main);
		scan();
		connect();
		train.btn_setting.performClick();
		popup().findViewById(R.id.tv_device_freetrain_setting).performClick();
		// The negative button stores the literal "尚未绑定设备" as the device value, as the next
		// assertion reads back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("尚未绑定设备", PrefUtils.getString(train, "device", ""));
		// Once the bike disconnects, the app shows its device list. Picking the bike again binds
		// it and makes a second GATT client, which is why two are awaited.
		shadowOf(bike).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) popup().findViewById(R.id.lv_add_device_bluetoothdialog_view);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_blue_view_item).performClick();
		assertEquals("RRF-01", PrefUtils.getString(train, "device", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		await("a new GATT client", () -> shadowOf(bike).getBluetoothGatts().size() == 2);
	}

	/** A downloaded video, listed in its training page and played from there; Android's player is prepared as a VideoView would. */
	TrainActivity play(String dir, String id, int page) throws Exception {
		// dir must end with a separator, because id is appended to it directly.
		new File(dir).mkdirs();
		// 1024 zero bytes are enough, since the media info provider gives every source 60 s
		// regardless of content.
		Files.write(new File(dir + id + ".mp4").toPath(), new byte[1024]);
		MainActivity main = start();
		PrefUtils.setString(main, "device", "RRF-01");
		Object item = ((TrainTab) main.mPagerList.get(0)).mPagerList.get(page);
		// Page 1 is a FreeTrainItem and page 2 a VistaTrainItem; guideVideo passes 1 and
		// streetView passes 2.
		Download_Adapter list = item instanceof FreeTrainItem ? ((FreeTrainItem) item).adapter : ((VistaTrainItem) item).adapter;
		await("the video listed", () -> list.getCount() > 0);
		// Tapping row 0's download view opens TrainActivity on the listed video.
		list.getView(0, null, null).findViewById(R.id.v_download_trainitem).performClick();
		TrainActivity train = next(TrainActivity.class);
		VideoView video = (VideoView) train.findViewById(R.id.vv_play_activity_video);
		shadowOf(video).setDuration(60000);
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(dir + id + ".mp4");
		mp.prepare();
		// The shadowed VideoView never prepares itself, so a MediaPlayer prepared on the same file
		// goes to the activity's OnPreparedListener.
		shadowOf(video).getOnPreparedListener().onPrepared(mp);
		return train;
	}

	@Test
	public void guideVideo() throws Exception {
		TrainActivity train = play(GlobalContants.GUIDEVIDEO_PATH, "A1", 1);
		VideoView video = (VideoView) train.findViewById(R.id.vv_play_activity_video);
		// The 60000 ms duration shows as minute 01.
		assertEquals("01", text(train, R.id.tv_minute_activity_video));
		scan();
		connect();
		assertEquals("蓝牙已连接", text(train, R.id.tv_blutooth_activity_video));
		shadowOf(bike).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("蓝牙已断开", text(train, R.id.tv_blutooth_activity_video));
		// Tapping the video area starts playback; the second tap further down pauses it and shows
		// the stop button.
		train.findViewById(R.id.rr_main_activity_video).performClick();
		assertTrue(video.isPlaying());
		video.seekTo(5000); // 5 s played (the shadowed VideoView does not move on by itself)
		// 60000 − 5000 ms leaves 55 s, which the seconds field must reach.
		await("the time left", () -> text(train, R.id.tv_second_activity_video).equals("55"));
		train.findViewById(R.id.rr_main_activity_video).performClick();
		assertEquals(View.VISIBLE, train.findViewById(R.id.ib_stop_activity_video).getVisibility());
		train.onBackPressed();
		// Going back asks for confirmation, and the negative button ends the ride, opening
		// FeedBackActivity with the guide title and the 00:00:05 played.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		FeedBackActivity feedBack = next(FeedBackActivity.class);
		assertEquals("入门燃脂骑行", text(feedBack, R.id.tv_title_feedbackactivity));
		assertEquals("00:00:05", text(feedBack, R.id.tv_time_feedbackactivity));
	}

	/** Another rider logs in through the backend: the cookie of their own session. */
	static String rider(String phone) throws Exception {
		// A raw connection is used so the Set-Cookie header can be read. Its first part, before
		// ";", is the name=value pair post() sends as the session.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/Login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("type=login&password=" + PSW + "&username=" + phone).getBytes());
		return c.getHeaderField("Set-Cookie").split(";")[0];
	}

	static int left(View head) {
		// A rider head's left margin is its position along the progress strip.
		return ((ViewGroup.MarginLayoutParams) head.getLayoutParams()).leftMargin;
	}

	@Test
	public void streetView() throws Exception {
		String mate = rider(newAccount());
		// The mate joins room S1 and reports 40, before the app enters.
		post("/servlet/vistaVideoServlet", "type=joinroom&id=S1", mate);
		post("/servlet/vistaVideoServlet", "type=flashinfo&mycurrent=40", mate);
		TrainActivity train = play(GlobalContants.VISTAVIDEO_PATH, "S1", 2);
		VideoView video = (VideoView) train.findViewById(R.id.vv_play_activity_video);
		FrameLayout heads = (FrameLayout) train.findViewById(R.id.fl_progress_activity_video);
		int width = train.getResources().getDisplayMetrics().widthPixels;
		await("the riders' heads", () -> heads.getChildCount() == 2);
		// A report of 40 puts the mate's head at 40 % of the screen width, with an int cast.
		assertEquals((int) (width * 0.4), left(heads.getChildAt(0)));
		post("/servlet/vistaVideoServlet", "type=flashinfo&mycurrent=70", mate);
		scan();
		connect();
		// 30000 of 60000 ms is half the route, so the app's own head is expected at width × 0.5
		// and the server at a completeRate of 50.
		video.seekTo(30000); // half of the route
		assertFalse(video.isPlaying());
		// A single reed edge (1 then 0x10) sets the paused video playing.
		send(0, 1);
		send(0, 0x10);
		assertTrue(video.isPlaying());
		// The mate's later report of 70 only shows after the app refreshes the room, so the head's
		// position is polled.
		await("the mate's new place", () -> left(heads.getChildAt(0)) == (int) (width * 0.7));
		assertEquals((int) (width * 0.5), left(heads.getChildAt(1)));
		assertTrue(post("/servlet/vistaVideoServlet", "type=getcompanyinfo&id=S1", mate).contains("\"completeRate\":50"));
		// With no further edges the video stops by itself.
		await("the video to stop without pedalling", () -> !video.isPlaying());
	}
}
