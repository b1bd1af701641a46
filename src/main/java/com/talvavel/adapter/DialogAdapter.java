/*
 * Lists device names in a list view and, when a name is tapped, saves it under the "device"
 * preference and passes it to the hosting TrainActivity. Outside the device-binding mode, a tap
 * drops any live BLE link and starts a connection thread for the device found in the activity's
 * deviceMap under that name. It then shows the name in the settings label. In binding mode a tap
 * only fills the binding label. Either way the activity's device popup is closed afterwards.
 */
package com.talvavel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.playbike.R;
import com.talvavel.activity.TrainActivity;
import com.talvavel.ble.BLESingleton;
import com.talvavel.utils.PrefUtils;

import java.util.ArrayList;

public class DialogAdapter extends BaseAdapter {
	public ArrayList<String> deviceNameList;
	public Activity activity;
	public TrainActivity trainActivity;
	/**
	 * trainActivity stays null unless the host is a TrainActivity, and ConnectBle uses it without
	 * a check, so taps rely on that host.
	 */
	public DialogAdapter(ArrayList<String> deviceNameList, Activity activity) {
		this.deviceNameList = deviceNameList;
		this.activity = activity;
		if (activity instanceof TrainActivity) {
			trainActivity = (TrainActivity) activity;
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		System.out.println("------>getView0" + deviceNameList.size());
		// A new row is inflated only when there is no recycled view; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(activity,
					R.layout.bluetooth_view_item, null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		holder.tv_blue_view_item.setText(deviceNameList.get(position));
		System.out.println("------>getView"+6);
		// The listener is replaced on every bind so that a recycled row connects the position it
		// now shows, not its old one.
		holder.tv_blue_view_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConnectBle(position);
			}
		});
		return convertView;
	}

	protected void ConnectBle(int position) {
		//记录连接过的蓝牙设备
		PrefUtils.setString(activity, "device", deviceNameList.get(position));
		
		// In any mode other than DEVICEBIND a tap connects; in DEVICEBIND it only records and
		// displays the choice.
		if(trainActivity.TrainItem != TrainActivity.DEVICEBIND){
			// An existing connection is dropped first, so the new thread is not started while
			// another link is still open.
			if (BLESingleton.mBLEService.isConnected()) {
				trainActivity.disconnectBle();
			}
			trainActivity.startThread(trainActivity.deviceMap.get(deviceNameList.get(position)));
			trainActivity.tv_device_freetrain_setting.setText(deviceNameList.get(position));
		}else{
			trainActivity.tv_name_devicebind.setText(deviceNameList.get(position));
		}
		if(trainActivity.DevicePopWindow != null){
			trainActivity.DevicePopWindow.dismiss();
		}
	}

	class HolderView {
		TextView tv_blue_view_item;
		View tv_line_view_item;

		HolderView(View view) {
			tv_blue_view_item = (TextView) view
					.findViewById(R.id.tv_blue_view_item);
			tv_line_view_item = view.findViewById(R.id.tv_line_view_item);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return (deviceNameList == null) ? null : deviceNameList.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return (deviceNameList == null) ? 0 : deviceNameList.size();
	}

}
