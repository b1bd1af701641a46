/*
 * Shows the downloadable videos as list rows: name, distance, description, thumbnail and a
 * progress overlay that narrows as the download percent grows. Each item's uploading flag doubles
 * as its download state: true with zero progress means idle, true with progress means paused, and
 * false means a download was started. A tap on a row's download area either starts an xUtils
 * download into VISTAVIDEO_PATH and keeps its handler in map under the video URL, or cancels the
 * handler kept for that URL. On success the file is renamed after the video id and
 * DownloadCompelet moves the item to the downloaded-videos page's list.
 */
package com.talvavel.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.tab.TrainTab;
import com.talvavel.activity.tab.train.VistaVideoDownLoad;
import com.talvavel.activity.train.item.VistaTrainItem;
import com.talvavel.base.ListItemAdapter;
import com.talvavel.domian.VideoDownloaded;
import com.talvavel.domian.VistaVideoInfo;
import com.talvavel.domian.VistaVideoInfo.VistaVideo;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.CacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class VistaVideo_Adapter extends ListItemAdapter<VistaVideoInfo.VistaVideo> {
	private List<VistaVideo> list;
	private Activity activity;
	private BitmapUtils bmpUtils;
	/**
	 * Screen width in pixels, read once in the constructor; the progress overlay's width is a
	 * fraction of it.
	 */
	private int wid;
	private HttpUtils httpUtils;
	/**
	 * Running download handlers keyed by video download URL; created on the first download, so it
	 * stays null until then.
	 */
	HashMap<String, HttpHandler<File>> map;
	/**
	 * Holds the position of the last row drawn, overwritten on every getView call.
	 */
	public int index = 0;

	public VistaVideo_Adapter(List<VistaVideo> list, Activity activity) {
		super(list, activity);
		this.list = list;
		this.activity = activity;

		bmpUtils = new BitmapUtils(activity);
		DisplayMetrics dm = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wid = dm.widthPixels;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		index = position;
		HolderView view;
		if (convertView == null) {
			convertView = View.inflate(activity,
					R.layout.listview_train_item, null);
			view = new HolderView(convertView);
			convertView.setTag(view);
		} else {
			view = (HolderView) convertView.getTag();
		}
		final VistaVideo vistavideo  = list.get(position);
		view.tv_nameoftrain_trainitem.setText(vistavideo.getVideo_name());
		// Metres to kilometres with one decimal: a mile_long of 12345 gives 12.345 * 10 = 123.45,
		// rounded to 123, then 12.3.
		view.tv_typeoftrain_trainitem.setText(Math.round(vistavideo
				.getMile_long()/1000d * 10)/10d+"公里");
		view.tv_downloaded_trainitem.setText(vistavideo.getVideo_descr());
		bmpUtils.display(view.iv_play_trainitem,
				vistavideo.getVideo_img_url());
		// The row is drawn from its item, so a row reused for another item (a scroll, a finished
		// download above it) shows that item's download: none while idle, else its percent and the
		// pause icon and text once paused.
		boolean paused = vistavideo.isUploading() && vistavideo.prograss > 0;
		int shown = vistavideo.isUploading() && !paused ? View.GONE : View.VISIBLE;
		if (paused) {
			view.tv_downloaded_trainitem.setText("暂停下载");
		}
		view.tv_progress_trainitem.setVisibility(shown);
		view.tv_complete_trainitem.setVisibility(shown);
		view.tv_complete_trainitem.setText(vistavideo.prograss + "%");
		view.ib_switch_trainitem.setImageResource(paused ? R.drawable.icon_stop
				: shown == View.GONE ? R.drawable.icon_download : R.drawable.icon_play);
		// The overlay covers the part not yet downloaded: at 25 percent it is 0.75 * wid wide, at
		// 100 percent zero wide.
		view.lp.width = (int) ((1 - vistavideo.prograss / 100d) * wid);
		view.v_progress_trainitem.setLayoutParams(view.lp);

		final HolderView holder = view;
		view.v_download_trainitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("----->准备下载");
				holder.tv_progress_trainitem.setVisibility(View.VISIBLE);
				holder.tv_complete_trainitem.setVisibility(View.VISIBLE);
				// Stays null on the pause branch, so only a newly started download is stored in
				// map below.
				HttpHandler<File> handlar=null;
				if (vistavideo.isUploading()) {
					System.out.println("----->开始下载");
					// The flag is cleared through the position bound when the row was drawn, so a
					// further tap on this row takes the pause branch.
					list.get(position).setUploading(false);
					holder.ib_switch_trainitem.setImageResource(R.drawable.icon_play);
					if(httpUtils==null){
					httpUtils = new HttpUtils();}
					 // The target file name is the URL's last path segment: for a URL ending in
					 // "/b.mp4" the file is VISTAVIDEO_PATH + "b.mp4", the same path each time the
					 // video is restarted.
					 handlar = httpUtils.download(
							vistavideo.getVideo_down_url(),
							GlobalContants.VISTAVIDEO_PATH
									+ vistavideo
											.getVideo_down_url()
											.substring(
													vistavideo
															.getVideo_down_url()
															.lastIndexOf("/") + 1),
							true, false, new RequestCallBack<File>() {

								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									Toast.makeText(activity, "下载完毕",
											Toast.LENGTH_SHORT).show();
									File file = new File(
											GlobalContants.VISTAVIDEO_PATH,
											vistavideo
													.getVideo_down_url()
													.substring(
															vistavideo
																	.getVideo_down_url()
																	.lastIndexOf(
																			"/") + 1));
									System.out.println("------->重命名"
											+ vistavideo
													.getVideo_down_url()
													.substring(
															vistavideo
																	.getVideo_down_url()
																	.lastIndexOf(
																			"/") + 1));
									if (file.exists()) {
										System.out
												.println("------->重命名"
														+ vistavideo
																.getVideo_down_url()
																.substring(
																		vistavideo
																				.getVideo_down_url()
																				.lastIndexOf(
																						"/") + 1));
										// The downloaded file is renamed within the same folder to
										// the video id plus ".mp4"; nothing is renamed when the
										// file is not found.
										file.renameTo(new File(
												GlobalContants.VISTAVIDEO_PATH
														+ vistavideo
																.getVideo_id()
														+ ".mp4"));
									}
									
									holder.tv_progress_trainitem
											.setVisibility(View.GONE);
									holder.tv_complete_trainitem
											.setVisibility(View.GONE);
									holder.ib_switch_trainitem
											.setImageResource(R.drawable.icon_download);
									// Full width puts the overlay back to its zero-percent look.
									holder.lp.width = wid;
									holder.v_progress_trainitem.setLayoutParams(holder.lp);

									// The item is looked up again, as a download above it may have
									// finished first and moved it up. It is removed from the list there.
									DownloadCompelet(list.indexOf(vistavideo));

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// Shown for every failure, whatever error and message the
									// callback receives.
									Toast.makeText(activity, "文件已存在",
											Toast.LENGTH_SHORT).show();

								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									System.out.println("----->已下载" + current
											+ "pppp "
											+ (current * 100 / total) * wid
											+ "isUploading" + isUploading);
									// Integer percent with truncation: 512 of 2048 bytes gives
									// 51200 / 2048 = 25.
									vistavideo.prograss = current * 100 / total;
									// The flag goes to this download's own item, wherever the list
									// has moved it.
									vistavideo.setUploading(isUploading);
									// getView draws the percent and overlay on the row now showing
									// the item.
									notifyDataSetChanged();
								}
							});

				} else {
					// Pausing sets the flag back to true, so getView draws the item as paused
					// while its progress is above zero and the next tap starts the download again.
					System.out.println("------>暂停下载");
					holder.tv_downloaded_trainitem.setText("暂停下载");
					holder.ib_switch_trainitem
							.setImageResource(R.drawable.icon_stop);
					list.get(position).setUploading(true);
					// Cancels the handler that the start branch stored under this video's URL.
					map.get(list.get(position).getVideo_down_url()).cancel();
				}
				if (handlar != null) {
					// A later download of the same URL replaces the handler kept for it.
					if (map == null) {
						map = new HashMap<String, HttpHandler<File>>();
						map.put(vistavideo.getVideo_down_url(), handlar);
					} else {
						map.put(vistavideo.getVideo_down_url(), handlar);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Reaches the downloaded-videos page through the MainActivity instance: page 0 of its pager,
	 * cast to TrainTab, then page 2 of that tab's pager, cast to VistaTrainItem. Writes the item's
	 * fields to the cache, adds a matching VideoDownloaded to that page's list, removes the item
	 * here and refreshes both lists; the adapter's activity must be a VistaVideoDownLoad.
	 */
	public void DownloadCompelet(int position) {
		VistaTrainItem VistaItem=(VistaTrainItem) ((TrainTab)MainActivity.getInstance().mPagerList.get(0)).mPagerList.get(2);
		// The video id maps to the download URL; the entries below are keyed by the URL plus a
		// suffix.
		CacheUtils.setCache(list.get(position).getVideo_id(), list.get(position)
				.getVideo_down_url(), activity);
		CacheUtils.setCache(list.get(position).getVideo_down_url()
				+ "name", list.get(position).getVideo_name(),
				activity);
		
		CacheUtils
				.setCache(list.get(position).getVideo_down_url()
						+ "mile", Math.round(list.get(position).getMile_long()/1000d * 10)/10d
						+ "公里", activity);
		CacheUtils.setCache(list.get(position).getVideo_down_url()
				+ "kcal", list.get(position).getVideo_descr(),
				activity);
		
		CacheUtils.setCache(
				list.get(position).getVideo_down_url() + "imgurl",
				list.get(position).getVideo_img_url(), activity);
		
		CacheUtils.setCache(list.get(position).getVideo_down_url()
				+ "id",list.get(position).getVideo_id() ,
				activity);
		// Built from the same values as the cache entries, with the same kilometre rounding.
		VideoDownloaded video = new VideoDownloaded();
		video.setKacl(list.get(position).getVideo_descr());
		video.setImgurl(list.get(position).getVideo_img_url());
		video.setName(list.get(position).getVideo_name());
		video.setMile(Math.round(list.get(position).getMile_long()/1000d * 10)/10d
				+ "公里");
		video.setUrl(list.get(position).getVideo_down_url());
		video.setVideoId(list.get(position).getVideo_id());
		VistaItem.list.add(video);
		// The removal comes after every read through position, since afterwards that index holds
		// the next item.
		list.remove(position);
		VistaItem.adapter.notifyDataSetChanged();
		VistaItem.StreetEmpty();
		
		((VistaVideoDownLoad) activity).downloadEmpty();
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps one row's child views, looked up once when the row is inflated and reused through the
	 * row's tag.
	 */
	public class HolderView {
		View v_download_trainitem;
		TextView tv_nameoftrain_trainitem;
		TextView tv_typeoftrain_trainitem;
		TextView tv_downloaded_trainitem;
		TextView tv_complete_trainitem;
		ImageView iv_play_trainitem;
		LinearLayout ll_primarytrain_trainitem;
		View v_progress_trainitem;
		TextView tv_progress_trainitem;
		ImageButton ib_switch_trainitem;
		private RelativeLayout.LayoutParams lp;

		HolderView(View layout) {
			v_download_trainitem = layout.findViewById(R.id.v_download_trainitem);
			tv_nameoftrain_trainitem = (TextView) layout
					.findViewById(R.id.tv_nameoftrain_trainitem);
			tv_downloaded_trainitem = (TextView) layout
					.findViewById(R.id.tv_downloaded_trainitem);
			tv_complete_trainitem = (TextView) layout
					.findViewById(R.id.tv_complete_trainitem);
			tv_progress_trainitem = (TextView) layout
					.findViewById(R.id.tv_progress_trainitem);

			tv_typeoftrain_trainitem = (TextView) layout
					.findViewById(R.id.tv_typeoftrain_trainitem);
			iv_play_trainitem = (ImageView) layout
					.findViewById(R.id.iv_play_trainitem);
			ll_primarytrain_trainitem = (LinearLayout) layout
					.findViewById(R.id.ll_primarytrain_trainitem);
			v_progress_trainitem = layout
					.findViewById(R.id.v_progress_trainitem);
			ib_switch_trainitem = (ImageButton) layout
					.findViewById(R.id.ib_switch_trainitem);
			// The overlay's own layout params, so its parent must be a RelativeLayout; getView
			// changes their width and applies them again.
			lp = (RelativeLayout.LayoutParams) v_progress_trainitem
					.getLayoutParams();

		}

	}
}
