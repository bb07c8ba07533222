package com.dalvotor.gaga.me.action;

/**
 * Hands a loaded bean back to the screen that asked for it: MyPageAction passes the User,
 * PeoplePageAction the Contact, and both pass null when loading failed.
 */
public interface ReturnJaveBeanListenr {

	void ReturnEnity(Object obj);
}
