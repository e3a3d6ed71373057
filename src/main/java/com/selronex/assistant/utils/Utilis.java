/*
 * Starts an activity by explicit class; no new-task flag is added, so an Activity context is
 * expected.
 */
package com.selronex.assistant.utils;

import android.content.Context;
import android.content.Intent;

public class Utilis {

	/**
	 * 跳转到指定Activity
	 */
	public static void goToActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}
}
