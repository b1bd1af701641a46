/*
 * Generic picker page configured by the "key" extra: a numeric wheel for weight (1) or height (2),
 * a two-item wheel for sex (7), three linked wheels for region (3), or a static BMI text with the
 * wheels hidden (4). initData prepares the wheels from the incoming extras. Confirm returns the
 * choice through setResult under the same extra name that was read, or RESULT_CITY as a
 * ProvinceBean. In region mode, province holds all of city.json and each wheel value is an index
 * into it, so the city and district lists are rebuilt from the selected indexes whenever an upper
 * wheel moves.
 */
package com.talvavel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.playbike.R;
import com.talvavel.base.BaseActivity;
import com.talvavel.domian.ProvinceBean;

import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择页面: key 1 体重, 2 身高, 3 地区, 4 BMI表, 7 性别
 * 地区数据在assets/city.json: [{"name":省,"city":[{"name":市,"area":[区...]}]}]
 */
public class wheelActivity extends BaseActivity implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	private FrameLayout fl_wheel;
	private LinearLayout ll_picker_wheel;
	private NumberPicker np_one_wheel, np_two_wheel, np_three_wheel;
	private TextView tv_bmi_wheel;
	private TextView tv_confirm_wheel;

	private int key;
	/**
	 * Set only in region mode; ChangeCity and ChangeArea rely on it.
	 */
	private JSONArray province;
	private String[] sex = { "男", "女" };

	@Override
	protected int getContentView() {
		return R.layout.wheel;
	}

	@Override
	protected void initView() {
		fl_wheel = (FrameLayout) findViewById(R.id.fl_wheel);
		ll_picker_wheel = (LinearLayout) findViewById(R.id.ll_picker_wheel);
		np_one_wheel = (NumberPicker) findViewById(R.id.np_one_wheel);
		np_two_wheel = (NumberPicker) findViewById(R.id.np_two_wheel);
		np_three_wheel = (NumberPicker) findViewById(R.id.np_three_wheel);
		tv_bmi_wheel = (TextView) findViewById(R.id.tv_bmi_wheel);
		tv_confirm_wheel = (TextView) findViewById(R.id.tv_confirm_wheel);
		fl_wheel.addView(mRootView);
		btn_fanhui_base.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		key = getIntent().getIntExtra("key", 0);
		switch (key) {
		case 1:
			tv_title_base.setText("体重(kg)");
			// GetValue clamps the incoming text: "75" gives 75, while "300" (above 200) or a
			// missing extra gives the default 60.
			SetNumber(np_one_wheel, 30, 200, GetValue(getIntent().getStringExtra("RESULT_WEIGTH"), 30, 200, 60));
			break;
		case 2:
			tv_title_base.setText("身高(cm)");
			SetNumber(np_one_wheel, 100, 250, GetValue(getIntent().getStringExtra("RESULT_HEIGTH"), 100, 250, 170));
			break;
		case 7:
			tv_title_base.setText("性别");
			SetData(np_one_wheel, sex);
			// Any value other than the female entry, including null, selects index 0.
			np_one_wheel.setValue("女".equals(getIntent().getStringExtra("RESULT_SEX")) ? 1 : 0);
			break;
		case 3:
			tv_title_base.setText("地区");
			np_two_wheel.setVisibility(View.VISIBLE);
			np_three_wheel.setVisibility(View.VISIBLE);
			try {
				Scanner scanner = new Scanner(getAssets().open("city.json"), "UTF-8");
				// The \A delimiter matches only at the start of the input, so next() returns the
				// whole file as one token.
				province = new JSONArray(scanner.useDelimiter("\\A").next());
				scanner.close();
				String[] names = new String[province.length()];
				for (int i = 0; i < names.length; i++) {
					names[i] = province.getJSONObject(i).getString("name");
				}
				SetData(np_one_wheel, names);
				// Fills the city and district wheels for the first province, since no change event
				// has fired yet.
				ChangeCity();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			tv_title_base.setText("BMI");
			// BMI mode only shows text; confirm then closes without setting a result.
			ll_picker_wheel.setVisibility(View.GONE);
			tv_bmi_wheel.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void RegisterListener() {
		btn_fanhui_base.setOnClickListener(this);
		tv_confirm_wheel.setOnClickListener(this);
		// Reads key, so it must run after initData has set it. Only region mode needs change
		// events, and only the upper two wheels drive the others.
		if (key == 3) {
			np_one_wheel.setOnValueChangedListener(this);
			np_two_wheel.setOnValueChangedListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fanhui_base:
			finish();
			break;
		case R.id.tv_confirm_wheel:
			Intent intent = new Intent();
			if (key == 1) {
				intent.putExtra("RESULT_WEIGTH", np_one_wheel.getValue() + "");
			} else if (key == 2) {
				intent.putExtra("RESULT_HEIGTH", np_one_wheel.getValue() + "");
			} else if (key == 7) {
				intent.putExtra("RESULT_SEX", sex[np_one_wheel.getValue()]);
			} else if (key == 3) {
				// Indexing getDisplayedValues() with getValue() works because SetData always
				// starts the range at 0, so the value equals the array index.
				intent.putExtra("RESULT_CITY", new ProvinceBean(
						np_one_wheel.getDisplayedValues()[np_one_wheel.getValue()],
						np_two_wheel.getDisplayedValues()[np_two_wheel.getValue()],
						np_three_wheel.getDisplayedValues()[np_three_wheel.getValue()]));
			}
			// Key 4, like the back button, leaves no result, so the caller receives
			// RESULT_CANCELED.
			if (key != 4) {
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		try {
			// Moving the province wheel rebuilds both cities and districts; the only other
			// registered wheel is the city wheel, which rebuilds districts only.
			if (picker == np_one_wheel) {
				ChangeCity();
			} else {
				ChangeArea();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 省改变, 更新市和区
	 */
	private void ChangeCity() throws JSONException {
		JSONArray city = province.getJSONObject(np_one_wheel.getValue()).getJSONArray("city");
		String[] names = new String[city.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = city.getJSONObject(i).getString("name");
		}
		SetData(np_two_wheel, names);
		ChangeArea();
	}

	/**
	 * 市改变, 更新区
	 */
	private void ChangeArea() throws JSONException {
		JSONArray area = province.getJSONObject(np_one_wheel.getValue()).getJSONArray("city")
				.getJSONObject(np_two_wheel.getValue()).getJSONArray("area");
		String[] names = new String[area.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = area.getString(i);
		}
		SetData(np_three_wheel, names);
	}

	private void SetData(NumberPicker picker, String[] data) {
		// The old labels are cleared before the range changes, so the picker never indexes the
		// previous, possibly shorter, array while the maximum grows.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// An empty list gives a maximum of -1, which NumberPicker rejects by throwing.
		picker.setMaxValue(data.length - 1);
		picker.setDisplayedValues(data);
		// Resets to the first entry, so a new province starts on its first city and a new city on
		// its first district.
		picker.setValue(0);
	}

	private void SetNumber(NumberPicker picker, int min, int max, int value) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
	}

	/**
	 * 传入的值为空或超出范围时用默认值
	 */
	private int GetValue(String text, int min, int max, int def) {
		try {
			// A null or non-numeric text throws here and falls through to the default.
			int value = Integer.parseInt(text);
			if (value >= min && value <= max) {
				return value;
			}
		} catch (Exception e) {
		}
		return def;
	}
}
