package cn.sharesdk.instagram;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Instagram platform (see Platform).
 */
public class Instagram extends Platform {

	public static final String NAME = "Instagram";

	public Instagram(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
