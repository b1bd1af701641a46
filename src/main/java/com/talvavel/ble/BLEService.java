/*
 * Runs the Bluetooth LE link to a device whose advertised name contains RRF. scanBle() starts a
 * 500 ms search_timer loop that launches an LE scan and passes matching devices to TrainActivity;
 * once mdevice is set and IsConnBle is true, ReadNameThread keeps calling connectBle until
 * mGattCallback reports a connection. The callback then discovers services and readCharacteristic
 * subscribes to notifications. Each notification is hex-encoded, decoded by BLEData and checked
 * for 01-to-10 changes that call TrainActivity. A disconnect clears the link and restarts the
 * search; several paths go through BLESingleton.mBLEService, so that field must point to this
 * service.
 */
package com.talvavel.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.talvavel.activity.TrainActivity;

import java.util.UUID;

@SuppressLint("NewApi")
public class BLEService extends Service {
	public static final UUID SERVICE_UUID = UUID
			.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARAC_UUID = UUID
			.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
	public static final String TAG="BLEService";

	/**
	 * Matched with indexOf, so any device name containing these letters counts, case-sensitive.
	 */
	private static final String RRFName = "RRF";

	/**
	 * Broadcast action names; the int and byte[] overloads of broadcastUpdate add their payload
	 * under the extra key "value".
	 */
	public static final String ACTION_STATE_CONNECTED = "com.fouriertech.rrfbike.ACTION_STATE_CONNECTED";
	public static final String ACTION_STATE_DISCONNECTED = "com.fouriertech.rrfbik.ACTION_STATE_DISCONNECTED";
	public static final String ACTION_RSSI_READ = "com.fouriertech.rrfbike.ACTION_RSSI_READ";
	public static final String ACTION_READ_OVER = "com.fouriertech.rrfbike.ACTION_READ_OVER";
	public static final String ACTION_WRITE_OVER = "com.fouriertech.rrfbike.ACTION_WRITE_OVER";
	public static final String ACTION_DATA_CHANGE = "com.fouriertech.rrfbike.ACTION_DATA_CHANGE";
	public static final String ACTION_READ_Descriptor_OVER = "com.fouriertech.rrfbike.ACTION_READ_Descriptor_OVER";
	public static final String ACTION_WRITE_Descriptor_OVER = "com.fouriertech.rrfbike.ACTION_WRITE_Descriptor_OVER";
	public static final String ACTION_ServicesDiscovered_OVER = "com.fouriertech.rrfbike.ACTION_ServicesDiscovered_OVER";
	/**
	 * Set by connectBle and again on STATE_CONNECTED, cleared by disconnectBle; ReadNameThread
	 * starts a new connection only while it is null.
	 */
	public BluetoothGatt mBluetoothGatt;
	private BluetoothManager mBluetoothManager;
	public BluetoothAdapter mBluetoothAdapter;
	public BluetoothDevice mdevice;
	/**
	 * Static and shared. It becomes true once search_timer has started a scan and is reset only by
	 * scanBle(), so stopScanBle alone does not let the timer scan again.
	 */
	protected static boolean scanning;
	private BluetoothGattService mBluetoothGattService;
	private BluetoothGattCharacteristic mBluetoothGattCharacteristic;
	
	/**
	 * True from STATE_CONNECTED until disconnect. It turns true before services are discovered, so
	 * isConnected can be true while notifications are not yet enabled.
	 */
	private boolean connect_flag = false;
	
	public BluetoothGatt getmBluetoothGatt() {
		return mBluetoothGatt;
	}
	
	public void setmBluetoothGatt(BluetoothGatt mBluetoothGatt) {
		this.mBluetoothGatt = mBluetoothGatt;
	}

	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			dis_recive_msg(characteristic.getValue());
			// BLEData reads fixed positions, so the notification needs at least seven bytes; an
			// empty value gives null from dis_recive_msg.
			mBLEData = new BLEData(dis_recive_msg(characteristic.getValue()));
			broadcastUpdate(ACTION_DATA_CHANGE, characteristic.getValue());
			Log.i(TAG, "ACTION_DATA_CHANGE");
			// A "01" arms each flag, and the "10" branch acts once then disarms it, so the action
			// runs once per 01-to-10 change. Flags start false, so frames 10, 01, 10, 10 fire only
			// on the third.
			try {
				if (mBLEData.getReedSwitchData().equals("10")) {
					if (flag1) {
						TrainActivity.getInstance().GetReedSwitch();
						flag1 = false;
					}
				} else if (mBLEData.getReedSwitchData().equals("01")) {
					flag1 = true;
				}
				if (mBLEData.getHeartRateData().equals("10")) {
					if (flag2) {
						TrainActivity.getInstance().GetHeartRate();
						flag2 = false;
					}
				} else if (mBLEData.getHeartRateData().equals("01")) {
					flag2 = true;
				}
				if (mBLEData.getLeftData().equals("10")) {
					if (flag3) {
						System.out.println("------>getHeartRateData");
						flag3 = false;
					}
				} else if (mBLEData.getLeftData().equals("01")) {
					flag3 = true;
				}
				if (mBLEData.getRightData().equals("10")) {
					if (flag4) {
						System.out.println("------>getHeartRateData");
						flag4 = false;
					}
				} else if (mBLEData.getRightData().equals("01")) {
					flag4 = true;
				}
				if (mBLEData.getUpData().equals("10")) {
					if (flag5) {
						flag5 = false;
					}
				} else if (mBLEData.getUpData().equals("01")) {
					flag5 = true;
				}
				if (mBLEData.getDownData().equals("10")) {
					if (flag6) {
						flag6 = false;
					}
				} else if (mBLEData.getDownData().equals("01")) {
					flag6 = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		};

		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.i(TAG, "onCharacteristicRead");
			super.onCharacteristicRead(gatt, characteristic, status);
			// Only successful reads are broadcast, with the raw bytes rather than the hex text.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				dis_recive_msg(characteristic.getValue());
				broadcastUpdate(ACTION_READ_OVER, characteristic.getValue());
				Log.i(TAG, "ACTION_READ_OVER");
			}
		};

		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			// Write and descriptor-read results are broadcast as the int status, whether or not it
			// is success.
			broadcastUpdate(ACTION_WRITE_OVER, status);
			Log.i(TAG, "ACTION_WRITE_OVER");
		};

		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
			broadcastUpdate(ACTION_READ_Descriptor_OVER, status);
			Log.i(TAG, "ACTION_READ_Descriptor_OVER");
		};

		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// When discovery completes, onServicesDiscovered enables notifications through
				// readCharacteristic, on the client that connected.
				mBluetoothGatt = gatt;
				mBluetoothGatt.discoverServices();
				connect_flag = true;
				broadcastUpdate(ACTION_STATE_CONNECTED);
				Log.i(TAG, "STATE_CONNECTED");
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// disconnectBle clears mdevice and the client, so the singleton's scanBle() that
				// follows restarts the search loop from scratch.
				disconnectBle();
				connect_flag = false;
				
				BLESingleton.mBLEService.scanBle();
				broadcastUpdate(ACTION_STATE_DISCONNECTED);
				Log.i(TAG, "ACTION_STATE_DISCONNECTED");
			}
		};
		
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			// On failure nothing is broadcast and notifications are never enabled for this
			// connection.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_ServicesDiscovered_OVER,
						status);
				readCharacteristic();

				Log.i(TAG, "GATT_SUCCESS");
			}
		}

		
	};

	private final IBinder nIBinder = new LocalBinder();
	public class LocalBinder extends Binder {
		public BLEService getBLEService() {
			return BLEService.this;
		}
	}
	
	private BLEData mBLEData;
	/**
	 * Armed states for the edge checks in onCharacteristicChanged, one per BLEData field: reed
	 * switch, heart rate, left, right, up, down.
	 */
	private boolean flag1;
	private boolean flag2;
	private boolean flag3;
	private boolean flag4;
	private boolean flag5;
	private boolean flag6;
	
	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("---->bleservice不为空0");
		
		return nIBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("------>disconnectBle");
		// Ends any link and cancels a pending search tick before the local Bluetooth adapter is
		// turned off through the singleton.
		disconnectBle();
		search_timer.removeMessages(0);
		BLESingleton.mBLEService.mBluetoothAdapter.disable();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@SuppressLint("NewApi")
	public boolean initBle() {
		Log.i(TAG, "initBle");
		mBluetoothManager = (BluetoothManager) getSystemService(BLEService.BLUETOOTH_SERVICE);
		if (mBluetoothManager == null) {
			return false;
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}
		return true;
	}
	
	private  boolean isScaning = false;
	
	@SuppressLint("NewApi")
	public void scanBle(BluetoothAdapter.LeScanCallback leScanCallback) {
		Log.i(TAG, "scanBle");
		System.out.println("-------》开始扫描前"+isScaning);
		 isScaning = mBluetoothAdapter.startLeScan(leScanCallback);
		System.out.println("-------》开始扫描后"+isScaning);
	}

	@SuppressLint("NewApi")
	public void stopScanBle(final BluetoothAdapter.LeScanCallback callback) {
		Log.i(TAG, "stopScanBle");
		System.out.println("-------》停止扫描前");
		// stopLeScan runs on a new thread, so the scan may still report devices briefly after this
		// returns; scanning is left true.
		new Thread(){
			public void run() {
				mBluetoothAdapter.stopLeScan(callback);
			};
		}.start();
	}

	@SuppressLint("NewApi")
	public boolean connectBle(BluetoothDevice mBluetoothDevice) {
		Log.i(TAG, "connectBle");
		System.out.println("发起连接!");
		BluetoothDevice device_tmp = mBluetoothAdapter
				.getRemoteDevice(mBluetoothDevice.getAddress());
		if (device_tmp == null) {
			System.out.println("device 不存在");
			return false;
		} else {
			try {
				// autoConnect is false, so this is a direct attempt whose result arrives in
				// mGattCallback. True is returned whenever the device exists, even if connectGatt
				// threw.
				mBluetoothGatt = device_tmp.connectGatt(
						getApplicationContext(), false, mGattCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(mBluetoothGatt != null){
				System.out.println("GATT获取成功，重要！！！");
			}
			return true;
		}
	}
	@SuppressLint("NewApi") 
	public void disconnectBle() {
		Log.i(TAG, "disconnectBle");
		System.out.println("-----关闭连接!");
		if (mBluetoothGatt != null)
			mBluetoothGatt.disconnect();
		if (mBluetoothGatt != null)
			mBluetoothGatt.close();
		mdevice = null;
		mBluetoothGatt = null;
		connect_flag = false;
	}
	
	
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Log.i(TAG, "onLeScan");
			if(device.getName() != null){
				System.out.println("---->"+device.getName());
				if (device.getName().indexOf(RRFName) != -1) {
					System.out.println("-----》接收蓝牙"+device.getName());
					TrainActivity.getInstance().Getdivice(device);

				}
			}
			
		}
	};
	
	/**
	 * search_timer starts ReadNameThread only if this is true on the tick that finds mdevice set.
	 */
	public boolean IsConnBle=false;
	
	/**
	 * On each tick while disconnected, with no device chosen it posts itself again in 500 ms. With
	 * a device it stops reposting and starts ReadNameThread if IsConnBle is true, so a false
	 * IsConnBle ends the loop until scanBle() is called again. Either way it starts a scan if
	 * Bluetooth is on and none is running.
	 */
	private Handler search_timer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!BLESingleton.mBLEService.isConnected()) {
				Log.i(TAG, "isConnected");
				if (BLEService.this.mdevice == null) {
					search_timer.sendEmptyMessageDelayed(0, 500);
				}else{
					if (BLEService.this.IsConnBle) {
						new ReadNameThread().start();
					}	
				}
					
				if (BLESingleton.mBLEService.mBluetoothAdapter.isEnabled()
						&& BLEService.scanning != true) {
					System.out.println("------>scan2" );
					BLESingleton.mBLEService.scanBle(mLeScanCallback);
					scanning = true;
				}
			}
		}
	};

	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final int value) {
		final Intent intent = new Intent(action);
		intent.putExtra("value", value);
		sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action, final byte[] value) {
		final Intent intent = new Intent(action);
		intent.putExtra("value", value);
		sendBroadcast(intent);
	}

	
	public boolean isConnected() {
		return connect_flag;
	}
	
	/**
	 * Entry point for searching: clears scanning so the first tick starts a fresh scan; initBle
	 * must have succeeded first.
	 */
	public void scanBle(){
		scanning = false;
		search_timer.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Checks about once a second (10 × 100 ms) until it is connected or mdevice becomes null,
	 * calling connectBle while no client is pending. On success it stops the timer and the scan.
	 */
	public class ReadNameThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				Log.i(TAG, "ReadNameThread");
				while (mdevice != null) {
					if (BLESingleton.mBLEService.mBluetoothGatt == null)
						BLESingleton.mBLEService.connectBle(mdevice);
					for (int j = 0; j < 10; j++) {
						sleep(100);
					}
					if (BLESingleton.mBLEService.isConnected()) {
						search_timer.removeMessages(0);
						BLESingleton.mBLEService.stopScanBle(mLeScanCallback);
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Encodes each byte as a space plus two lowercase hex digits, masking with 0xFF so negative
	 * bytes map to 0..255; {0x0A, (byte)0xFF} gives " 0a ff". An empty array gives null.
	 */
	private String dis_recive_msg(byte[] bytes) {
		Log.i(TAG, "toHexString");
		String tmp = "";
		if(bytes.length != 0){
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				tmp += " ";
				tmp += hex;
			}
			return tmp;
		}
		else {
			return null;
		}
	}

	/**
	 * Needs mBluetoothGatt set and services discovered. Notification is enabled locally, then on
	 * the device through the descriptor write, and then one read of the value is requested.
	 */
	void readCharacteristic() {

		mBluetoothGattService = mBluetoothGatt.getService(SERVICE_UUID);
		Log.i(TAG, "SERVICE_UUID");
		if (mBluetoothGattService != null) {
			Log.i(TAG, "mBluetoothGattService");
			mBluetoothGattCharacteristic = mBluetoothGattService
					.getCharacteristic(CHARAC_UUID);
			mBluetoothGatt.setCharacteristicNotification(
					mBluetoothGattCharacteristic, true);
			BluetoothGattDescriptor descriptor = mBluetoothGattCharacteristic
					.getDescriptor(UUID
							.fromString("00002902-0000-1000-8000-00805f9b34fb"));
			descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);

			if (mBluetoothGattCharacteristic != null) {
				mBluetoothGatt.readCharacteristic(mBluetoothGattCharacteristic);
			}
		}
	}
}
