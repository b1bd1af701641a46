/*
 * Adds helpers for the home screen's tests on top of AppTestBase: reaching into MainActivity's
 * pager, logging in with a preference set or an unusual password, and following screens started
 * for a result back to their caller.
 */
package com.example.playbike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.talvavel.activity.MainActivity;
import com.talvavel.activity.tab.TrainTab;
import com.talvavel.activity.train.item.My21DayItem;
import com.talvavel.utils.PrefUtils;

import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** What the home screen's tests share: the 21-day item, screens opened for a result, the pages web views load. */
public abstract class HomeTestBase extends AppTestBase {

	protected static My21DayItem item(MainActivity main) {
		// Relies on page 0 of the main pager being a TrainTab whose page 0 is the My21DayItem;
		// otherwise the casts throw.
		return (My21DayItem) ((TrainTab) main.mPagerList.get(0)).mPagerList.get(0);
	}

	/** loggedIn() with the daily plan reminder turned off (不再提醒), for the tests of other things. */
	protected static MainActivity home() {
		// Written before loggedIn(), so the preference is already set when MainActivity is
		// created.
		PrefUtils.setBoolean(RuntimeEnvironment.getApplication(), "warn", true);
		return loggedIn();
	}

	/** Waits for the next screen the activity opens for a result, checks its class and request code and creates it. */
	protected static <T extends Activity> T forResult(Activity from, Class<T> cls, int request) {
		// A one-slot array lets the lambda keep the intent it peeked at.
		IntentForResult[] i = new IntentForResult[1];
		await(cls.getSimpleName() + " to start", () -> (i[0] = shadowOf(from).peekNextStartedActivityForResult()) != null
				&& is(i[0].intent, cls));
		// Peeking leaves it queued; this takes it off so the next call sees the following one.
		shadowOf(from).getNextStartedActivityForResult();
		assertEquals(request, i[0].requestCode);
		return Robolectric.buildActivity(cls, i[0].intent).setup().get();
	}

	/** Hands the finished screen's result back to the activity that opened it. */
	protected static void returnTo(Activity to, Activity finished) {
		// Runs pending main-thread work first so the finished screen's result is settled.
		ShadowLooper.idleMainLooper();
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** loggedIn() for a new account whose password has characters that URLs reserve (& # space). */
	protected static MainActivity loggedInReserved() {
		String phone = newAccount();
		post("/servlet/PhoneRegisterServlet", "type=getidentynum&phone=" + phone);
		// The form encodes a&b#c 1: %26 is &, %23 is # and + is a space. A fresh code is requested
		// first, as the reset needs one.
		post("/Login", "type=repassword&username=" + phone + "&password=a%26b%23c+1&identify=" + server.lastCode(phone));
		return loggedIn(phone, "a&b#c 1");
	}

	/** The page the web view loaded last, as the backend serves it. */
	protected static String page(WebView wv) throws Exception {
		// getFile keeps path and query and drops scheme and host, so the page is fetched from the
		// backend's own port with an empty body.
		return post(new URL(shadowOf(wv).getLastLoadedUrl()).getFile(), "");
	}
}
