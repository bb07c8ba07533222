/*
 * Holds one group member's profile and in-group data, and most String getters return "" instead of
 * null, so callers can use the values without null checks. The displayed group nickname falls back
 * to the plain nickname. The sort key is derived from that displayed name through Util.getSortKey.
 */
package com.dalvotor.sys.pojo;

import com.dalvotor.sys.util.Util;

public class GroupMember {
	String gagaId;

	String avatarUrl;// 头像

	String nickname;// 昵称

	String countryId;// 国家id

	String genderId;// 男女

	String imUser;// 用户名

	String langId;// 语言id
	
	int memberRank;// 成员级别
	
	String groupNickName;// 群昵称
	
	String joinTime;// 加入时间

	String sortKey;
	

	public String getGagaId() {
		return gagaId==null? "":gagaId;
	}

	public void setGagaId(String gagaId) {
		this.gagaId = gagaId;
	}

	public String getAvatarUrl() {
		return avatarUrl==null? "":avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getNickname() {
		return nickname==null? "":nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCountryId() {
		return countryId==null?"":countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getGenderId() {
		return genderId==null?"":genderId;
	}

	public void setGenderId(String genderId) {
		this.genderId = genderId;
	}

	public String getImUser() {
		return imUser==null?"":imUser;
	}

	public void setImUser(String imUser) {
		this.imUser = imUser;
	}

	public String getLangId() {
		return langId==null? "" :langId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	public int getMemberRank() {
		return memberRank;
	}

	public void setMemberRank(int memberRank) {
		this.memberRank = memberRank;
	}

	/**
	 * Example: with groupNickName null and nickname "Ann", this returns "Ann"; with both null it
	 * returns "". A group nickname that has been set always wins, even when it is empty.
	 */
	public String getGroupNickName() {
		return groupNickName==null? (nickname==null?"" : nickname) : groupNickName;
	}

	public void setGroupNickName(String groupNickName) {
		this.groupNickName = groupNickName;
	}

	public String getJoinTime() {
		return joinTime==null? "" :joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}
	
	/**
	 * This is recomputed on every call from getGroupNickName, so it follows changes to either
	 * nickname without a setter of its own.
	 */
	public String getSortKey() {
		return Util.getSortKey(getGroupNickName());
	}

}
