package com.dalvotor.sys.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of groups (mine, recommended or found). Cached with Util.saveObject, so Serializable.
 */
public class GroupResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	ArrayList<Group> list;

	/**
	 * Never null: an absent list becomes an empty one.
	 */
	public ArrayList<Group> getList() {
		if (list == null) {
			list = new ArrayList<Group>();
		}
		return list;
	}
}
