package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a ShareSDK platform. showUser() answers on the main thread: with the user that
 * ShareSDK.signIn() put there, onComplete(ACTION_USER_INFOR) after storing it as authorised; with
 * none, onCancel. removeAccount() forgets the authorisation.
 */
public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	private static final Map<String, PlatformDb> authorized = new HashMap<String, PlatformDb>();
	private static final PlatformDb NOBODY = new PlatformDb(null, null, null, null);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		PlatformDb db = authorized.get(getName());
		return db == null ? NOBODY : db;
	}

	public boolean isValid() {
		return authorized.containsKey(getName());
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored in this stub; in ShareSDK, SSOSetting(true) stops sign-in from going through the
	 * platform's own client app.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				PlatformDb user = ShareSDK.signedIn.get(getName());
				if (listener == null) {
					return;
				}
				if (user == null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				authorized.put(getName(), user);
				HashMap<String, Object> result = new HashMap<String, Object>();
				result.put("id", user.getUserId());
				result.put("nickname", user.getUserName());
				listener.onComplete(Platform.this, ACTION_USER_INFOR, result);
			}
		});
	}

	public void removeAccount() {
		authorized.remove(getName());
	}
}
