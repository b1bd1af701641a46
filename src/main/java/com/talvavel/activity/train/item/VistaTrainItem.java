/*
 * Lists the street-view training videos already downloaded to the device, with a footer that opens
 * the download screen. initViews inflates the views, and initData places them in the content frame
 * and fills one shared list from the mp4 files on disk. Video details come from CacheUtils entries
 * keyed by each video's download URL. When a file's details are not cached, the video list is
 * fetched over HTTP, parsed with Gson and written into the cache, and the matching local files are
 * added to the same list and adapter.
 */
package com.talvavel.activity.train.item;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.tab.train.VistaVideoDownLoad;
import com.talvavel.adapter.Download_Adapter;
import com.talvavel.base.BaseItem;
import com.talvavel.domian.VideoDownloaded;
import com.talvavel.domian.VistaVideoInfo;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.CacheUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类描述：实景训练界面
 */ 

public class VistaTrainItem extends BaseItem implements android.view.View.OnClickListener{

	/**
	 * Backing list of the adapter; LoadVideo and parseVideo both append to it.
	 */
	public 	ArrayList<VideoDownloaded> list;
	public View VistaView;
	public Download_Adapter adapter;
	private VideoDownloaded video2;
	/**
	 * Counts list entries that did not match during parseVideo's duplicate check; every exit from
	 * that check resets it to 0, so the next video starts from zero.
	 */
	private int index=0;
	private VistaVideoInfo vistaVideoInfo;
	private MainActivity activity;
	private HttpUtils utils;
	private String id;
	private ListView lv_alreadyDownload_vista;
	public VistaTrainItem(Activity activity) {
		super(activity);
	}
	@Override
	public void initData() {

		// Relies on initViews having run first, since VistaView, activity and the footer views
		// used below are assigned there.
		init();

		list = new ArrayList<VideoDownloaded>();
		tv_findmore_train_footer.setText("添加更多街景 >>");
		// The adapter wraps this same list object, so later list.add calls only need
		// notifyDataSetChanged to show up.
		adapter = new Download_Adapter(list, activity);
		lv_alreadyDownload_vista.setAdapter(adapter);
		LoadVideo();
		// This reflects only the videos loaded from cache; parseVideo calls StreetEmpty again
		// after a network response.
		StreetEmpty();
		
		System.out.println("------>parseVideo3"+list.size());
	}
	@Override
	public void RegisterListener() {
		tv_findnew_train_footer.setOnClickListener(this);
		tv_findmore_train_footer.setOnClickListener(this);
	}
	@Override
	public void initViews() {

		activity = (MainActivity) mActivity;
		//将对应的布局文件出初始化出来。
		VistaView = View.inflate(activity, R.layout.item_vista_train, null);
		FootView = View.inflate(activity, R.layout.item_free_train_footer, null);
		tv_findmore_train_footer = (TextView) FootView.findViewById(R.id.tv_findmore_train_footer);
		tv_findnew_train_footer = (TextView) FootView.findViewById(R.id.tv_findnew_train_footer);
		rl_arrow_download_view = (RelativeLayout) FootView.findViewById(R.id.rl_arrow_download_view);
		lv_alreadyDownload_vista = (ListView) VistaView.findViewById(R.id.lv_alreadyDownload_vista);

		// The footer belongs to the list, so it scrolls below the last video row.
		lv_alreadyDownload_vista.addFooterView(FootView);
	}

	private void init() {
		//初始化界面
		flContent.removeAllViews();
		flContent.addView(VistaView);
	}

	private TextView tv_findmore_train_footer, tv_findnew_train_footer;
	private RelativeLayout rl_arrow_download_view;
	public View FootView;

	@Override
	public void onClick(View v) {
		// Both footer labels lead to the same download screen.
		switch (v.getId()) {
		case R.id.tv_findmore_train_footer:
			AllVistaVideo();
			break;
		case R.id.tv_findnew_train_footer:
			AllVistaVideo();
			break;
		}
	}

	private void AllVistaVideo() {
		Intent intent = new Intent(activity, VistaVideoDownLoad.class);
		activity.startActivity(intent);
	}

	/**
	 * With no videos, the arrow layout is shown and the "add more" label hidden; once any video is
	 * listed, the reverse holds.
	 */
	public void StreetEmpty() {
		if (list.size() == 0) {
			rl_arrow_download_view.setVisibility(View.VISIBLE);
			tv_findmore_train_footer.setVisibility(View.GONE);
		} else {
			tv_findmore_train_footer.setVisibility(View.VISIBLE);
			rl_arrow_download_view.setVisibility(View.GONE);

		}
	}

	/**
	 * Only notifies while the adapter holds no items; with a non-empty adapter nothing happens.
	 */
	public void refresh(){
		if(adapter!=null&&adapter.getCount()==0){
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Cache layout shared with parseVideo: the video id maps to its download URL, and that URL
	 * plus "id", "name", "mile", "imgurl" or "kcal" maps to each detail.
	 */
	private void LoadVideo() {
		File file = new File(GlobalContants.VISTAVIDEO_PATH);
		if (file.exists() && file.isDirectory()&&(file.list().length>0)) {
			
			String[] videoStr = file.list();
			for (int i = 0; i < videoStr.length; i++) {
				System.out.println("----->文件夹"+videoStr[i]);
				// The extension is the text after the last dot, so "1024.mp4" passes while
				// "1024.MP4" does not, because equals is case-sensitive.
				if (videoStr[i].substring(videoStr[i].lastIndexOf(".")+1).equals("mp4")) {
					System.out.println("----->Scache1"+videoStr[i].substring(videoStr[i].lastIndexOf(".")));
					video2 = new VideoDownloaded();
					video2.setVideoId(videoStr[i]
							.substring(0, videoStr[i].lastIndexOf(".")));
					
					 // The id is the file name without its extension, e.g. "1024.mp4" gives
					 // "1024", matching the video_id parseVideo uses to build file names.
					 id = videoStr[i].substring(0, videoStr[i].lastIndexOf("."));
					System.out.println("----->Sname" + id);
					if(CacheUtils.getCache(id, mActivity)==null){
						
					}else{
						video2.setUrl(CacheUtils.getCache(id, mActivity));
					}
					System.out.println("----->Scache2"
							+CacheUtils.getCache(id, mActivity));
					String url = CacheUtils.getCache(id, mActivity);
					// A stored url+"id" entry marks the video's details as cached.
					if (CacheUtils.getCache(url + "id", mActivity) != null) {
						System.out
								.println("----->Scache3"
										+ CacheUtils
												.getCache(url + "id", mActivity));
						video2.setMile(CacheUtils.getCache(url + "mile",
								mActivity));
						video2.setName(CacheUtils.getCache(url + "name",
								mActivity));
						
						video2.setImgurl(CacheUtils.getCache(url
								+ "imgurl", mActivity));
						video2.setKacl(CacheUtils.getCache(url + "kcal",
								mActivity));
						
						// Entries cached without a mile value are not listed.
						if (video2.getMile() != null) {
						
							System.out.println("====="+video2.getName());
							list.add(video2);
							adapter.notifyDataSetChanged();  
							
						}
					} else {
						Log.i("vista", "网络请求");
						// The response is handled later in getVideoInfo's callback, so the list
						// does not yet hold this video; a request is sent for each uncached file
						// in the loop.
						getVideoInfo("http://video-api.example/servlet/vistaVideoServlet?type=getlist");
						System.out.println("------>parseVideo1"+list.size());
					}
				}
			}
		} 
	}
	/**
	 * 
	 * @Description: 联网请求视频数据
	 * @param urlvis
	 */
	public void getVideoInfo(final String urlvis) {
		// Created on first use and reused for later requests.
		if (utils == null) {
			utils = new HttpUtils();
		}
		utils.send(HttpRequest.HttpMethod.GET, urlvis,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(result);
							int ret = jsonObj.optInt("ret");
							// Only responses with ret equal to 1 are parsed and cached; any other
							// value is dropped without a message.
							if (ret == 1) {
								parseVideo(result);
								// The raw JSON is stored under the request URL after the list has
								// been updated.
								CacheUtils.setCache("http://video-api.example/servlet/vistaVideoServlet?type=getlist", result, mActivity);
								System.out.println("------>parseVideo0"+list.size());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}


	/**
	 * 
	 * @Description: 解析下载的视频并更新界面显示
	 * @param jsonStr
	 */
	public void parseVideo(String jsonStr) {
		// Each entry in content is handled only if its mp4 file exists locally.
		Gson gson = new Gson();
		vistaVideoInfo = gson.fromJson(jsonStr, VistaVideoInfo.class);
		for(int i=0;i<vistaVideoInfo.getContent().size();i++){
		
			File vistafile = new File(GlobalContants.VISTAVIDEO_PATH
					+ vistaVideoInfo.getContent().get(i).getVideo_id() + ".mp4");
		
		if (vistafile.exists()) {
			Log.i("vista", "1");
			
			// Entries whose details are already cached are skipped here, since LoadVideo has
			// already listed them from the cache.
			if(CacheUtils.getCache(vistaVideoInfo.getContent().get(i).getVideo_down_url() + "id", activity)==null){
				Log.i("vista", "3");
				CacheUtils.setCache( vistaVideoInfo.getContent().get(i).getVideo_id(),vistaVideoInfo.getContent()
				.get(i).getVideo_down_url(), activity);
		CacheUtils.setCache( vistaVideoInfo.getContent().get(i)
				.getVideo_down_url() + "name", vistaVideoInfo.getContent()
				.get(i).getVideo_name(), activity);
		// Metres become kilometres with one decimal: 12345 gives 12.345, times 10 is 123.45,
		// rounds to 123, divided by 10 is 12.3, stored as "12.3公里".
		CacheUtils.setCache( vistaVideoInfo.getContent().get(i)
				.getVideo_down_url() + "mile", Math.round(vistaVideoInfo.getContent()
				.get(i).getMile_long() / 1000.0 * 10.0)/10.0 + "公里", activity);
	   CacheUtils.setCache( vistaVideoInfo.getContent().get(i)
				.getVideo_down_url() + "imgurl", vistaVideoInfo.getContent()
				.get(i).getVideo_img_url(), activity);
	   CacheUtils.setCache( vistaVideoInfo.getContent().get(i)
				.getVideo_down_url() + "id", vistaVideoInfo.getContent()
				.get(i).getVideo_id(), activity);
	   CacheUtils.setCache( vistaVideoInfo.getContent().get(i)
				.getVideo_down_url() + "kcal", vistaVideoInfo.getContent()
				.get(i).getVideo_descr(), activity);
			
				// Videos with a mile_long of zero or less are still cached but not listed.
				if(vistaVideoInfo.getContent().get(i).getMile_long()>0){
					Log.i("vista", "4");
					video2 = new VideoDownloaded();
					video2.setUrl(vistaVideoInfo.getContent().get(i).getVideo_down_url()); 
					video2.setMile(Math.round(vistaVideoInfo.getContent()
							.get(i).getMile_long() / 1000.0 * 10)/10.0 + "公里");
					video2.setImgurl(vistaVideoInfo
							.getContent().get(i).getVideo_img_url());
					video2.setVideoId(vistaVideoInfo.getContent().get(i).getVideo_id());
					video2.setName(vistaVideoInfo.getContent().get(i).getVideo_name());	
					video2.setKacl(vistaVideoInfo.getContent().get(i).video_descr);
				// Adds the video only if no listed entry has the same id: with two entries and no
				// match, index reaches 2 at j=1 and the video is added; the next pass then finds
				// the new entry itself and stops.
				if(list.size()!=0){
					Log.i("vista", "6");
						// 列表中没有相同视频时才添加
						for(int j=0;j<list.size();j++){
							Log.i("vista", "7");
						if(list.get(j).getVideoId().equals(video2.getVideoId())){
							Log.i("vista", "10"+list.size());
							    index=0;
								break;
						}else{
							Log.i("vista", "8");
							index++;
							if(index==list.size()){
								Log.i("vista", "9"+list.size());
								list.add(video2);
								adapter.notifyDataSetChanged();
								index=0;
							}
						}
							
						}
					
				}else{
					Log.i("vista", "5");
					list.add(video2);
					adapter.notifyDataSetChanged();	
				}
				System.out.println("==="+video2.getName());
				for(int j=0;j<list.size();j++){
					System.out.println("==="+j+list.get(j).getName());
				}
				
				}
				// Refreshes the footer after each newly cached local video.
				StreetEmpty();
			}}
		}
	}
}
