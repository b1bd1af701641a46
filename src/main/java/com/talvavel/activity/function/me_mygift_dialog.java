/*
 * Serves three small dialog screens from one activity, selected by the integer "id" extra. Mode 1
 * shows the "redeem" and "store" strings with one dismiss button. Mode 2 shows the unreward layout
 * with one dismiss button. Mode 3 offers three plan choices plus "no warn" and "skip" buttons. The
 * mode is read in getContentView, and initView, initData and RegisterListener each branch on it to
 * bind and wire only the views of that layout. Picking a plan opens a confirm AlertDialog;
 * confirming returns result code 2 with the plan number in the "id" extra.
 */
package com.talvavel.activity.function;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.playbike.R;
import com.talvavel.base.BaseActivity;
import com.talvavel.utils.PrefUtils;

@SuppressWarnings("deprecation")
public class me_mygift_dialog extends BaseActivity implements View.OnClickListener {

	private TextView tv_know_gift_fialog;
	private int id;
	private TextView tv_redeem_gift_fialog;
	private TextView tv_store_gift_fialog;
	private String redeem,store;
	private TextView tv_know_unreweed;
	private TextView tv_nowarn_plan;
	private TextView tv_skip_plan;
	private TextView tv_health_plan;
	private TextView tv_cutfat_plan;
	private TextView tv_demon_plan;
	private AlertDialog alertDialog;
	/**
	 * title and msg are indexed together by plan number minus one, so plan 1 uses index 0 of both.
	 */
	private String[] title={"21天健康计划","21减脂计划","21魔鬼计划"};
	private int[] msg={R.string.health,R.string.cutfat,R.string.demon};
	@Override
	protected int getContentView() {
		id=getIntent().getIntExtra("id", 0);
		// Layout choice: 1 gives the gift dialog, 3 the plan dialog, and every other value,
		// including the default 0, the unreward layout.
		return getIntent().getIntExtra("id", 0)==1?R.layout.me_mygift_dialog:getIntent().getIntExtra("id", 0)==3?
				R.layout.personnal_plan_dialog:R.layout.me_gift_unreward_dialog;
	}

	@Override
	protected void initData() {
		// Only mode 1 has data to fill; the other layouts show only their static text.
		switch (id) {
		case 1:
			redeem = getIntent().getStringExtra("redeem");
			store = getIntent().getStringExtra("store");
			tv_redeem_gift_fialog.setText(redeem);
			tv_store_gift_fialog.setText(store);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		switch (id) {
		case 1:
			tv_redeem_gift_fialog = (TextView) findViewById(R.id.tv_redeem_gift_fialog);
			tv_store_gift_fialog = (TextView) findViewById(R.id.tv_store_gift_fialog);
			tv_know_gift_fialog = (TextView) findViewById(R.id.tv_know_gift_fialog);
			break;
		case 2:
			tv_know_unreweed = (TextView) findViewById(R.id.tv_know_unreweed);
			break;
		case 3:
			tv_nowarn_plan = (TextView) findViewById(R.id.tv_nowarn_plan);
			tv_skip_plan = (TextView) findViewById(R.id.tv_skip_plan);
			tv_health_plan = (TextView) findViewById(R.id.tv_health_plan);
			tv_cutfat_plan = (TextView) findViewById(R.id.tv_cutfat_plan);
			tv_demon_plan = (TextView) findViewById(R.id.tv_demon_plan);
			break;
		default:
			break;
		}

	}

	@Override
	protected void RegisterListener() {
		switch (id) {
		case 1:
			tv_know_gift_fialog.setOnClickListener(this);
			break;
		case 2:
			tv_know_unreweed.setOnClickListener(this);
			break;
		case 3:
			tv_nowarn_plan.setOnClickListener(this);
			tv_skip_plan.setOnClickListener(this);
			tv_health_plan.setOnClickListener(this);
			tv_cutfat_plan.setOnClickListener(this);
			tv_demon_plan.setOnClickListener(this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_know_unreweed:
			finish();
			break;
		case R.id.tv_know_gift_fialog:
			finish();
			break;
		case R.id.tv_nowarn_plan:
			// Saves the "warn" preference as true through PrefUtils before closing, unlike the
			// skip button, which closes without saving.
			PrefUtils.setBoolean(this, "warn", true);
			finish();
			break;
		case R.id.tv_skip_plan:
			finish();
			break;
		case R.id.tv_health_plan:
			HealthPlanDialog(1);
			break;
		case R.id.tv_cutfat_plan:
			HealthPlanDialog(2);
			break;
		case R.id.tv_demon_plan:
			HealthPlanDialog(3);
			break;

		default:
			break;
		}

	}
	/**
	 * The parameter hides the id field: it is the plan number 1 to 3 passed from onClick, and the
	 * mode field is left unchanged.
	 */
	private void HealthPlanDialog(final int id){

		alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
		.setTitle(title[id-1])
		.setMessage(msg[id-1])
		.setNegativeButton("确认参加",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("id", id);
				// The result carries code 2 and the plan number, so the second plan button sends
				// id 2; finish then hands that result back to the caller.
				setResult(2,intent);
				finish();
			}
		})
		.setPositiveButton("返回",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Back only cancels the AlertDialog held in the field, leaving the activity open
				// so another plan can be chosen.
				alertDialog.cancel();
			}
		})
		.create(); 
		alertDialog.show();
	}
}
