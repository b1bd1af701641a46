/*
 * Covers the sign-up screen through two helpers that must be called in order. sign() opens
 * SignActivity, enters a phone, requests a code and returns once the countdown label appears.
 * register() then fills in the code and PSW and submits. One test takes a fresh number with the
 * server's real code on to personalInformationActivity. The other expects a wrong code on a new
 * number and any code on an existing account to be refused with toasts.
 */
package com.talvavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SignActivityTest extends AppTestBase {

	/** Asks for a code for the phone and waits for the countdown. */
	private static SignActivity sign(String phone) {
		SignActivity sign = Robolectric.setupActivity(SignActivity.class);
		((EditText) sign.findViewById(R.id.et_userName_sign)).setText(phone);
		sign.findViewById(R.id.iv_getVrificationCode).performClick();
		TextView countdown = (TextView) sign.findViewById(R.id.tv_getVrificationCode);
		// The label change is polled because the code request passes through the backend before
		// the countdown starts.
		await("the countdown", () -> countdown.getText().toString().equals("60秒后重发"));
		return sign;
	}

	private static void register(SignActivity sign, String code) {
		((EditText) sign.findViewById(R.id.et_verificationCode_sign)).setText(code);
		((EditText) sign.findViewById(R.id.et_psw_sign)).setText(PSW);
		sign.findViewById(R.id.rl_endSgin).performClick();
	}

	@Test
	public void signsUpWithTheSmsCodeToPersonalInfo() {
		// "15" plus 100000000 + nextInt(899999999) gives nine more digits between 100000000 and
		// 999999998, an eleven-digit number unlikely to match an account made by newAccount.
		String phone = "15" + (100000000 + new Random().nextInt(899999999));
		SignActivity sign = sign(phone);
		// The request button is disabled for as long as the countdown runs.
		assertFalse(sign.findViewById(R.id.iv_getVrificationCode).isEnabled());
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// After the 61 s the label returns to its idle text "获取验证码".
		assertEquals("获取验证码", ((TextView) sign.findViewById(R.id.tv_getVrificationCode)).getText().toString());
		((EditText) sign.findViewById(R.id.et_psw_sign)).setText(PSW); // an edit after the countdown keeps the button on
		assertTrue(sign.findViewById(R.id.iv_getVrificationCode).isEnabled());
		register(sign, server.lastCode(phone));
		// The intent that opened the personal-info screen must carry isfirst as true; the false
		// default makes a missing extra fail the test.
		assertTrue(next(personalInformationActivity.class).getIntent().getBooleanExtra("isfirst", false));
	}

	@Test
	public void wrongCodeAndExistingAccountRefused() {
		register(sign("15" + (100000000 + new Random().nextInt(899999999))), "0000000");
		await("验证码错误", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// newAccount's phone is already registered, so even with the wrong code the latest toast
		// must be the account-exists message.
		register(sign(newAccount()), "0000000");
		await("该账号已存在", () -> "该账号已存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
