/*
 * Reports the soft keyboard showing or hiding by watching this layout's height in onSizeChanged,
 * and passes one of the three state constants to the registered listener.
 */
package com.selronex.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 通过布局高度的变化判断软键盘的显示和隐藏
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_INIT = -1;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		onKeyboardStateChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without a listener nothing is reported, so the listener must be set before the first
		// layout to receive the initial state.
		if (onKeyboardStateChangedListener == null) {
			return;
		}
		// 第一次布局为初始化；高度变小说明键盘弹出，变大说明键盘收起
		if (oldh == 0) {
			onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
		} else if (h < oldh) {
			onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
		} else if (h > oldh) {
			onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
		}
	}

	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}
}
