/*
 * Shows the help layout; as a BaseActivity it joins the ActivityManager stack when created.
 */
package com.selronex.assistant.ui.activity;

import android.os.Bundle;

import com.selronex.assistant.R;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);
	}
}
