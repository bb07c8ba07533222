/*
 * Plain holder for one zone message: mid, zoneId, zContent, zimage, the author's gagaId, nickname
 * and avatar, cContent, a time string and the int flags isPraise and isread. Getters return the
 * fields as stored, so unset strings are null and the flags default to 0.
 */
package com.dalvotor.sys.pojo;

public class ZoneMessage {
	String mid;
	String zoneId;
	String zContent;
	String zimage;
	String gagaId;
	String nickname;
	String avatar;
	String cContent;
	String time;
	int isPraise;
	int isread;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	/**
	 * Keeping the lowercase z right after get and set keeps the derived JavaBeans property name as
	 * zContent. Renaming to getZContent would change that name to ZContent.
	 */
	public String getzContent() {
		return zContent;
	}

	public void setzContent(String zContent) {
		this.zContent = zContent;
	}

	public String getZimage() {
		return zimage;
	}

	public void setZimage(String zimage) {
		this.zimage = zimage;
	}

	public String getGagaId() {
		return gagaId;
	}

	public void setGagaId(String gagaId) {
		this.gagaId = gagaId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getcContent() {
		return cContent;
	}

	public void setcContent(String cContent) {
		this.cContent = cContent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

}
