package com.dalvotor.sys.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as the log-on, sign-up and home page answers give it (Gson), held by
 * GaGaApplication and kept in the saved instance state. getImages and getGifts never return null:
 * an absent list becomes an empty one that is kept, so callers may call isEmpty and add on it.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	String gagaId;
	String pid;
	String username;
	String password;
	boolean isPassword;
	String nickname;
	String avatarUrl;
	String email;
	String mobileNumber;
	String genderId;
	String langId;
	String birthday;
	boolean isOpenAge;
	String height;
	String weight;
	String job;
	String interest;
	String signature;
	String countryId;
	String countryName;
	String imUser;
	String imPwd;
	int isUpload;
	int isTradePasswd;
	int firendCount;
	int likeCount;
	int giftCount;
	int imageCount;
	int zoneCount;
	ArrayList<String> images;
	List<String> gifts;
	String lastZoneContent;
	String lastZoneThumbnailUrl;
	String microblog;
	String facebook;
	String twitter;
	String qq;
	boolean isMsg;
	boolean isVoice;
	boolean isVibrate;
	int freeCharCount;
	int monthCharCount;
	String monthExpiryTime;
	int charPackageCount;
	int rewardPackageCount;
	int loginMethod;

	public String getGagaId() {
		return gagaId;
	}

	public String getPid() {
		return pid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Whether the account has a log-on password (as the server says); third-party and device
	 * accounts have none until one is set.
	 */
	public boolean isPassword() {
		return isPassword;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getGenderId() {
		return genderId;
	}

	public void setGenderId(String genderId) {
		this.genderId = genderId;
	}

	public String getLangId() {
		return langId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public boolean getIsOpenAge() {
		return isOpenAge;
	}

	public void setOpenAge(boolean isOpenAge) {
		this.isOpenAge = isOpenAge;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getImUser() {
		return imUser;
	}

	public String getImPwd() {
		return imPwd;
	}

	/**
	 * 1 once the user has uploaded an avatar.
	 */
	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * 1 once a wallet trade password is set.
	 */
	public int getIsTradePasswd() {
		return isTradePasswd;
	}

	public void setIsTradePasswd(int isTradePasswd) {
		this.isTradePasswd = isTradePasswd;
	}

	public int getFirendCount() {
		return firendCount;
	}

	public void setFirendCount(int firendCount) {
		this.firendCount = firendCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public int getZoneCount() {
		return zoneCount;
	}

	public void setZoneCount(int zoneCount) {
		this.zoneCount = zoneCount;
	}

	/**
	 * The latest album image names; an empty list (kept) when there are none.
	 */
	public ArrayList<String> getImages() {
		if (images == null) {
			images = new ArrayList<String>();
		}
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	/**
	 * Image names of the latest gifts received; an empty list (kept) when there are none.
	 */
	public List<String> getGifts() {
		if (gifts == null) {
			gifts = new ArrayList<String>();
		}
		return gifts;
	}

	public void setGifts(List<String> gifts) {
		this.gifts = gifts;
	}

	public String getLastZoneContent() {
		return lastZoneContent;
	}

	public void setLastZoneContent(String lastZoneContent) {
		this.lastZoneContent = lastZoneContent;
	}

	public String getLastZoneThumbnailUrl() {
		return lastZoneThumbnailUrl;
	}

	public void setLastZoneThumbnailUrl(String lastZoneThumbnailUrl) {
		this.lastZoneThumbnailUrl = lastZoneThumbnailUrl;
	}

	public String getMicroblog() {
		return microblog;
	}

	public void setMicroblog(String microblog) {
		this.microblog = microblog;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * Push notifications on or off.
	 */
	public boolean isMsg() {
		return isMsg;
	}

	public void setMsg(boolean isMsg) {
		this.isMsg = isMsg;
	}

	public boolean isVoice() {
		return isVoice;
	}

	public void setVoice(boolean isVoice) {
		this.isVoice = isVoice;
	}

	public boolean isVibrate() {
		return isVibrate;
	}

	public void setVibrate(boolean isVibrate) {
		this.isVibrate = isVibrate;
	}

	public int getFreeCharCount() {
		return freeCharCount;
	}

	public void setFreeCharCount(int freeCharCount) {
		this.freeCharCount = freeCharCount;
	}

	public int getMonthCharCount() {
		return monthCharCount;
	}

	public void setMonthCharCount(int monthCharCount) {
		this.monthCharCount = monthCharCount;
	}

	public String getMonthExpiryTime() {
		return monthExpiryTime;
	}

	public void setMonthExpiryTime(String monthExpiryTime) {
		this.monthExpiryTime = monthExpiryTime;
	}

	public int getCharPackageCount() {
		return charPackageCount;
	}

	public void setCharPackageCount(int charPackageCount) {
		this.charPackageCount = charPackageCount;
	}

	public int getRewardPackageCount() {
		return rewardPackageCount;
	}

	public void setRewardPackageCount(int rewardPackageCount) {
		this.rewardPackageCount = rewardPackageCount;
	}

	/**
	 * How the user logged on, as UserLoginInfo's loginmethod: 1 GaGa id, 2 device, 3 third party,
	 * 4 phone, 5 email, 6 user name.
	 */
	public void setLoginMethod(int loginMethod) {
		this.loginMethod = loginMethod;
	}
}
