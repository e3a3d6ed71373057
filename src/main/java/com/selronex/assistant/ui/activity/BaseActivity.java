/*
 * Base activity whose onCreate registers every instance on the shared ActivityManager stack after
 * the platform's own creation.
 */
package com.selronex.assistant.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 账户界面的基类：创建时加入ActivityManager
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
	}
}
