package com.dalvotor.sys.pojo.search;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a people search.
 */
public class SearchResultResponse {

	List<SearchResult> users;

	/**
	 * Never null: an absent list becomes an empty one.
	 */
	public List<SearchResult> getUsers() {
		if (users == null) {
			users = new ArrayList<SearchResult>();
		}
		return users;
	}
}
