package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK, an outside sign-in and share service. No user is signed in to any
 * platform unless a test's own call to signIn() puts one there.
 */
public class ShareSDK {

	static final Map<String, PlatformDb> signedIn = new HashMap<String, PlatformDb>();

	/**
	 * Does nothing in this stub; ShareSDK's initSDK sets the SDK up before platforms are used.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK() {
	}

	/** For tests: the user that the platform's client app would sign in; null signs out. */
	public static void signIn(String platformName, PlatformDb user) {
		if (user == null) {
			signedIn.remove(platformName);
		} else {
			signedIn.put(platformName, user);
		}
	}
}
