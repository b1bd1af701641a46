package com.talvavel.activity.function;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playbike.R;
import com.lidroid.xutils.BitmapUtils;
import com.talvavel.base.BaseActivity;

public class me_lottery_dialog extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_bg_lottery_dialog;
	private TextView tv_time_lottery_dialog;
	private LinearLayout ll_change_lottery_dialog;
	private LinearLayout ll_time_lottery_dialog;
	private LinearLayout ll_freetrain_lottery_dialog;
	private TextView tv_line1_lottery_dialog;
	private TextView tv_line2_lottery_dialog;
	private ImageView iv_head_lottery_dialog;
	private TextView tv_line3_lottery_dialog;
	private TextView tv_line4_lottery_dialog;
	private TextView tv_line5_lottery_dialog;
	private TextView tv_line6_lottery_dialog;
	/**
	 * Mode from the "id" extra, defaulting to 0; initData and onClick both branch on it.
	 */
	private int id;
	/**
	 * Draw outcome, set only in mode 1; it stays false otherwise, and onClick reads it only when
	 * id is 1.
	 */
	private boolean IsLottery;
	private String ImageUrl;
	private String name;
	private String ImageUrl1;
	private String name1;
	@Override
	protected int getContentView() {
		// The mode is stored while the layout is chosen, because initData and onClick both rely on
		// id already being set.
		id=getIntent().getIntExtra("id", 0);
		return R.layout.tab_me_lottery_dialog;
	}

	@Override
	protected void initData() {
		if(id==1){
			IsLottery=getIntent().getBooleanExtra("islottery", false);
			ImageUrl=getIntent().getStringExtra("image");
			name=getIntent().getStringExtra("name");

			BitmapUtils mUtils =new BitmapUtils(this);
			if(IsLottery){
				tv_line1_lottery_dialog.setText("恭喜你");
				tv_line2_lottery_dialog.setText("获得以下奖品");
				tv_line3_lottery_dialog.setText(name);
				tv_line4_lottery_dialog.setText("可稍后在“我的奖品”中进行兑换");
				tv_line5_lottery_dialog.setText("去兑换");
				tv_line6_lottery_dialog.setVisibility(View.VISIBLE);
				// Loads the prize picture from the URL in the "image" extra into the head image.
				mUtils.display(iv_head_lottery_dialog, ImageUrl);
			}else{
				tv_line1_lottery_dialog.setText("很遗憾");
				tv_line2_lottery_dialog.setText("您这次没有抽中奖品");
				tv_line3_lottery_dialog.setText("宝宝不开森");
				tv_line4_lottery_dialog.setVisibility(View.GONE);
				tv_line5_lottery_dialog.setText("没关系,继续运动就能抽奖");
				tv_line5_lottery_dialog.setBackgroundResource(R.drawable.btn_yellow1);
				tv_line6_lottery_dialog.setVisibility(View.GONE);
				iv_head_lottery_dialog.setImageResource(R.drawable.amg_ali);
			}
		}else if (id==2) {
			ll_bg_lottery_dialog.setBackgroundResource(R.drawable.bg_lottery);
			tv_line1_lottery_dialog.setVisibility(View.GONE);
			tv_line2_lottery_dialog.setVisibility(View.INVISIBLE);
			iv_head_lottery_dialog.setVisibility(View.INVISIBLE);
			tv_line3_lottery_dialog.setVisibility(View.GONE);
			tv_line4_lottery_dialog.setVisibility(View.GONE);
			ll_change_lottery_dialog.setVisibility(View.VISIBLE);
			ll_time_lottery_dialog.setVisibility(View.VISIBLE);
			// A planid of 21 clears the day label; any other value, including the default 0, is
			// inserted as the day number, so planid 5 gives 的第5天.
			if(getIntent().getIntExtra("planid", 0)==21){
				tv_time_lottery_dialog.setText("");
			}else{
				tv_time_lottery_dialog.setText("的第"+getIntent().getIntExtra("planid", 0)+"天");
			}
			tv_line5_lottery_dialog.setText("前去抽奖");
			tv_line6_lottery_dialog.setText("下次再说");
		}
	}

	@Override
	protected void initView() {
		tv_line1_lottery_dialog = (TextView) findViewById(R.id.tv_line1_lottery_dialog);
		tv_line2_lottery_dialog = (TextView) findViewById(R.id.tv_line2_lottery_dialog);
		tv_line3_lottery_dialog = (TextView) findViewById(R.id.tv_line3_lottery_dialog);
		tv_line4_lottery_dialog = (TextView) findViewById(R.id.tv_line4_lottery_dialog);
		tv_line5_lottery_dialog = (TextView) findViewById(R.id.tv_line5_lottery_dialog);
		tv_line6_lottery_dialog = (TextView) findViewById(R.id.tv_line6_lottery_dialog);

		tv_time_lottery_dialog = (TextView) findViewById(R.id.tv_time_lottery_dialog);
		iv_head_lottery_dialog = (ImageView) findViewById(R.id.iv_head_lottery_dialog);
		ll_bg_lottery_dialog = (LinearLayout) findViewById(R.id.ll_bg_lottery_dialog);
		ll_change_lottery_dialog = (LinearLayout) findViewById(R.id.ll_change_lottery_dialog);
		ll_time_lottery_dialog = (LinearLayout) findViewById(R.id.ll_time_lottery_dialog);
		ll_freetrain_lottery_dialog = (LinearLayout) findViewById(R.id.ll_freetrain_lottery_dialog);
	}

	@Override
	protected void RegisterListener() {
		tv_line5_lottery_dialog.setOnClickListener(this);
		tv_line6_lottery_dialog.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_line5_lottery_dialog:
			// After a win the button opens me_mygift and after a loss it only closes; both paths
			// finish this screen so Back does not return to it.
			if(id==1){
				if(IsLottery){
					Intent intent = new Intent(this,me_mygift.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
			}else if(id==2){
				// In mode 2 the button opens me_lottery and closes this prompt in the same step.
				Intent intent = new Intent(this,me_lottery.class);
				startActivity(intent);
				finish();
			}

			break;
		case R.id.tv_line6_lottery_dialog:
			finish();
			break;

		default:
			break;
		}
	}

}
