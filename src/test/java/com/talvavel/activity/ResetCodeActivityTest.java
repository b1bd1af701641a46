/*
 * Drives the password-reset screen against the test backend, and the steps must run in this order.
 * It creates an account, requests an SMS code for it and lets the 60 s countdown run out. It then
 * submits an all-zero code, which is refused, and then the code the server last issued for that
 * phone. It finally proves the new password by logging in over HTTP. The real code exists only
 * after the request, so it is read from server.lastCode after the refusal.
 */
package com.talvavel.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ResetCodeActivityTest extends AppTestBase {

	@Test
	public void resetsPasswordWithTheSmsCode() {
		String phone = newAccount();
		ResetCodeActivity reset = Robolectric.setupActivity(ResetCodeActivity.class);
		((EditText) reset.findViewById(R.id.et_userName_reset)).setText(phone);
		reset.findViewById(R.id.iv_getVrificationCode_reset).performClick();
		TextView countdown = (TextView) reset.findViewById(R.id.tv_getVrificationCode_reset);
		await("the countdown", () -> countdown.getText().toString().equals("60秒后重发"));
		// 61 s is one more than the 60 s countdown, so the timer has surely finished before the
		// button state is checked.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		((EditText) reset.findViewById(R.id.et_newpsw_reset)).setText("new456"); // an edit after the countdown keeps the button on
		assertTrue(reset.findViewById(R.id.iv_getVrificationCode_reset).isEnabled());
		EditText code = (EditText) reset.findViewById(R.id.et_verificationCode_reset);
		code.setText("0000000");
		((EditText) reset.findViewById(R.id.et_newpsw_reset)).setText("new456");
		reset.findViewById(R.id.rl_resetcode).performClick();
		// The toast is shown after a backend round trip, so it is polled for rather than asserted
		// at once.
		await("验证码错误", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		code.setText(server.lastCode(phone));
		reset.findViewById(R.id.rl_resetcode).performClick();
		await("修改成功", () -> reset.isFinishing() && "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A reply starting with "ret":1 is what a successful login returns, so this passes only if
		// the new password took effect.
		assertTrue(post("/Login", "type=login&username=" + phone + "&password=new456").startsWith("{\"ret\":1"));
	}
}
