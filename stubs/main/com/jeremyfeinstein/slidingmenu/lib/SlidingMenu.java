package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no package registry serves. The menu view stays laid
 * out behind the content, as wide as the part that the content leaves free (the width less the
 * behind offset); toggle() slides the content aside to show the menu and back again.
 * Shadow, fade and swiping are left out: toggle() is the way to open the menu.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View mContent;
	private View mMenu;
	private int mBehindOffset;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content);
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		addView(menu, 0);
		layoutMenu();
	}

	/** The part of the content that stays in view while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		layoutMenu();
	}

	private void layoutMenu() {
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
			mMenu.requestLayout();
		}
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}

	/**
	 * Jumps at once in this stub, while SlidingMenu's toggle() animates the slide.
	 */
	public void toggle() {
		mMenuShowing = !mMenuShowing;
		mContent.setTranslationX(mMenuShowing ? getWidth() - mBehindOffset : 0);
	}
}
