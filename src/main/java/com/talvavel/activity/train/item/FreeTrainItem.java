/*
 * Builds a page of the main screen that lists guide videos already saved as .mp4 files in the
 * guide-video folder. Its header starts free training, and its footer opens the download screen.
 * LoadVideo rebuilds each entry from cached metadata keyed by file name and download URL. When a
 * file has no cached URL, it fetches the server's guide list instead, and parseVideo and
 * loaddingCache then write those cache keys for every locally present video and add it to the
 * list. Both paths share the list and adapter created in initData, which needs the activity and
 * views set up by initViews.
 */
package com.talvavel.activity.train.item;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playbike.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.TrainActivity;
import com.talvavel.activity.tab.train.TrainVideoDownLoad;
import com.talvavel.adapter.Download_Adapter;
import com.talvavel.base.BaseItem;
import com.talvavel.domian.GuideVideoInfo;
import com.talvavel.domian.VideoDownloaded;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.CacheUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTrainItem extends BaseItem implements View.OnClickListener {
	private LinearLayout  ll_freetrain_train_header;
	private TextView tv_findmore_train_footer;
	private ListView lv_alreadyDownload_train;
	private View FreeItemView;
	private View HeaderView;
	private View FooterView;
	/**
	 * Set from mActivity in initViews, so the host must be a MainActivity or the cast fails;
	 * initData passes it to the adapter.
	 */
	private MainActivity activity;
	public Download_Adapter adapter;
	/**
	 * Filled by both LoadVideo and loaddingCache. It is also sent whole as the TrainVideo extra,
	 * which goes through the Serializable overload of putExtra, so its elements must be
	 * serializable.
	 */
	public ArrayList<VideoDownloaded> list;
	private VideoDownloaded video ;
	/**
	 * Scratch counter for the duplicate check in loaddingCache; every path through that check
	 * leaves it at 0.
	 */
	private int index=0;
	private HttpUtils utils;
	private String name;
	GuideVideoInfo guideVideoInfo;

	public FreeTrainItem(Activity activity) {
		super(activity);
		
	}
	@Override
	public void initData() {
		// LoadVideo has to come after list and adapter exist, because it appends to the list and
		// notifies the adapter.
		init();
		list=new  ArrayList<VideoDownloaded>();
		adapter = new Download_Adapter(list,activity);
		tv_findmore_train_footer.setText("添加更多训练 >>");
		lv_alreadyDownload_train.setAdapter(adapter);
		System.out.println("----->FreeTrainItem");
		LoadVideo();
	}

	@Override
	public void RegisterListener() {
		ll_freetrain_train_header.setOnClickListener(this);
		tv_findmore_train_footer.setOnClickListener(this);

	}

	@Override
	public void initViews() {
		activity=(MainActivity) mActivity;
		 FreeItemView=View.inflate(activity, R.layout.item_free_train_listview, null);
		 HeaderView=View.inflate(activity, R.layout.item_free_train_header, null);
		 FooterView=View.inflate(activity, R.layout.item_free_train_footer, null);
		 ll_freetrain_train_header = (LinearLayout) HeaderView.findViewById(R.id.ll_freetrain_train_header);
		tv_findmore_train_footer = (TextView) FooterView.findViewById(R.id.tv_findmore_train_footer);
		lv_alreadyDownload_train=(ListView) FreeItemView.findViewById(R.id.lv_alreadyDownload_train);
		ll_freetrain_train_header = (LinearLayout) HeaderView.findViewById(R.id.ll_freetrain_train_header);
		ViewUtils.inject(this,HeaderView);
		ViewUtils.inject(this,FooterView);
		// Header and footer are attached here, before initData calls setAdapter; older ListView
		// versions accept headers only before an adapter is set.
		lv_alreadyDownload_train.addHeaderView(HeaderView);
		lv_alreadyDownload_train.addFooterView(FooterView); 
		
	
	}

	
	private void init() {
		flContent.removeAllViews();
		flContent.addView(FreeItemView);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_findmore_train_footer:
			
			AllTrainVideo();
			break;
		case R.id.ll_freetrain_train_header://自由训练
			FreeTrain();
			break;
		}
	}
	
	

    private void FreeTrain() {
		Intent intent=new Intent(activity, TrainActivity.class);
		intent.putExtra("train", TrainActivity.FREETRAIN);
		// Launched through the host activity with request code 5, so the result goes to that
		// activity, not to this page.
		activity.startActivityForResult(intent, 5);
	}
	private void AllTrainVideo() {
		Intent intent=new Intent(activity, TrainVideoDownLoad.class);
		intent.putExtra("TrainVideo", list);
			activity.startActivity(intent);
			
		}
	

	
	public void downloadEmpty(){
		
	}

   
	/**
	 * Runs only when the guide folder exists, is a directory and is not empty. For a file named
	 * abc.mp4, the text after the last dot is mp4, and abc becomes both the first video id and the
	 * cache key that holds its download URL.
	 */
	private void LoadVideo() {
	       File file = new File(GlobalContants.GUIDEVIDEO_PATH);
	       if(file.exists()&&file.isDirectory()&&file.list().length>0){
	       	String[] videoStr = file.list();
	       	for (int i = 0; i < videoStr.length; i++) {
	       		System.out.println("----->文件夹"+videoStr[i]);
	       		if (videoStr[i].substring(videoStr[i].lastIndexOf(".")+1).equals("mp4")) {
	       			System.out.println("----->cache1"+videoStr[i].substring(videoStr[i].lastIndexOf(".")+1));
					video = new VideoDownloaded();
					video.setVideoId(videoStr[i].substring(0, videoStr[i].lastIndexOf(".")));
					name = videoStr[i].substring(0, videoStr[i].lastIndexOf("."));
					System.out.println("----->name"+name);
					if (CacheUtils.getCache(name, mActivity)!=null) {
						video.setUrl(CacheUtils.getCache(name, mActivity)); 
					}
	       			String url = CacheUtils.getCache(name, mActivity);
					if (url!=null) {
						System.out.println("----->cache3"+CacheUtils.getCache(name, mActivity));
						// Metadata sits under the download URL plus a suffix, the same keys
						// loaddingCache writes, so the two must change together.
						video.setTime(CacheUtils.getCache(url+"time", mActivity));
						video.setName(CacheUtils.getCache(url+"name", mActivity));
						video.setImgurl(CacheUtils.getCache(url+"imgurl", mActivity));
						video.setVideoId(CacheUtils.getCache(url+"id", mActivity));
						video.setKacl(CacheUtils.getCache(url+"kcal", mActivity));
						System.out.println("----->cache4"+video.getVideoId());
						if (video.getMile() == null) {
							list.add(video);
							adapter.notifyDataSetChanged();
							
						}
					}else {
						// Each .mp4 without a cached URL sends its own list request. Each reply
						// walks every local file again, and the id check in loaddingCache stops
						// the same video from being added twice.
						getVideoInfo("http://videos.example/servlet/guidanceVideoServlet?type=getlist",true);
					}
				}
	       	}
	       	
	       }

	}
	
	
	/**
	 * A failed request or a reply that is not JSON shows a toast; the list only changes after a
	 * ret == 1 reply.
	 */
	public void getVideoInfo(String url,final boolean isTrue){

		if (utils == null) {
			utils = new HttpUtils();
		}
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String json = result.result;
			
				try {
					JSONObject object = new JSONObject(json);
					 int ret = object.optInt("ret");
					 // Only ret == 1 replies are parsed and cached under the request URL. Other
					 // ret values are dropped silently.
					 if (ret == 1) {
						
						 parseVideo(json,isTrue);
						 System.out.println("----->result"+json);
					     // Like the list page, this caches under the fixed guide-list URL,
					     // whatever url was requested.
					     CacheUtils.setCache("http://videos.example/servlet/guidanceVideoServlet?type=getlist", json, mActivity);
							
						 
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
	}
	
	
	/**
	 * Only entries whose <GUIDEVIDEO_PATH><video_id>.mp4 exists reach loaddingCache.
	 */
	public void parseVideo(String result,boolean isTrue){
		

		Gson gson = new Gson();
		guideVideoInfo = gson.fromJson(result,
				GuideVideoInfo.class);
		System.out.println("------>result"+guideVideoInfo.getContent());
		for (int i = 0; i < guideVideoInfo.getContent().size(); i++) {
				System.out.println("------>loaddingCache0");
				File file =  new File(GlobalContants.GUIDEVIDEO_PATH+
						guideVideoInfo.getContent().get(i).getVideo_id()+".mp4");
				if(file.exists()){
					loaddingCache(guideVideoInfo.getContent().get(i));
					
			    }
			}
		
		
	 }
	/**
	 * Writes the keys LoadVideo reads on later starts: video_id maps to the download URL, and that
	 * URL plus name, time, imgurl, id or kcal maps to each field. The entry is then appended
	 * unless the list already holds its video id.
	 */
	private void loaddingCache(GuideVideoInfo.GuideVideo guideVideo) {
		  
	        
		video = new VideoDownloaded();
		video.setTime(guideVideo.getVideo_desrc1());
		video.setImgurl(guideVideo.getVideo_img_url());
		video.setVideoId(guideVideo.getVideo_id());
		video.setName(guideVideo.getName());
		video.setUrl(guideVideo.getVideo_down_url());  
		video.setKacl(guideVideo.video_desrc2);
		
		CacheUtils.setCache(guideVideo.getVideo_id(),guideVideo.getVideo_down_url(), activity);
		CacheUtils.setCache(guideVideo.getVideo_down_url()+"name", guideVideo.getName(), activity);
		CacheUtils.setCache(guideVideo.getVideo_down_url()+"time", guideVideo.getVideo_desrc1(), activity);
		CacheUtils.setCache(guideVideo.getVideo_down_url()+"imgurl", guideVideo.getVideo_img_url(), activity);
		CacheUtils.setCache(guideVideo.getVideo_down_url()+"id", guideVideo.getVideo_id(), activity);
		CacheUtils.setCache(guideVideo.getVideo_down_url()+"kcal", guideVideo.video_desrc2, activity);
		
		if (video.getMile() == null) {
			System.out.println("------>loaddingCache"+video.getVideoId());
			if (list.size() != 0) {
					// With list [A] and new B, k=0 misses and index becomes 1 == size, so B is
					// appended; k=1 then meets B and breaks. With list [A, B] and B, k=1 matches
					// and nothing is added.
					for (int k = 0; k < list.size(); k++) {
						if (list.get(k).getVideoId().equals(video.getVideoId())) {
							index = 0;
							break;
						} else {
							index++;
							if (index == list.size()) {
								System.out.println("------>loaddingCache3"+video.getVideoId());
								list.add(video);
								adapter.notifyDataSetChanged();
								index = 0;
							}
						}
					}
				} else {
					System.out.println("------>loaddingCache4"+video.getVideoId());
					list.add(video);
					adapter.notifyDataSetChanged();
				}
			}
	
	}
	
	

}
