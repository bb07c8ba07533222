package com.dalvotor.sys.pojo;

/**
 * Sign-up with a third-party account: adds its id, platform, nickname and avatar to RegistInfo.
 */
public class ThirdRegistInfo extends RegistInfo {

	String thirdId;
	String thirdType;
	String nickname;
	String avatarUrl;

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public void setThirdType(String thirdType) {
		this.thirdType = thirdType;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
