/*
 * Shows, on a pull-to-refresh list, the street-view videos the server offers that have no .mp4 in
 * the local street-view folder yet. initView creates Trainlist and its adapter, and initData binds
 * the adapter and requests the server list. Each successful reply goes through parseVideo, which
 * appends the missing videos and then shows or hides the empty-state text. A pull to refresh
 * fetches the list again only when every entry is flagged uploading; otherwise it just closes the
 * header after a delay.
 */
package com.talvavel.activity.tab.train;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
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
import com.talvavel.adapter.VistaVideo_Adapter;
import com.talvavel.base.BaseActivity;
import com.talvavel.domian.VideoDownloaded;
import com.talvavel.domian.VistaVideoInfo;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.CacheUtils;
import com.talvavel.view.RefreshListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VistaVideoDownLoad extends BaseActivity {

	private HttpUtils utils;
	VistaVideo_Adapter adapter;
	private RefreshListView lv_download_view;
	private FrameLayout fl_download_view;
	private TextView tv_download_view;
	private VistaVideoInfo vistaVideoInfo;
	/**
	 * Backing list given to the adapter in initView; every change to it in this class is followed
	 * by notifyDataSetChanged so the list view stays in step.
	 */
	public ArrayList<VistaVideoInfo.VistaVideo> Trainlist;
	private VideoDownloaded video2;
	/**
	 * Scratch counter for the duplicate check in parseVideo; every path through that check leaves
	 * it at 0.
	 */
	private int index = 0;
	private int uploadingCount = 0;
	private int unusedCounter = 0;
	private String id;
	@Override
	protected int getContentView() {
		return R.layout.download_view;
	}

	@Override
	protected void initData() {
		System.out.println("----->initData");
		// Uses the adapter built in initView, so initView must already have run.
		lv_download_view.setAdapter(adapter);
		getVideoInfo("http://videos.example/servlet/vistaVideoServlet?type=getlist");
		
		
		
	}

	@Override
	protected void initView() {
		lv_download_view = (RefreshListView) findViewById(R.id.lv_download_view);
		tv_download_view = (TextView) findViewById(R.id.tv_download_view);
		fl_download_view = (FrameLayout) findViewById(R.id.fl_download_view);
		fl_download_view.addView(mRootView);
		tv_title_base.setText("街景视频下载");
		btn_fanhui_base.setVisibility(View.VISIBLE);
		Trainlist = new ArrayList<VistaVideoInfo.VistaVideo>();
		adapter = new VistaVideo_Adapter(Trainlist, this);

	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		lv_download_view.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
	}
	public void getVideoInfo(String url){

		if (utils == null) {
			utils = new HttpUtils();
		}
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
				lv_download_view.onRefreshComplete(false);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String json = result.result;
				try {
					JSONObject object = new JSONObject(json);
					 int ret = object.optInt("ret");
					 // Only ret == 1 replies are parsed and cached (keyed by the request URL); any
					 // other ret, a reply that is not JSON and a failed request close the refresh
					 // header as failed.
					 if (ret == 1) {
						 parseVideo(json);
						 lv_download_view.onRefreshComplete(true);
					     // The cache key is the fixed list URL, not the url argument.
					     CacheUtils.setCache("http://videos.example/servlet/vistaVideoServlet?type=getlist", json, mActivity);
					} else {
						lv_download_view.onRefreshComplete(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					lv_download_view.onRefreshComplete(false);
				}
				
				
			}
		});
		
	}
	
	/**
	 * Appends, flagged uploading, each entry whose <VISTAVIDEO_PATH><video_id>.mp4 is absent and
	 * whose video_id is not yet in Trainlist; entries are never removed here.
	 */
	public void parseVideo(String result){
		
		Gson gson = new Gson();
		vistaVideoInfo = gson.fromJson(result,
				VistaVideoInfo.class);
		for (int i = 0; i < vistaVideoInfo.getContent().size(); i++) {
			File file = new File(GlobalContants.VISTAVIDEO_PATH+vistaVideoInfo.getContent().get(i).getVideo_id()+".mp4");
			if(!file.exists()){
				if (Trainlist.size()!= 0) {
					// index counts the entries passed without a match and reaches the size only
					// when none matched. With Trainlist [A, B] and new C, j=0 gives 1 and j=1
					// gives 2 == size, so C is appended; j=2 then meets C itself and breaks.
					for (int j = 0; j < Trainlist.size(); j++) {
						if (Trainlist.get(j).getVideo_id().equals(vistaVideoInfo.getContent().get(i).getVideo_id())) {
							index  = 0;
							break;
						}else {
							index ++;
							if (index ==Trainlist.size()) {
								vistaVideoInfo.getContent().get(i).setUploading(true);
								Trainlist.add(vistaVideoInfo.getContent().get(i));
								adapter.notifyDataSetChanged();
								index = 0;
							}
						}
					}
				}else {
					vistaVideoInfo.getContent().get(i).setUploading(true);
					Trainlist.add(vistaVideoInfo.getContent().get(i));
					adapter.notifyDataSetChanged();
					
				}		
			}
		}
		 downloadEmpty();
		 
	}
	
	public void downloadEmpty(){
		if (Trainlist.size() == 0) {
			tv_download_view.setVisibility(View.VISIBLE);
		}else {
			tv_download_view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * An empty list also counts as all uploading (0 == 0). The list is cleared right after the
	 * request is sent, so the reply rebuilds it from empty.
	 */
	public void refresh(){
		for (int j = 0; j < Trainlist.size(); j++) {
			if (Trainlist.get(j).isUploading()) {
				uploadingCount ++;
			}
		}
		System.out.println("------>StreetList"+uploadingCount + Trainlist.size());
		if(uploadingCount==Trainlist.size()){
			getVideoInfo("http://videos.example/servlet/vistaVideoServlet?type=getlist");
			Trainlist.clear();
			adapter.notifyDataSetChanged();
			uploadingCount=0;
		}else {
			fresh();
			uploadingCount=0;
		}
	}
	public void fresh(){
		// Sleeps 1.5 s off the UI thread, then closes the header on the UI thread, the only thread
		// allowed to touch views.
		new Thread(){  
            @Override
            public void run() {  
                try {  
                    sleep(1500);  
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
                runOnUiThread(new Runnable() {  
                    @Override  
                    public void run() {  
                       
                        lv_download_view.onRefreshComplete(false);  
                    }  
                });  
            };  
              
        }.start(); 
	}
	
	@Override
	public void onBackPressed() {
		// An empty list finishes this screen; otherwise MainActivity is started without finishing
		// this one.
		if (Trainlist.size()==0) {
			finish();
		}else {
			startActivity(new Intent(this, MainActivity.class));
		}
		
	}
	
}
