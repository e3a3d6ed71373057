package com.umeng.message;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Umeng push, an outside push service: enable() registers locally with a new id and
 * tells the callback; no network, and no message ever arrives.
 */
public class PushAgent {

	private static PushAgent instance;
	private boolean enabled;
	private String registrationId = "";

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable(IUmengRegisterCallback callback) {
		enabled = true;
		if (registrationId.length() == 0) {
			registrationId = UUID.randomUUID().toString();
		}
		if (callback != null) {
			// Called at once on the calling thread in this stub; Umeng calls back later, after its
			// server registers the device.
			callback.onRegistered(registrationId);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRegistered() {
		return registrationId.length() > 0;
	}

	public String getRegistrationId() {
		return registrationId;
	}
}
