/*
 * Opens the feedback screen for a logged-in user with a finished workout in the extras, checks
 * what it shows, waits for the upload and confirms the backend stored the record.
 */
package com.talvavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.app.rrfApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends AppTestBase {

	@Test
	public void showsAndSubmitsTheWorkout() {
		MainActivity main = loggedIn();
		String phone = rrfApp.getInstance().getCurrentUser().getUsername();
		Intent intent = new Intent(main, FeedBackActivity.class).putExtra("title", "自由训练").putExtra("calorie", "12.5").putExtra("mileage", "3.2")
				.putExtra("time", "10.5").putExtra("time1", 630).putExtra("id", "0");
		FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
		// time1 is in seconds: 630 is 10 minutes 30 seconds, shown as 00:10:30.
		assertEquals("00:10:30", ((TextView) feedBack.findViewById(R.id.tv_time_feedbackactivity)).getText().toString());
		assertEquals("12.5", ((TextView) feedBack.findViewById(R.id.tv_calorie_feedbackactivity)).getText().toString());
		// No click is made, so the upload starts on its own once the screen is created.
		await("the answer", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The backend's record page lists the workout in table cells; mileage 3.2 appears as 3.20.
		assertTrue(post("/test/jquerymobile.html", "username=" + phone + "&password=" + PSW).contains("<td>自由训练</td><td>12.5</td><td>3.20</td><td>10.5</td>"));
		feedBack.findViewById(R.id.tv_finish_feedbackactivity).performClick();
		assertTrue(feedBack.isFinishing());
	}
}
