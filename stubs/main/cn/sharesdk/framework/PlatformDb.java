/*
 * Four user values, set once at construction and returned unchanged.
 */
package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's store of the signed-in user of one platform.
 */
public class PlatformDb {

	private final String userId;
	private final String userName;
	private final String userGender;
	private final String userIcon;

	public PlatformDb(String userId, String userName, String userGender, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userGender = userGender;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
