/*
 * Loads the user's gift list into a pull-to-refresh list, choosing a coupon or an award endpoint
 * by the inherited IsRedeem flag. initViews inflates the list, registers this item as its refresh
 * listener and adds it to flContent. initData stores the chosen URL in url and calls GetCoupon,
 * which onRefresh reuses. GetCoupon posts with the current user's cookie store and passes the body
 * to Paste. Paste parses it into a Coupon or an Award and installs a new adapter when ret is "1".
 */
package com.talvavel.activity.train.item;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.example.playbike.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvavel.adapter.MyGiftAwardAdapter;
import com.talvavel.adapter.MyGiftCouponAdapter;
import com.talvavel.app.rrfApp;
import com.talvavel.base.MygiftBase;
import com.talvavel.domian.Award;
import com.talvavel.domian.Coupon;
import com.talvavel.view.RefreshListView;

/**
 * 我的礼品逻辑类
 *
 */
public class MygiftItem extends MygiftBase implements RefreshListView.OnRefreshListener {
    private View MyGiftView;
    private RefreshListView lv_mygift_gift;
    private Coupon coupon;
    public MyGiftCouponAdapter adapter1;
    public MyGiftAwardAdapter adapter2;
    /**
     * Set in initData and reused by onRefresh, so a pull-to-refresh always hits the endpoint
     * chosen at load time.
     */
    private String url;
    private Award award;

    public MygiftItem(Activity activity, boolean IsRedeem) {
        super(activity, IsRedeem);
    }

    @Override
    public void initData() {
        if (IsRedeem) {
            System.out.println("----->isRedeem1" + IsRedeem);
            url = "http://api.example/servlet/PlanTrainServlet?type=couponinfo";
        } else {
            System.out.println("----->isRedeem2" + IsRedeem);
            url = "http://api.example/servlet/PlanTrainServlet?type=awardinfo";
        }
        GetCoupon(url);
    }

    @Override
    public void initViews() {
        MyGiftView = View.inflate(mActivity, R.layout.item_mygift_listview,
                null);
        lv_mygift_gift = (RefreshListView) MyGiftView
                .findViewById(R.id.lv_mygift_gift);
        // The listener is registered before initData runs, so refresh callbacks always have the
        // list view to report completion to.
        lv_mygift_gift.setOnRefreshListener(this);
        flContent.addView(MyGiftView);
    }

    // 从网络获取数据
    public void GetCoupon(String url) {
        HttpUtils utils = new HttpUtils();
        utils.configCookieStore(((rrfApp) mActivity.getApplication())
                .getCurrentUser().getCookiestore());
        utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                // Failure ends the refresh with false; success ends it with true, even when Paste
                // rejects the ret value.
                lv_mygift_gift.onRefreshComplete(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("----->gift1" + responseInfo.result);
                Paste(responseInfo.result);
                lv_mygift_gift.onRefreshComplete(true);
            }

        });
    }

    // 填入数据
    private void Paste(String result) {
        Gson gson = new Gson();
        if (IsRedeem) {
            coupon = gson.fromJson(result, Coupon.class);
            // ret is compared as a string; any value other than "1" shows the same network-error
            // toast as a transport failure.
            if (coupon.ret.equals("1")) {
                System.out.println("----->gift2" + coupon.rep.size());
                // Each load builds a new adapter instead of appending, so a refresh replaces the
                // whole list.
                adapter1 = new MyGiftCouponAdapter(coupon.rep, mActivity);
                lv_mygift_gift.setAdapter(adapter1);
            } else {
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        } else {
            award = gson.fromJson(result, Award.class);
            System.out.println("----->gift3" + award.ret);
            if (award.ret.equals("1")) {
                adapter2 = new MyGiftAwardAdapter(award.rep, mActivity);
                lv_mygift_gift.setAdapter(adapter2);
            } else {
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        GetCoupon(url);
    }

    // 上拉加载
    @Override
    public void onLoadMore() {

    }

}
