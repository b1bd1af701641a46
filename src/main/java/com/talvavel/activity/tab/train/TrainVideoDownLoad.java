/*
 * Lists guide videos from the server that have no local .mp4 file yet, and refreshes that list on
 * pull-down. initView creates the empty list and its adapter, and initData attaches the adapter
 * and starts the first fetch. getVideoInfo hands a ret 1 reply to parseVideo, which adds each
 * missing video to Trainlist marked as uploading and then shows or hides the empty-list text. A
 * pull-down refetches only when every listed entry is still marked uploading; otherwise the
 * refresh is ended as failed after 1.5 s. Back closes the screen when the list is empty and
 * otherwise opens MainActivity.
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
import com.talvavel.adapter.TrainVideo_Adapter;
import com.talvavel.base.BaseActivity;
import com.talvavel.domian.GuideVideoInfo;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.CacheUtils;
import com.talvavel.view.RefreshListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainVideoDownLoad extends BaseActivity {


	
	 
	GuideVideoInfo guideVideoInfo;

	/**
	 * Passed to the adapter at creation and never reassigned after initView; it is changed only in
	 * place by add and clear, each followed by notifyDataSetChanged.
	 */
	public ArrayList<GuideVideoInfo.GuideVideo> Trainlist;
	private RefreshListView  lv_download_view;
	private TextView tv_download_view;
	TrainVideo_Adapter adapter;
	private HttpUtils utils;
	private	FrameLayout fl_download_view;


	@Override
	protected int getContentView() {
		return R.layout.download_view;
	}
		
	@Override
	protected void initData() {
		// Needs initView to have run first, since both the list view and the adapter are created
		// there.
		lv_download_view.setAdapter(adapter);
		getVideoInfo("http://server.example/servlet/guidanceVideoServlet?type=getlist",true);
	}

	@Override
	protected void initView() {
		lv_download_view=(RefreshListView) findViewById(R.id.lv_download_view);
		tv_download_view=(TextView) findViewById(R.id.tv_download_view);
		fl_download_view=(FrameLayout) findViewById(R.id.fl_download_view);
		fl_download_view.addView(mRootView);
		tv_title_base.setText("训练视频下载");
		btn_fanhui_base.setVisibility(View.VISIBLE);
		Trainlist=new ArrayList<GuideVideoInfo.GuideVideo>();

		adapter= new TrainVideo_Adapter(Trainlist, this);
	
	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
				System.out.println("------->onLoadMore");
			}
		});

	}
	
	/**
	 * ret 1 parses the list, ends the refresh as successful and caches the raw response under the
	 * list URL. Any other ret, a reply that is not JSON or a failed request ends the refresh as failed.
	 */
	public void getVideoInfo(String url,final boolean isTrue) {
		// One HttpUtils is created lazily and reused for the first load and every refresh.
		if (utils==null) {
			utils=new HttpUtils();
		}
		utils.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String >(){
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
					try {
						JSONObject jsonObject=new JSONObject(result);
						int ret=jsonObject.optInt("ret");
						switch (ret) {
						case 1:
							parseVideo(result,isTrue);
							
							lv_download_view.onRefreshComplete(true);
							CacheUtils.setCache("http://server.example/servlet/guidanceVideoServlet?type=getlist", result, mActivity);
							break;
						default:
							lv_download_view.onRefreshComplete(false);
							break;
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						lv_download_view.onRefreshComplete(false);
					}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
				lv_download_view.onRefreshComplete(false);
			}
		});
	}
	/**
	 * 解析数据
	 * @param jsonStr
	 */
	public void  parseVideo(String jsonStr,boolean isTrue) {
		//将从服务器获取的json数据并转为GudieVideoInfo实例对象
		Gson gson=new Gson();
		// Each parse replaces guideVideoInfo, but entries are appended to Trainlist, so callers
		// must clear it first to avoid duplicates, as refresh does.
		guideVideoInfo	= gson.fromJson(jsonStr,GuideVideoInfo.class);

		System.out.println("------>result"+guideVideoInfo.getContent());
		for (int i = 0; i < guideVideoInfo.getContent().size(); i++) {
			System.out.println("------>loaddingCache0");
			File filePath=new File(GlobalContants.GUIDEVIDEO_PATH+
					guideVideoInfo.getContent().get(i).getVideo_id()+".mp4");

			// A video counts as missing when GUIDEVIDEO_PATH plus its video_id plus .mp4 does not
			// exist; files already present are never listed.
			if (!filePath.exists()) {
				System.out.println("------>loaddingCache1"+GlobalContants.GUIDEVIDEO_PATH+guideVideoInfo.getContent().get(i).getVideo_id()+".mp4");
				guideVideoInfo.getContent().get(i).setUploading(true);
				Trainlist.add(guideVideoInfo.getContent().get(i));	
				adapter.notifyDataSetChanged();

			}
		}
		downloadEmpty();	
	}
	/**
	 * Shows the empty-state text when no video is missing and hides it otherwise.
	 */
	public void downloadEmpty() {
		System.out.println("----->getDataFromServer" + Trainlist.size());
		if (0 == Trainlist.size()) {
			tv_download_view.setVisibility(View.VISIBLE);

		} else {
			tv_download_view.setVisibility(View.GONE);
		}
	}
	/**
	 * Count of uploading entries; reset to 0 at the end of each refresh so counts never carry over
	 * between pulls.
	 */
	private int j = 0;
	public void refresh() {

		for (int i = 0; i < Trainlist.size(); i++) {
			System.out.println("----->StreetList"
					+ Trainlist
					.get(i).isUploading());
			if (Trainlist
					.get(i)
					.isUploading()) {
				j++;
			}
		}
		// Example: three entries all marked uploading give j = 3, equal to the size, so the list
		// is refetched; if only two are, fresh ends the refresh as failed. An empty list gives 0
		// == 0 and also refetches.
		if (j == Trainlist.size()) {
			getVideoInfo("http://server.example/servlet/guidanceVideoServlet?type=getlist",false);
			// send returns before the response arrives, so the list is emptied before parseVideo
			// appends the new entries; the list view is told at once, as it checks the count.
			Trainlist.clear();
			adapter.notifyDataSetChanged();
			j = 0;
		} else {
			fresh();
			
			j = 0;
		}

	}
	/**
	 * The 1.5 s pause runs off the UI thread; onRefreshComplete is called back on the UI thread
	 * because it updates the list view.
	 */
	public void fresh() {
		new Thread() {
			public void run() {
				try {
					sleep(1500);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						lv_download_view.onRefreshComplete(false);

					}
				});
			}
		}.start();

	}
	/**
	 * 返回之后要做的
	 */
	public void onBackPressed() {
		// With no videos left the screen just finishes; otherwise MainActivity is started and this
		// activity is not finished.
		if (Trainlist.size() == 0) {
			
			finish();
		} else {
			startActivity(new Intent(this, MainActivity.class));
			
			
		}

	}

}
