/*
 * A ListView used in popup layouts, with only the two-argument constructor that layout inflation
 * calls.
 */
package com.selronex.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 弹窗中的列表，由布局文件生成
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
