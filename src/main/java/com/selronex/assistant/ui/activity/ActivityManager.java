/*
 * Keeps one shared stack of open activities, created on the first getInstance call; screens push
 * themselves and are finished and removed through popActivity.
 */
package com.selronex.assistant.ui.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的Activity栈：退出程序或退出登录时一次关闭全部
 */
public class ActivityManager {

	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 关闭并移出栈
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * 从栈顶开始关闭所有Activity
	 */
	public void popAllActivity() {
		// Each pass finishes the current top and removes it, so the loop ends once every pushed
		// activity is gone.
		while (!activityStack.isEmpty()) {
			popActivity(activityStack.peek());
		}
	}
}
