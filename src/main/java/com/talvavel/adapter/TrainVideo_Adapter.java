/*
 * Lists guide videos still to be downloaded, each row showing a name, two descriptions, a
 * thumbnail and a progress bar. Tapping a row's download area toggles its item. If the item's
 * uploading flag is true, no transfer is running, so the tap starts one with xUtils HttpUtils and
 * stores its handler by URL. Otherwise the tap marks the item paused and cancels that handler.
 * Progress callbacks write the percent to the item and redraw the list through getView. On success
 * the file is renamed after the video id, and DownloadCompelet caches the item's fields, moves it
 * into the downloaded list of another fragment and removes it here.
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
import com.talvavel.activity.tab.train.TrainVideoDownLoad;
import com.talvavel.activity.train.item.FreeTrainItem;
import com.talvavel.base.ListItemAdapter;
import com.talvavel.domian.GuideVideoInfo.GuideVideo;
import com.talvavel.domian.VideoDownloaded;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.CacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 训练页面下载中的Adapter
 */
public class TrainVideo_Adapter extends ListItemAdapter<GuideVideo> {
	
	/**
	 * Holds the position of the row bound last by getView.
	 */
	public int index=0;
	private List<GuideVideo> list;
	private Activity activity;
	private BitmapUtils bmpUtils;
	/**
	 * Screen width in pixels, used as the full progress-bar width.
	 */
	private int wid;//总宽度
	private HttpUtils httpUtils;
	/**
	 * Created when the first download starts. It is keyed by download URL, so a second download of
	 * the same URL replaces the stored handler.
	 */
	HashMap<String, HttpHandler<File>> map;
	public TrainVideo_Adapter(List<GuideVideo> list, Activity activity) {
		super(list, activity);
		this.list=list;
		this.activity=activity;
		bmpUtils = new BitmapUtils(activity);
		
		// Reads the display metrics once, when the adapter is built.
		DisplayMetrics outMetrics =new DisplayMetrics(); 
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
		this.wid=outMetrics.widthPixels;
		
		
	}

	public class HolderView {
		TextView tv_nameoftrain_trainitem;
		TextView tv_typeoftrain_trainitem;
		TextView tv_downloaded_trainitem;
		TextView tv_progress_trainitem;
		TextView tv_complete_trainitem;
		ImageView iv_play_trainitem;
		LinearLayout ll_primarytrain_trainitem;
		View v_download_trainitem;
		View v_progress_trainitem;
		ImageButton ib_switch_trainitem;
		/**
		 * The progress view's params, cast to RelativeLayout params. The width is changed in place
		 * and set again so the view lays out anew.
		 */
		private RelativeLayout.LayoutParams lp;

		HolderView(View inflate) {
			v_download_trainitem = inflate
					.findViewById(R.id.v_download_trainitem);
			tv_nameoftrain_trainitem = (TextView) inflate
					.findViewById(R.id.tv_nameoftrain_trainitem);
			tv_downloaded_trainitem = (TextView) inflate
					.findViewById(R.id.tv_downloaded_trainitem);
			tv_complete_trainitem = (TextView) inflate
			.findViewById(R.id.tv_complete_trainitem);
			tv_progress_trainitem = (TextView) inflate
					.findViewById(R.id.tv_progress_trainitem);
			tv_typeoftrain_trainitem = (TextView) inflate
					.findViewById(R.id.tv_typeoftrain_trainitem);
			iv_play_trainitem = (ImageView) inflate
					.findViewById(R.id.iv_play_trainitem);
			ll_primarytrain_trainitem = (LinearLayout) inflate
					.findViewById(R.id.ll_primarytrain_trainitem);
			v_progress_trainitem = inflate
			.findViewById(R.id.v_progress_trainitem);
			ib_switch_trainitem = (ImageButton)inflate
			.findViewById(R.id.ib_switch_trainitem);
			lp=(RelativeLayout.LayoutParams) v_progress_trainitem.getLayoutParams();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		this.index=position;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.listview_train_item,
					null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// The listener below captures this item, so its callbacks keep acting on it even after the
		// list shifts.
		final GuideVideo guideVideo = list.get(position);
		holder.tv_nameoftrain_trainitem.setText(guideVideo.getName());
		holder.tv_typeoftrain_trainitem.setText(guideVideo.getVideo_desrc1());
		holder.tv_downloaded_trainitem.setText(guideVideo.getVideo_desrc2());
		bmpUtils.display(holder.iv_play_trainitem, guideVideo.getVideo_img_url());
		// The row is drawn from its item, so a row reused for another item (a scroll, a finished
		// download above it) shows that item's download: none while idle, else its percent and the
		// pause icon and text once paused.
		boolean paused = guideVideo.isUploading() && guideVideo.getPrograss() > 0;
		int shown = guideVideo.isUploading() && !paused ? View.GONE : View.VISIBLE;
		if (paused) {
			holder.tv_downloaded_trainitem.setText("停止下载");
		}
		holder.tv_progress_trainitem.setVisibility(shown);
		holder.tv_complete_trainitem.setVisibility(shown);
		// The percent is cut to a whole number, so 42.9 would show as "42%".
		holder.tv_complete_trainitem.setText((int) guideVideo.getPrograss() + "%");
		holder.ib_switch_trainitem.setImageResource(paused ? R.drawable.icon_stop
				: shown == View.GONE ? R.drawable.icon_download : R.drawable.icon_play);
		// Width is (1 - progress/100) times screen width: full width at progress 0 and zero at
		// progress 100.
		holder.lp.width = (int) ((1 - guideVideo.getPrograss() / 100) * wid);
		holder.v_progress_trainitem.setLayoutParams(holder.lp);
		// A final copy so the listener can reach this row's views.
		final HolderView view = holder;
		holder.v_download_trainitem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("----->准备下载");
				// Stays null on the pause branch, so only a newly started download is stored in
				// the map.
				HttpHandler<File> handlar = null;
				view.tv_progress_trainitem.setVisibility(View.VISIBLE);
				view.tv_complete_trainitem.setVisibility(View.VISIBLE);
				// True means nothing is downloading for this item, so the tap starts a transfer
				// and clears the flag.
				if(guideVideo.isUploading()){
					System.out.println("----->开始下载");
					list.get(position).setUploading(false);
					
					view.ib_switch_trainitem.setImageResource(R.drawable.icon_play);
					if(httpUtils==null){
						httpUtils =new HttpUtils();
					}
						// The target is GUIDEVIDEO_PATH plus the URL text after its last slash,
						// e.g. ".../v/a1.mp4" saves as "a1.mp4". The two flags ask xUtils to
						// resume a partial file and not to auto-rename it.
						handlar = httpUtils.download(guideVideo.getVideo_down_url(),
								GlobalContants.GUIDEVIDEO_PATH+guideVideo.getVideo_down_url()
										.substring(guideVideo.getVideo_down_url().lastIndexOf("/")+1), 
								true, 
								false,
								new RequestCallBack<File>() {
							@Override
							public void onSuccess(
									ResponseInfo<File> arg0) {
								Toast.makeText(activity, "下载完毕", Toast.LENGTH_SHORT).show();
								File file =new File(GlobalContants.GUIDEVIDEO_PATH,
										guideVideo.getVideo_down_url().substring(guideVideo.getVideo_down_url().lastIndexOf("/")+1));
								// The saved file is renamed to the video id plus ".mp4", but only
								// if it exists under the URL-derived name.
								if(file.exists()){
									file.renameTo(new File(GlobalContants.GUIDEVIDEO_PATH
											+guideVideo.getVideo_id()+".mp4"));
								}
								view.tv_progress_trainitem.setVisibility(View.GONE);
								view.tv_complete_trainitem.setVisibility(View.GONE);
								view.ib_switch_trainitem.setImageResource(R.drawable.icon_download);
								// Resets this row's bar to full screen width, the same width
								// progress 0 gives.
								view.lp.width=wid;
								view.v_progress_trainitem.setLayoutParams(view.lp);
								// The item is looked up again: a download above it may have
								// finished first and moved it up.
								DownloadCompelet(list.indexOf(guideVideo));
							}
							
							@Override
							public void onLoading(long total, long current, boolean isUploading) {
								System.out.println("----->已下载"+current+"pppp "+current*100/total*wid+"isUploading"+isUploading);
								// Integer percent of bytes received, multiplied before dividing,
								// e.g. 500 of 2000 gives 500*100/2000 = 25.
								guideVideo.setPrograss(current*100/total);
								 System.out.println("----->"+list.size()+position);
								 // The flag goes to this download's own item, wherever the list has moved it.
								 guideVideo.setUploading(isUploading);
								
								// getView draws the percent and width on the row now showing the item.
								notifyDataSetChanged();
							}
							
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								
								// On failure only a toast appears; the item's flag and stored
								// progress stay unchanged.
								Toast.makeText(activity, "下载异常", Toast.LENGTH_SHORT).show();
							}
						});
					
				}else {
					System.out.println("------>暂停下载");
					//暂停下载
					view.tv_downloaded_trainitem.setText("停止下载");
					view.ib_switch_trainitem.setImageResource(R.drawable.icon_stop);
					list.get(position).setUploading(true);
					map.get(list.get(position).getVideo_down_url()).cancel();
				}
				// The handler is kept under the URL so a later pause tap can cancel it.
				if(handlar!=null){
					if(map==null){
						map=new HashMap<String, HttpHandler<File>>();
						map.put(guideVideo.getVideo_down_url(), handlar);
					}else{
						map.put(guideVideo.getVideo_down_url(), handlar);
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 改变适配器
	 * */
	public void  DownloadCompelet(int position){
		
		//找到下载完成的Fragment
		FreeTrainItem FreeItem =(FreeTrainItem) 
				((TrainTab)MainActivity.getInstance().mPagerList.get(0)).mPagerList.get(1);
		
		//将数据存入缓存
		CacheUtils.setCache(list.get(position).getVideo_id(), list.get(position).getVideo_down_url(), activity);
		// Caches the item's fields under keys built from its download URL plus a suffix, e.g. URL
		// u with "name", plus the video id mapped to the URL. The position must be a valid index;
		// a -1 from indexOf makes list.get throw.
		CacheUtils.setCache(list.get(position).getVideo_down_url()+"name", 
				list.get(position).getName(), activity);
		CacheUtils.setCache(list.get(position).getVideo_down_url()+"time", 
				list.get(position).getVideo_desrc1(), activity);
		CacheUtils.setCache(list.get(position).getVideo_down_url()+"imgurl", 
				list.get(position).getVideo_img_url(), activity);
		CacheUtils.setCache(list.get(position).getVideo_down_url()+"kcal", 
				list.get(position).getVideo_desrc2(), activity);
		CacheUtils.setCache(list.get(position).getVideo_down_url()+"id", 
				list.get(position).getVideo_id(), activity);
		
		//创建对象存入要改变的信息
		VideoDownloaded down=new VideoDownloaded();
		// Copies the same fields into a VideoDownloaded for the downloaded list, which is page 1
		// of the TrainTab found at page 0 of MainActivity's pager.
		down.setImgurl(list.get(position).getVideo_img_url());
		down.setName(list.get(position).getName());
		down.setTime(list.get(position).getVideo_desrc1());
		down.setKacl(list.get(position).getVideo_desrc2());
		down.setUrl(list.get(position).getVideo_down_url());
		down.setVideoId(list.get(position).getVideo_id());
		
		// The item is appended there before it is removed here, so it is read from this list while
		// still present.
		FreeItem.list.add(down);
		
		//删除数据
		list.remove(position);
		//改变显示
		FreeItem.adapter.notifyDataSetChanged();
		((TrainVideoDownLoad)activity).downloadEmpty();
		// The hosting activity must be a TrainVideoDownLoad for the downloadEmpty call above. This
		// list is then redrawn without the finished item.
		notifyDataSetChanged();
		
	
	}

	
}
