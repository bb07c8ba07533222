/*
 * Wraps a list of Active entries; the list stays null until setActionList is called.
 */
package com.dalvotor.sys.pojo;

import java.util.List;

public class ActiveResponse {
	
	List<Active> actionList;

	public List<Active> getActionList() {
		return actionList;
	}

	public void setActionList(List<Active> actionList) {
		this.actionList = actionList;
	}
}
