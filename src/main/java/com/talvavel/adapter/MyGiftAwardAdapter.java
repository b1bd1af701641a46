/*
 * Shows the user's prize awards as rows with a picture, a description, a start date and a
 * deadline. Each row has a redeem button and a logistics button whose labels and enabled state
 * depend on the award's type. Redeeming requires a saved device name containing "RRF"; without
 * one, a dialog offers to open TrainActivity in device-binding mode. With one, the server is asked
 * whether the prize can be claimed, and a yes opens the submit screen for result code 1. The
 * logistics button asks the server for tracking info and shows it in a dialog. Both requests use
 * the logged-in user's cookies and write their outcome to the shared field rep.
 */
package com.talvavel.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.activity.TrainActivity;
import com.talvavel.activity.function.me_mygift_dialog;
import com.talvavel.activity.function.me_mygift_submit;
import com.talvavel.app.rrfApp;
import com.talvavel.base.ListItemAdapter;
import com.talvavel.domian.Award;
import com.talvavel.utils.PrefUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftAwardAdapter extends ListItemAdapter<Award.AwardInfo> {
	private List<Award.AwardInfo> list;
	private Activity activity;
	private BitmapUtils bmpUtils;

	public MyGiftAwardAdapter(List<Award.AwardInfo> list, Activity activity) {
		super(list, activity);
		this.list = list;
		this.activity = activity;
		bmpUtils = new BitmapUtils(activity);
	}

	/**
	 * Shared across calls; each getView reassigns it to the row being bound.
	 */
	HolderView holder;
	private AlertDialog alertDialog;
	private HttpUtils utils;
	/**
	 * Written by the HTTP callbacks, so it holds the outcome of the latest response that arrived,
	 * or null before any has.
	 */
	public String rep;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.tab_me_mygift_item,
					null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		final Award.AwardInfo award = list.get(position);
		bmpUtils.display(holder.iv_picture_mygift_item, award.l_PictureLink);
		holder.tv_name_mygift_item.setText(award.l_descr);
		// Assumes begin_date and deadline are at least eight characters in year-month-day order.
		// For example, "12345678" becomes "1234/56/78"; a shorter value throws in substring.
		holder.tv_time_mygift_item.setText(award.begin_date
				.substring(0, 4)
				+ "/"
				+ award.begin_date.substring(4, 6)
				+ "/"
				+ award.begin_date.substring(6, 8));
		holder.tv_last_time_mygift_item.setText(award.deadline.substring(0, 4)
				+ "/" + award.deadline.substring(4, 6) + "/"
				+ award.deadline.substring(6, 8));

		// Every row shows the expiry/actions block and hides the redeem label, whatever state the
		// recycled view had.
		holder.ll_expiry_mygift_item.setVisibility(View.VISIBLE);
		holder.tv_redeem_mygift_item.setVisibility(View.GONE);

		holder.tv_expiry_mygift_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved device name decides the path. With no saved device the default ""
				// contains no "RRF", so Expiry shows the bind prompt.
				if(PrefUtils.getString(activity, "device", "").indexOf("RRF")!=-1){
					IsReseed(award);
				}else{
					Expiry();
				}
			}
		});
		holder.tv_odd_mygift_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetLogistic(award.id);
			}
		});
		
		// Four types set both buttons. For example, "available" enables only redeem and "sending"
		// enables only logistics. Any other type keeps the enabled state and text left by the
		// recycled row.
		switch (award.type) {
		case "overdue":
			holder.tv_expiry_mygift_item.setEnabled(false);
			holder.tv_odd_mygift_item.setEnabled(false);
			holder.tv_expiry_mygift_item.setText("已过期");
			holder.tv_odd_mygift_item.setText("查看物流");
			break;
		case "available":
			holder.tv_expiry_mygift_item.setEnabled(true);
			holder.tv_odd_mygift_item.setEnabled(false);
			holder.tv_expiry_mygift_item.setText("兑奖");
			holder.tv_odd_mygift_item.setText("查看物流");
			break;
		case "unavailable":
			holder.tv_expiry_mygift_item.setEnabled(false);
			holder.tv_odd_mygift_item.setEnabled(false);
			holder.tv_expiry_mygift_item.setText("已兑奖");
			holder.tv_odd_mygift_item.setText("已收货");
			break;
		case "sending":
			holder.tv_expiry_mygift_item.setEnabled(false);
			holder.tv_odd_mygift_item.setEnabled(true);
			holder.tv_expiry_mygift_item.setText("已兑奖");
			holder.tv_odd_mygift_item.setText("查看物流");
			break;
		}
		return convertView;
	}

	/**
	 * Shows the tracking number in a dialog; its button has an empty handler, so pressing it only
	 * closes the dialog.
	 */
	public void Logistic(String msg) {
		// 创建警告对话框
		alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("   您的物流单号")// 设置提示框的标题
				.setMessage(msg).setIcon(R.drawable.car)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create(); // 创建
		// 显示对话框
		alertDialog.show();
	}
	
	/**
	 * The "go" button opens TrainActivity with DEVICEBIND, the mode in which DialogAdapter only
	 * labels the chosen device.
	 */
	public void Expiry() {
		// 创建警告对话框
		alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("兑奖提示")// 设置提示框的标题
				.setMessage(
						"请先绑定燃速智能硬件")
				.setNegativeButton("前往",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(activity,
										TrainActivity.class);
								intent.putExtra("train", TrainActivity.DEVICEBIND);
								activity.startActivity(intent);
							}
						}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create(); // 创建
		// 显示对话框
		alertDialog.show();
	}
	
	/**
	 * Returns the current rep. The callback updates rep when the response arrives, so the returned
	 * value comes from an earlier response.
	 */
	public String GetLogistic(int id) {

		utils = new HttpUtils();
		// With no logged-in user no request is sent and nothing is shown.
		if (rrfApp.getInstance().getUserInfo() != null) {
			// Reusing the current user's cookie store makes the request carry that user's session.
			utils.configCookieStore(((rrfApp) activity.getApplication()).getCurrentUser().getCookiestore());
			utils.send(
					HttpRequest.HttpMethod.POST,
					"http://api.example/servlet/PlanTrainServlet?type=logisticsInfo&id="+id,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(activity, "网络异常",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> res) {
							try {
								JSONObject json = new JSONObject(res.result);

								rep = json.optString("rep");
								// A ret of 1 means rep holds the tracking number, which is shown
								// in the dialog. Any other ret, or a missing ret (read as 0),
								// shows the no-info toast.
								if (json.optInt("ret") == 1) {
									Logistic(rep);
									System.out.println("---->3"+rep);
								} else {
									Toast.makeText(activity, "暂无物流信息",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(activity, "网络异常",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		return rep;
	}

	/**
	 * The server check uses the award id and the saved device name as bikeID. The outcome arrives
	 * through the callback, and the returned rep comes from an earlier response.
	 */
	public String IsReseed(final Award.AwardInfo award) {
		utils = new HttpUtils();
		if (rrfApp.getInstance().getUserInfo() != null) {
			utils.configCookieStore(((rrfApp) activity.getApplication()).getCurrentUser().getCookiestore());
			utils.send(
					HttpRequest.HttpMethod.POST,
					"http://api.example/servlet/PlanTrainServlet?type=ifcangetprize&id="+award.id+"&bikeID="+PrefUtils.getString(activity, "device", ""),
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(activity, "网络异常",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> res) {
							try {
								System.out.println("----->"+res.result);
								JSONObject json = new JSONObject(res.result);
								// Here rep is set to the ret field as a string, not to a message.
								// Only "1" allows redemption; a missing ret yields "" and leads to
								// FailSubmit.
								rep = json.optString("ret");
								if (rep.equals("1")) {
									// Passes the picture link, id and description so the submit
									// screen can show the prize, and uses request code 1 for its
									// result.
									Intent intent = new Intent(
											activity,
											me_mygift_submit.class);
									intent.putExtra("url", award.l_PictureLink);
									intent.putExtra("id", award.id);
									intent.putExtra("name", award.l_descr);
									activity.startActivityForResult(intent, 1);
								} else {
									FailSubmit();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(activity, "网络异常",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		return rep;
	}
	
	/**
	 * Opens me_mygift_dialog with extra "id" set to 2.
	 */
	public void FailSubmit(){
		Intent intent=new Intent(activity,me_mygift_dialog.class);
		intent.putExtra("id", 2);
		activity.startActivity(intent);
	}

	/**
	 * Holds the row's child views, looked up once when the row is inflated.
	 */
	public class HolderView {
		TextView tv_name_mygift_item, tv_time_mygift_item,
				tv_last_time_mygift_item, tv_redeem_mygift_item,
				tv_expiry_mygift_item, tv_odd_mygift_item;
		ImageView iv_picture_mygift_item;
		LinearLayout ll_expiry_mygift_item;

		HolderView(View view) {
			tv_name_mygift_item = (TextView) view
					.findViewById(R.id.tv_name_mygift_item);
			tv_time_mygift_item = (TextView) view
					.findViewById(R.id.tv_time_mygift_item);
			tv_last_time_mygift_item = (TextView) view
					.findViewById(R.id.tv_last_time_mygift_item);
			tv_redeem_mygift_item = (TextView) view
					.findViewById(R.id.tv_redeem_mygift_item);
			tv_expiry_mygift_item = (TextView) view
					.findViewById(R.id.tv_expiry_mygift_item);
			tv_odd_mygift_item = (TextView) view
					.findViewById(R.id.tv_odd_mygift_item);
			iv_picture_mygift_item = (ImageView) view
					.findViewById(R.id.iv_picture_mygift_item);
			ll_expiry_mygift_item = (LinearLayout) view
					.findViewById(R.id.ll_expiry_mygift_item);
		}
	}
}
