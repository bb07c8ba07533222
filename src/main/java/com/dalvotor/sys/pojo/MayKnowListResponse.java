/*
 * Wraps a Contact list. getLikes never returns null and gives back a new empty list instead, which
 * is not stored.
 */
package com.dalvotor.sys.pojo;

import java.util.ArrayList;
import java.util.List;

public class MayKnowListResponse {
	List<Contact> likes;

	public List<Contact> getLikes() {
		return likes==null? new ArrayList<Contact>(): likes;
	}

	public void setLikes(List<Contact> likes) {
		this.likes = likes;
	}
	
}
