/*
 * Holds process-wide state: the logged-in User, which carries the cookie store that other screens
 * reuse, the UserInfo, the first-login flag and a list of activities. The static instance is
 * assigned in the constructor, so getInstance returns null until the system creates the
 * application object.
 */
package com.talvavel.app;

import android.app.Activity;
import android.app.Application;

import com.talvavel.domian.User;
import com.talvavel.domian.UserInfo;

import java.util.ArrayList;

/**
 * The application object. getInstance() returns this same object, so it is interchangeable with
 * (rrfApp) getApplication(). Every BaseActivity adds itself to the activity list when constructed.
 */
public class rrfApp extends Application {
	private static rrfApp instance;
	private ArrayList<Activity> activitys = new ArrayList<Activity>();
	private User user;
	private UserInfo userInfo;
	// 是否第一次登录: SplashActivity auto-logs in only while this is true
	public boolean isfirstLogin = true;

	public rrfApp() {
		instance = this;
	}

	public static rrfApp getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activitys.add(activity);
	}

	public ArrayList<Activity> getActivitys() {
		return activitys;
	}

	/**
	 * 退出程序: finishes every activity held; the process itself is left running.
	 */
	public void exit() {
		for (Activity activity : activitys) {
			activity.finish();
		}
		// The list is cleared after finishing each activity, so a later exit does not call finish
		// on them again.
		activitys.clear();
	}

	public User getCurrentUser() {
		// Null until LoginActivity stores a user after a successful login; screens that read the
		// user or its cookie store depend on that.
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
