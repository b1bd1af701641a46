/*
 * Shows each coupon in the list as one recycled row: its picture, description, start and end
 * dates, and a redeem button whose label and enabled state come from the coupon's type. Tapping
 * the button opens me_mygift_dialog with the coupon's exchange code and shop ID. Row views are
 * looked up once per inflated row, kept in a holder set as the view's tag, and reused whenever the
 * list hands back a convertView.
 */
package com.talvavel.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playbike.R;
import com.lidroid.xutils.BitmapUtils;
import com.talvavel.activity.function.me_mygift_dialog;
import com.talvavel.base.ListItemAdapter;
import com.talvavel.domian.Coupon.CouponInfo;

import java.util.List;

/**
 * 优惠卷和抵用卷的适配器
 */
public class MyGiftCouponAdapter extends ListItemAdapter<CouponInfo> {

	/**
	 * Overwritten on every getView call, so it only points at the row bound most recently.
	 */
	HolderView holder;
	private List<CouponInfo> list;
	private Activity activity;
	private BitmapUtils bmpUtils;
	private AlertDialog alertDialog;

	public MyGiftCouponAdapter(List<CouponInfo> list, Activity activity) {
		super(list, activity);
		this.list = list;
		this.activity = activity;
		// Loads each coupon's picture link into its row's ImageView.
		bmpUtils = new BitmapUtils(activity);
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	public class HolderView {
		TextView tv_name_mygift_item;// 礼券名称，如优惠卷
		TextView tv_time_mygift_item;// 日期
		TextView tv_last_time_mygift_item;// 礼券剩余时间
		TextView tv_redeem_mygift_item;// 兑奖
		TextView tv_expiry_mygift_item;// 已经过期
		TextView tv_odd_mygift_item;// 礼券单号
		ImageView iv_picture_mygift_item;// 图片
		LinearLayout ll_expiry_mygift_item;// 天数显示区域

		HolderView(View inflate) {
			tv_name_mygift_item = (TextView) inflate
					.findViewById(R.id.tv_name_mygift_item);
			tv_time_mygift_item = (TextView) inflate
					.findViewById(R.id.tv_time_mygift_item);
			tv_last_time_mygift_item = (TextView) inflate
					.findViewById(R.id.tv_last_time_mygift_item);
			tv_redeem_mygift_item = (TextView) inflate
					.findViewById(R.id.tv_redeem_mygift_item);
			tv_expiry_mygift_item = (TextView) inflate
					.findViewById(R.id.tv_expiry_mygift_item);
			tv_odd_mygift_item = (TextView) inflate
					.findViewById(R.id.tv_odd_mygift_item);
			iv_picture_mygift_item = (ImageView) inflate
					.findViewById(R.id.iv_picture_mygift_item);
			ll_expiry_mygift_item = (LinearLayout) inflate
					.findViewById(R.id.ll_expiry_mygift_item);

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no recycled view to offer.
		if (convertView == null) {
			convertView = View.inflate(activity,
					R.layout.tab_me_mygift_item, null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final CouponInfo coupon = list.get(position);

		bmpUtils.display(holder.iv_picture_mygift_item, coupon.y_PictureLink);
		holder.tv_name_mygift_item.setText(coupon.y_descr);
		// The first eight characters of the date string are split 4-2-2 with slashes, e.g.
		// "20160315" becomes "2016/03/15". A string shorter than eight characters throws
		// StringIndexOutOfBoundsException.
		holder.tv_time_mygift_item.setText(coupon.begin_date.substring(0, 4)
				+ "/" + coupon.begin_date.substring(4, 6) + "/"
				+ coupon.begin_date.substring(6, 8));
		System.out.println("----->name" + coupon.y_PictureLink + coupon.y_descr);
		holder.tv_last_time_mygift_item.setText(coupon.deadline.substring(0, 4)
				+ "/" + coupon.deadline.substring(4, 6) + "/"
				+ coupon.deadline.substring(6, 8));
		
		// The days area is hidden for every coupon.
		holder.ll_expiry_mygift_item.setVisibility(View.GONE);
		
		// Set back to visible each time because the row may be reused.
		holder.tv_redeem_mygift_item.setVisibility(View.VISIBLE);
		// 兑换按钮的点击事件
		holder.tv_redeem_mygift_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出对话框的形式提示
				Intent intent = new Intent(activity, me_mygift_dialog.class);
				// Passes a fixed id of 1 together with the code and shop of the coupon bound to
				// this row.
				intent.putExtra("id", 1);
				intent.putExtra("redeem",coupon.exchange_code);
				intent.putExtra("store",coupon.shopID);
				activity.startActivity(intent);
			}
		});
		// 判断是按钮的显示
		switch (coupon.type) {
		// Overdue and already redeemed coupons get a disabled button. Only available ones stay
		// clickable. A null type throws NullPointerException in the string switch.
		case "overdue":
			holder.tv_redeem_mygift_item.setText("已过期");
			holder.tv_redeem_mygift_item.setEnabled(false);
			break;
		case "available":
			holder.tv_redeem_mygift_item.setText("查看兑奖码");
			holder.tv_redeem_mygift_item.setEnabled(true);
			break;
		case "unavailable":
			holder.tv_redeem_mygift_item.setText("已兑奖");
			holder.tv_redeem_mygift_item.setEnabled(false);
			break;

		// For any other type the button keeps the text and enabled state from the last coupon this
		// row showed.
		default:
			break;
		}

		return convertView;
	}
}
