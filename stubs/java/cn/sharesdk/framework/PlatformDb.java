/*
 * Stand-in for ShareSDK's PlatformDb (not served): the signed-in account of one platform, kept for
 * the life of the process. Empty (null user id) until the platform has been authorised.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName;
	private String userId;
	private String userName;
	private String userGender;
	private String userIcon;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/** "m" or "f", as the platforms give it. */
	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}

	void set(String userId, String userName, String userGender, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userGender = userGender;
		this.userIcon = userIcon;
	}

	void clear() {
		set(null, null, null, null);
	}
}
