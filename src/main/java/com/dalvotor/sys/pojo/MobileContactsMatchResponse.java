/*
 * Splits matched contacts into two Contact lists, signups and unsignups. Both getters return null
 * when a list was never set, because neither one maps null.
 */
package com.dalvotor.sys.pojo;

import java.util.List;

public class MobileContactsMatchResponse {
	List<Contact> signups;
	List<Contact> unsignups;

	public List<Contact> getSignups() {
		return signups;
	}

	public void setSignups(List<Contact> signups) {
		this.signups = signups;
	}

	public List<Contact> getUnsignups() {
		return unsignups;
	}

	public void setUnsignups(List<Contact> unsignups) {
		this.unsignups = unsignups;
	}

}
