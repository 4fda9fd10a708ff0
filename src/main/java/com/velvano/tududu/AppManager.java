package com.velvano.tududu;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The activities opened so far, to finish the last one or all of them.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束最后加入的 Activity */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** 退出应用：结束所有 Activity */
	public void exitApp(Context context) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
