/*
 * Process-wide application object: onCreate stores itself for getInstance and saves the installed
 * version name into preferences under Constant.VERSION_NAME. getInstance returns null until
 * onCreate has run.
 */
package com.selronex.assistant.application;

import android.app.Application;
import android.content.pm.PackageManager;

import com.selronex.assistant.constant.Constant;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.utils.AndroidUtils;
import com.umeng.message.IUmengRegisterCallback;

public class MyApplication extends Application {

	private static MyApplication instance;
	/** 切换语言后重启MainActivity时打开设置页面 */
	public static boolean isLanguageSetting = false;

	/** 友盟推送注册回调 */
	public static IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			// Only logs the registration id it is given.
			Logs.v("========友盟推送注册成功=========" + registrationId);
		}
	};

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 保存软件版本号，关于页面和位置上报读取
		try {
			// Reading the app's own package normally succeeds; on NameNotFoundException the trace
			// is printed and no version is saved.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			AndroidUtils.saveStringByKey(this, Constant.VERSION_NAME, versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
