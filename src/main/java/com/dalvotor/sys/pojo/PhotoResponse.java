package com.dalvotor.sys.pojo;

import java.util.List;

/**
 * One page of a user's album.
 */
public class PhotoResponse {

	List<Photo> images;

	/**
	 * May return null. Gson fills it with an ArrayList, which callers cast to.
	 */
	public List<Photo> getImages() {
		return images;
	}
}
