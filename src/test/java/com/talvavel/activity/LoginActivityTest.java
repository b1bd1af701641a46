/*
 * Tests the login screen against the backend: a successful login saves the account and the
 * session, refusals and a network failure each show their toast, and the links open the right
 * screens.
 */
package com.talvavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.app.rrfApp;
import com.talvavel.domian.User;
import com.talvavel.utils.PrefUtils;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	/**
	 * Waits for the given toast, since the answer arrives from a background request.
	 */
	private static void refused(String toast, String phone, String psw) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_userName_login)).setText(phone);
		((EditText) login.findViewById(R.id.et_psw_login)).setText(psw);
		login.findViewById(R.id.rl_login).performClick();
		await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logsInKeepingAccountAndSession() {
		String phone = newAccount();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		View button = login.findViewById(R.id.rl_login);
		((EditText) login.findViewById(R.id.et_userName_login)).setText(phone);
		// The button is enabled only once both fields hold text.
		assertFalse(button.isEnabled());
		((EditText) login.findViewById(R.id.et_psw_login)).setText(PSW);
		assertTrue(button.isEnabled());
		button.performClick();
		next(MainActivity.class);
		assertEquals(phone, PrefUtils.getString(RuntimeEnvironment.getApplication(), "http://bikeme.duapp.com/Loginusername", ""));
		assertEquals(PSW, PrefUtils.getString(RuntimeEnvironment.getApplication(), "http://bikeme.duapp.com/Loginpsw", ""));
		User user = rrfApp.getInstance().getCurrentUser();
		assertEquals(phone, user.getUsername());
		// After login the user's cookie store holds the backend session cookie first.
		assertEquals("JSESSIONID", user.getCookiestore().getCookies().get(0).getName());
	}

	@Test
	public void refusalsAndNetworkFailureToast() throws Exception {
		String phone = newAccount();
		// An unused number is refused as a missing account; the right number with a wrong password
		// as a bad password.
		refused("账号不存在", "10000000000", PSW);
		refused("密码错误", phone, PSW + "x");
		String port = System.getProperty("http.proxyPort");
		try {
			// Opening and closing a server socket yields a port with nothing listening, so the
			// app's requests through the proxy are refused and it shows the network-error toast.
			try (ServerSocket closed = new ServerSocket(0)) {
				System.setProperty("http.proxyPort", "" + closed.getLocalPort());
			}
			refused("网络异常", phone, PSW);
		} finally {
			// Restored in finally so later tests reach the backend again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void linksToSignUpResetAndBackToGuide() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Every link is clicked on the same login activity, and next takes each started intent in
		// turn.
		login.findViewById(R.id.tv_sign_login).performClick();
		next(SignActivity.class);
		login.findViewById(R.id.tv_forget_login).performClick();
		next(ResetCodeActivity.class);
		login.findViewById(R.id.btn_fanhui_base).performClick();
		next(GuideActivity.class);
	}
}
