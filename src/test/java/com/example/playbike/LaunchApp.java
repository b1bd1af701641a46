/*
 * Runs as a single JUnit test from main: one loop bounded in real time builds each activity the
 * app starts, advances the main looper, and prints and photographs each screen. The list of
 * screens reached gives the number each screenshot's file name begins with.
 */
package com.example.playbike;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.talvavel.utils.PrefUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host's part of starting the app: creates the manifest's LAUNCHER activity under
 * Robolectric, runs the main looper as (real) time passes, follows every activity started,
 * prints each screen reached with its visible texts and saves a screenshot to target/screens/.
 * Run by the README's start command (mvn -q test-compile exec:java ...); not part of the test suite.
 * -Dapp.seconds=N how long to run (20); -Dapp.username / -Dapp.password: an account saved by an
 * earlier session, as the app's own prefs would hold it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Saves the account under the preference keys the login screen writes, so the app starts
		// as after an earlier login; a missing password is stored as empty.
		if (System.getProperty("app.username") != null) {
			PrefUtils.setString(app, "http://bikeme.duapp.com/Loginusername", System.getProperty("app.username"));
			PrefUtils.setString(app, "http://bikeme.duapp.com/Loginpsw", System.getProperty("app.password", ""));
		}
		// Resolves the manifest's LAUNCHER activity for this package and makes the intent
		// explicit, since the loop loads every activity class by the intent's component name.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app, info.activityInfo.name);
		File dir = new File("target/screens");
		dir.mkdirs();
		List<Activity> screens = new ArrayList<>();
		Intent next = launch;
		// app.seconds gives the run time, 20 s unless set: 20 puts the end 20000 ms away.
		long end = System.currentTimeMillis() + 1000L * Long.getLong("app.seconds", 20);
		while (System.currentTimeMillis() < end) {
			if (next != null) {
				// Each started intent is built into its activity and taken through create, start
				// and resume by setup().
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(cls, next).setup().get();
				screens.add(activity);
				ShadowLooper.idleMainLooper();
				// Numbered by order of arrival: the first screen goes to 01-<simple class
				// name>.png.
				show(activity, new File(dir, String.format("%02d-%s.png", screens.size(), cls.getSimpleName())));
			}
			// Sleeping in real time lets worker threads progress; the looper then runs tasks due
			// within the next 100 ms, such as delayed posts.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			// Takes one started intent per pass, or null; several starts are handled one per pass.
			next = Shadows.shadowOf(app).getNextStartedActivity();
		}
	}

	/** Prints the screen's visible texts and saves its screenshot. */
	private static void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println("LaunchApp: screen " + activity.getClass().getName() + " " + texts);
		// createBitmap refuses a zero width or height, so a view not yet laid out still gets a 1×1
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("LaunchApp: screenshot " + png);
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts are gathered depth-first in child order, empty ones left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(LaunchApp.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		// Prints OK or FAILED after any failure traces.
		System.out.println("LaunchApp: " + (result.wasSuccessful() ? "OK" : "FAILED"));
		// Robolectric leaves a non-daemon main thread behind; exec:java would wait for it forever
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
