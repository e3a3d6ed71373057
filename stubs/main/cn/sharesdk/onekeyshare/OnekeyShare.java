package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for ShareSDK's share screen, an outside share service: it keeps nothing and shows
 * nothing.
 */
public class OnekeyShare {

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
	}
}
