package com.dalvotor.sys.pojo;

import java.util.List;

/**
 * The members of one group.
 */
public class GroupMembersInfoResponse {

	List<GroupMember> list;

	/**
	 * May return null; callers check.
	 */
	public List<GroupMember> getList() {
		return list;
	}
}
