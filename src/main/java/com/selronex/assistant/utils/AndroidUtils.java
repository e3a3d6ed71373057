/*
 * Gathers static Android helpers for toasts and alert dialogs, and typed get, save and delete
 * calls against one private shared-preferences file named by Constant. It also queries the device
 * id, running services, screen size and current time, and moves focus to a view. Every preference
 * helper reopens the file on each call, skips an empty or null key, and writes with commit, which
 * saves synchronously on the calling thread. Getters fall back to fixed defaults when the key is
 * empty or the entry is absent.
 */
package com.selronex.assistant.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.selronex.assistant.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AndroidUtils {
	static Context contxt;
	private static SharedPreferences mShareConfig;

	public static void Toast(Context context, String text) {
		// The exact text "querying data" is suppressed and any other string is shown; a null text
		// throws here.
		if (!text.equals("querying data")) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showMessageAlert(Context context, String title,
			String message, AlertDialog dialog) {

		contxt = context;
		AlertDialog.Builder build = new AlertDialog.Builder(contxt);
		build.setTitle(title);
		build.setMessage(message);
		// The only button just dismisses, so the alert is informational.
		build.setPositiveButton("confirm",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface di, final int i) {
						di.dismiss();
					}
				});
		build.create().show();
	}

	public static void CustToast(Context context, String text) {
		Toast(context, text);
	}

	public static void CustIdToast(Context context, int textId) {
		ToastMsg(context, textId);
	}

	/**
	 * Shows the toast anchored by the given Gravity flags with zero x and y offsets.
	 */
	public static void Toast(Context context, String msg, int gravity) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void ToastMsg(Context context, int resID) {
		Toast toast = Toast.makeText(context, resID, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static AlertDialog showAlert(Context context, String title,
			View view, String ok, String cancel, DialogInterface.OnClickListener lOk,
			DialogInterface.OnClickListener lCancel) {
		// Showing a dialog for an Activity that is finishing can fail because its window is going
		// away. In that case null is returned, and callers must allow for it.
		if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
			return null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(ok, lOk);
		builder.setNegativeButton(cancel, lCancel);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	public static void deleteStringByKey(Context context, String key) {
		if (!TextUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				mShareConfig.edit().remove(key).commit();
			}
		}
	}

	/**
	 * An empty or null key gives null, while a missing stored entry gives an empty string.
	 */
	public static String getStringByKey(Context context, String key) {
		String value = null;
		if (!TextUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getString(key, "");
			}
		}
		return value;
	}

	/**
	 * -1 marks both an empty key and a missing entry, so neither can be told apart from a stored
	 * -1.
	 */
	public static int getIntByKey(Context context, String key) {
		int value = -1;
		if (!TextUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getInt(key, -1);
			}
		}
		return value;
	}
	public static boolean getBooleanByKey(Context context, String key) {
		boolean value = false;
		if (!TextUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getBoolean(key, false);
			}
		}
		return value;

	}
	/**
	 * Works like getBooleanByKey except that both fallbacks are true, for flags that default to
	 * on.
	 */
	public static boolean getBooleanByKey2(Context context, String key) {
		boolean value = true;
		if (!TextUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				value = mShareConfig.getBoolean(key, true);
			}
		}
		return value;

	}

	/**
	 * Returns the value passed in whether or not it was written; an empty key writes nothing.
	 */
	public static boolean saveBooleanByKey(Context context, String key,
			boolean value) {
		if (!TextUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				SharedPreferences.Editor edit = mShareConfig.edit();
				edit.putBoolean(key, value);
				edit.commit();
			}
		}
		return value;
	}
	
	public static void saveStringByKey(Context context, String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				SharedPreferences.Editor edit = mShareConfig.edit();
				edit.putString(key, value);
				edit.commit();
			}
		}
	}

	public static void saveIntByKey(Context context, String key, int value) {
		if (!TextUtils.isEmpty(key)) {
			mShareConfig = context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME,
					Context.MODE_PRIVATE);
			if (mShareConfig != null) {
				SharedPreferences.Editor edit = mShareConfig.edit();
				edit.putInt(key, value);
				edit.commit();
			}
		}
	}

	@SuppressWarnings("static-access")
	public static String getImeiId(Context contenxt) {
		TelephonyManager telephonyManager = (TelephonyManager) contenxt
				.getSystemService(contenxt.TELEPHONY_SERVICE);
		String imei_id = telephonyManager.getDeviceId();
		return imei_id;
	}

	/**
	 * 查看某个服务是否正在运行
	 * 
	 * @param servicePackageName
	 *            服务的完整类名（包名加类名）
	 * @return 是否运行
	 */
	public static boolean isServiceAlive(Context context,
			String servicePackageName) {
		// 通过活动管理器获得正在运行的服务
		ActivityManager am = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);

		// Only the first 30 services the system reports are checked, each compared by its full
		// class name.
		ArrayList<ActivityManager.RunningServiceInfo> rsi = (ArrayList<ActivityManager.RunningServiceInfo>) am
				.getRunningServices(30);
		for (int i = 0; i < rsi.size(); i++) {
			if (rsi.get(i).service.getClassName().toString()
					.equals(servicePackageName)) {
				// 将正在运行的服务名与指定的服务名相比较
				// 如果相等说明指定的服务已经存在，返回true
				return true;
			}
		}
		return false;
	}

	/**
	 * Index 0 holds the width and index 1 the height, both in pixels of the default display.
	 */
	public static int[] getScreenWidthHeigth(Activity activity) {
		int[] displayMerics = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		displayMerics[0] = screenWidth;
		displayMerics[1] = screenHeight;
		return displayMerics;
	}

	public static String getSystemTime() {
		// Formats the current local time as year-month-day hours:minutes:seconds on a 24-hour
		// clock, with a new formatter on each call.
		SimpleDateFormat myFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());

		return myFormatter.format(curDate);
	}

	/**
	 * The view is made focusable by both keys and touch before focus is requested, since a view
	 * that cannot take focus refuses the request.
	 */
	public static void setFocused(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.requestFocusFromTouch();
	}
}
