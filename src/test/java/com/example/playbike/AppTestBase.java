/*
 * Base class for the Robolectric tests: loading it starts the backend, helpers create accounts by
 * posting straight to the backend, and login goes through the real login screen. Background work
 * is observed by polling with await, which drives the main looper, so every helper that waits goes
 * through it.
 */
package com.example.playbike;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.TestBackend;

import com.talvavel.activity.LoginActivity;
import com.talvavel.activity.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the stand-in backend as the app's proxy, waiting on the app, accounts and log in. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
	/**
	 * A static initializer, so the proxy properties are set before any test in a subclass runs.
	 */
	protected static final BackendServer server = TestBackend.get();
	protected static final String PSW = "abc123";

	/** Runs the main looper, giving the app's background requests time, until done holds (10 s at most). */
	protected static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs queued main-thread work, such as callbacks from finished requests, before each
			// check.
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				// Real sleeps give the app's worker threads time; the loop checks about every 20
				// ms until the deadline.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the app has started an activity of cls (the latest started) and creates it as Android would. */
	protected static <T extends Activity> T next(Class<T> cls) {
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		// peek leaves the intent queued until it names cls; only then is it taken and the activity
		// built with it.
		await(cls.getSimpleName() + " to start", () -> is(app.peekNextStartedActivity(), cls));
		return Robolectric.buildActivity(cls, app.getNextStartedActivity()).setup().get();
	}

	/** Whether the started intent names cls: false while none is started, or it is implicit (gallery, crop) or another screen. */
	protected static boolean is(Intent started, Class<?> cls) {
		return started != null && started.getComponent() != null && cls.getName().equals(started.getComponent().getClassName());
	}

	/** Signs a new account up on the backend directly (code read from its console) and returns its phone. */
	protected static String newAccount() {
		// nextInt(899999999) gives 0 to 899999998, so the suffix always has nine digits: 23456789
		// gives 123456789 and the phone 13123456789.
		String phone = "13" + (100000000 + new Random().nextInt(899999999));
		post("/servlet/PhoneRegisterServlet", "type=getidentynum&phone=" + phone);
		// The code request must come first, as lastCode reads the code it produced.
		post("/Login", "type=register&username=" + phone + "&password=" + PSW + "&identify=" + server.lastCode(phone));
		return phone;
	}

	/** Posts a form to the backend itself (not through the app) and returns the answer. */
	protected static String post(String path, String form) {
		return post(path, form, null);
	}

	/** post in the session the cookie (JSESSIONID=...) names, when not null. */
	protected static String post(String path, String form, String cookie) {
		try {
			// Addresses the server's own port, not the host names the app uses.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
			c.setDoOutput(true);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the response completes the request; an HTTP error status throws here and
			// becomes a RuntimeException that fails the test.
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The text the screen shows in the TextView, null when it shows no such view. */
	protected static String text(Activity a, int id) {
		// The cast throws if the id names a view that isn't a TextView.
		TextView v = (TextView) a.findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	/** Logs a new account in through LoginActivity, as a user would, and returns the MainActivity it opens. */
	protected static MainActivity loggedIn() {
		return loggedIn(newAccount(), PSW);
	}

	protected static MainActivity loggedIn(String phone, String psw) {
		// Types both fields and clicks the login button as a user would; next then waits for the
		// login's answer.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userName_login)).setText(phone);
		((EditText) login.findViewById(R.id.et_psw_login)).setText(psw);
		login.findViewById(R.id.rl_login).performClick();
		return next(MainActivity.class);
	}
}
