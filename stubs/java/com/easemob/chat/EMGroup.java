/* Stand-in for the Easemob IM SDK's EMGroup (not served): a group of the in-process IM, with its
 * id, name, owner, members and the members who blocked its messages (kept by EMGroupManager). */
package com.easemob.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup {

	private final String groupId;
	String groupName;
	String owner;
	final Set<String> members = new LinkedHashSet<String>();
	final Set<String> blockedBy = new LinkedHashSet<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
