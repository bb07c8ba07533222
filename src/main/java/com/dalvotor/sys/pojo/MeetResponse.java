/*
 * Wraps the users Contact list. getUsers returns a new, unstored empty list instead of null.
 */
package com.dalvotor.sys.pojo;

import java.util.ArrayList;
import java.util.List;

public class MeetResponse {
	List<Contact> users;

	public List<Contact> getUsers() {
		return users==null? new ArrayList<Contact>() : users;
	}

	public void setUsers(List<Contact> users) {
		this.users = users;
	}
	
}
