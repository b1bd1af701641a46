/*
 * Shows downloaded training videos and lets the user play or delete them. The first character of
 * the video id picks the kind: "A" means a guide video, and any other first character means a
 * vista video. The kind decides whether the row shows time or mileage, which folder holds the
 * file, and which train mode TrainActivity opens in. A tap starts playback for result code 5. A
 * long press asks for confirmation, then deletes the file, blanks its cache entries, removes the
 * row and tells the vista page in the host MainActivity to refresh.
 */
package com.talvavel.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.lidroid.xutils.BitmapUtils;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.TrainActivity;
import com.talvavel.activity.tab.TrainTab;
import com.talvavel.activity.train.item.VistaTrainItem;
import com.talvavel.base.ListItemAdapter;
import com.talvavel.domian.VideoDownloaded;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.CacheUtils;

import java.io.File;
import java.util.List;

public class Download_Adapter extends ListItemAdapter<VideoDownloaded> {
	private List<VideoDownloaded> list;
	private Activity activity;
	private BitmapUtils bmpUtils;

	public Download_Adapter(List<VideoDownloaded> list, Activity activity) {
		super(list, activity);
		this.list = list;
		this.activity = activity;
		bmpUtils = new BitmapUtils(activity);
	}

	/**
	 * Shared across calls and overwritten by each getView, so it only ever refers to the row bound
	 * last.
	 */
	HolderView holder;
	private AlertDialog alertDialog;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.listview_train_item,
					null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		}else{
			holder = (HolderView) convertView.getTag();
		}
		
		VideoDownloaded guideVideo = list.get(position);
		
		holder.tv_nameoftrain_trainitem.setText(guideVideo.getName());

		// A null id leaves the type text as the recycled row had it. Otherwise, for example, "A12"
		// shows getTime() and "B3" shows getMile().
		if (list.get(position).getVideoId() != null) {
			if (list.get(position).getVideoId().substring(0, 1)
					.equals("A")) {
				holder.tv_typeoftrain_trainitem.setText(guideVideo
						.getTime());
			} else {
				holder.tv_typeoftrain_trainitem.setText(guideVideo
						.getMile());
			}
		}

		bmpUtils.display(holder.iv_play_trainitem, guideVideo.getImgurl());

		// Downloaded rows need no progress view or download switch, so both are always hidden
		// here.
		holder.v_progress_trainitem.setVisibility(View.GONE);
		holder.ib_switch_trainitem.setVisibility(View.GONE);
		holder.ib_switch_trainitem.setImageResource(R.drawable.icon_download);
		holder.tv_downloaded_trainitem.setText(guideVideo.getKacl());
		
		// A tap plays the video. The long-press handler returns true to consume the event, so a
		// long press deletes without also playing.
		holder.v_download_trainitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(position);
			}
		});
		holder.v_download_trainitem.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				deletVideo(position);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Builds the file path as folder plus id plus ".mp4". For example, id "A7" gives
	 * GUIDEVIDEO_PATH + "A7.mp4" with the GUIDETRAIN mode. Unlike getView, this does not check the
	 * id for null.
	 */
	protected void play(int position) {
			Intent intent=new Intent(activity,TrainActivity.class);
		if(list.get(position).getVideoId().substring(0, 1).equals("A")){
			intent.putExtra("train",
					TrainActivity.GUIDETRAIN);
			intent.putExtra("url", GlobalContants.GUIDEVIDEO_PATH+list.get(position).getVideoId()+".mp4");
		} else{
			intent.putExtra("train",
					TrainActivity.VISTATRAIN);
			intent.putExtra("url", GlobalContants.VISTAVIDEO_PATH+list.get(position).getVideoId()+".mp4");
		}
			intent.putExtra("id", list.get(position).getVideoId());
			intent.putExtra("title", list.get(position).getName());
			// Request code 5 lets the host activity recognise the result when playback returns.
			activity.startActivityForResult(intent,5);
	}

	/**
	 * Only the negative button deletes; the positive button's handler does nothing, so pressing it
	 * just closes the dialog.
	 */
	private void deletVideo(final int position) {
		// 创建警告对话框
		 alertDialog = new AlertDialog.Builder(activity)
		.setTitle("确定要删除该文件吗？")// 设置提示框的标题
			.setIcon(io.vov.vitamio.R.drawable.ic_launcher)// 设置提示框的图标
			.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setNegativeButton("删除该视频", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Uses the same first-character rule as play to find the file; the boolean result
				// of delete is ignored.
				if(list.get(position).getVideoId().substring(0, 1).equals("A")){
					File f = new File(GlobalContants.GUIDEVIDEO_PATH+list.get(position).getVideoId()+".mp4");
					f.delete();
				} else{
					File f = new File(GlobalContants.VISTAVIDEO_PATH+list.get(position).getVideoId()+".mp4");
					f.delete();
				}
				// Stored entries are blanked with an empty string rather than removed. The first
				// key is the video id, and the others are the video URL with a suffix such as
				// "name" or "kcal".
				CacheUtils.setCache(list.get(position).getVideoId(), "",activity);
				CacheUtils.setCache(list.get(position).getUrl() + "name","", activity);
				CacheUtils.setCache(list.get(position).getUrl() + "time","", activity);
				CacheUtils.setCache(list.get(position).getUrl() + "imgurl","", activity);
				CacheUtils.setCache(list.get(position).getUrl() + "id","", activity);
				CacheUtils.setCache(list.get(position).getUrl() + "mile","", activity);
				CacheUtils.setCache(list.get(position).getUrl() + "kcal","", activity);
				
				// The row leaves the shared list before the page refresh and notifyDataSetChanged,
				// so both see the shortened list. The cast chain requires the host to be a
				// MainActivity whose first page is a TrainTab whose third page is a
				// VistaTrainItem.
				list.remove(position);
				((VistaTrainItem)(((TrainTab)(((MainActivity)activity).mPagerList.get(0))).mPagerList.get(2))).StreetEmpty();
				
				notifyDataSetChanged();
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT)
				.show();
			}
		}).create(); // 创建
		// 显示对话框
		alertDialog.show();
	}

	/**
	 * Caches the row's child views once at inflation so rebinding skips findViewById.
	 */
	public class HolderView {
		TextView tv_nameoftrain_trainitem, tv_downloaded_trainitem,
				tv_progress_trainitem, tv_complete_trainitem,
				tv_typeoftrain_trainitem;
		ImageView iv_play_trainitem;
		LinearLayout ll_primarytrain_trainitem;
		View v_download_trainitem, v_progress_trainitem;
		ImageButton ib_switch_trainitem;

		HolderView(View view) {
			tv_nameoftrain_trainitem = (TextView) view
					.findViewById(R.id.tv_nameoftrain_trainitem);
			tv_downloaded_trainitem = (TextView) view
					.findViewById(R.id.tv_downloaded_trainitem);
			tv_progress_trainitem = (TextView) view
					.findViewById(R.id.tv_progress_trainitem);
			tv_complete_trainitem = (TextView) view
					.findViewById(R.id.tv_complete_trainitem);
			tv_typeoftrain_trainitem = (TextView) view
					.findViewById(R.id.tv_typeoftrain_trainitem);
			iv_play_trainitem = (ImageView) view
					.findViewById(R.id.iv_play_trainitem);
			ll_primarytrain_trainitem = (LinearLayout) view
					.findViewById(R.id.ll_primarytrain_trainitem);
			v_progress_trainitem = view.findViewById(R.id.v_progress_trainitem);
			v_download_trainitem = view.findViewById(R.id.v_download_trainitem);
			ib_switch_trainitem = (ImageButton) view
					.findViewById(R.id.ib_switch_trainitem);
		}
	}
}
