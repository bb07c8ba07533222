package com.dalvotor.sys.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One post (zone) of the news feed, as the zone lists give it (Gson), or built locally while it
 * uploads. Parcelable: writeToParcel and the Parcel constructor handle the same fields in the same
 * order. getImages, getLikes and getComments never return null: an absent list becomes an empty
 * one that is kept, so callers may add to it.
 */
public class NewsObj implements Parcelable {

	String zoneId;
	String gagaId;
	String nickname;
	String avatarUrl;
	String content;
	String translationContent;
	String translationContentFinished;
	String location;
	String time;
	int isLiked;
	List<String> images;
	List<Contact> likes;
	List<Comment> comments;
	boolean isUploading;

	public NewsObj() {
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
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

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTranslationContent() {
		return translationContent;
	}

	public void setTranslationContent(String translationContent) {
		this.translationContent = translationContent;
	}

	/**
	 * "0" while a translation is on its way, "1" when it has arrived.
	 */
	public String getTranslationContentFinished() {
		return translationContentFinished;
	}

	public void setTranslationContentFinished(String translationContentFinished) {
		this.translationContentFinished = translationContentFinished;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 1 when the current user likes this post.
	 */
	public int getIsLiked() {
		return isLiked;
	}

	public void setIsLiked(int isLiked) {
		this.isLiked = isLiked;
	}

	public List<String> getImages() {
		if (images == null) {
			images = new ArrayList<String>();
		}
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<Contact> getLikes() {
		if (likes == null) {
			likes = new ArrayList<Contact>();
		}
		return likes;
	}

	public void setLikes(List<Contact> likes) {
		this.likes = likes;
	}

	public List<Comment> getComments() {
		if (comments == null) {
			comments = new ArrayList<Comment>();
		}
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * True for a post made here whose pictures are still uploading.
	 */
	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.zoneId);
		dest.writeString(this.gagaId);
		dest.writeString(this.nickname);
		dest.writeString(this.avatarUrl);
		dest.writeString(this.content);
		dest.writeString(this.translationContent);
		dest.writeString(this.translationContentFinished);
		dest.writeString(this.location);
		dest.writeString(this.time);
		dest.writeInt(this.isLiked);
		dest.writeStringList(this.images);
		dest.writeTypedList(this.likes);
		dest.writeTypedList(this.comments);
		dest.writeByte(this.isUploading ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads back in exactly the order writeToParcel writes.
	 */
	protected NewsObj(Parcel in) {
		this.zoneId = in.readString();
		this.gagaId = in.readString();
		this.nickname = in.readString();
		this.avatarUrl = in.readString();
		this.content = in.readString();
		this.translationContent = in.readString();
		this.translationContentFinished = in.readString();
		this.location = in.readString();
		this.time = in.readString();
		this.isLiked = in.readInt();
		this.images = in.createStringArrayList();
		this.likes = in.createTypedArrayList(Contact.CREATOR);
		this.comments = in.createTypedArrayList(Comment.CREATOR);
		this.isUploading = in.readByte() != 0;
	}

	public static final Creator<NewsObj> CREATOR = new Creator<NewsObj>() {
		@Override
		public NewsObj createFromParcel(Parcel source) {
			return new NewsObj(source);
		}

		@Override
		public NewsObj[] newArray(int size) {
			return new NewsObj[size];
		}
	};
}
