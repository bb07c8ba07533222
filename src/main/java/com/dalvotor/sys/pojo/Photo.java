package com.dalvotor.sys.pojo;

import java.io.Serializable;

/**
 * One album picture: its id and the names of the full picture and its thumbnail. Local pictures
 * use the file path for both id and original. Travels in Serializable lists.
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = 1L;

	String imageId;
	String originalUrl;
	String thumbnailUrl;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
