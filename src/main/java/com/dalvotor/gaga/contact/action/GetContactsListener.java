package com.dalvotor.gaga.contact.action;

import android.os.Message;

/**
 * Implementers tell results apart by msg.what. msg.obj carries a List<Contact>.
 */
public interface GetContactsListener {

	/**
	 * @Description: 获取联系人成功
	 * @return: void
	 */
	void onSucess(Message msg);

	/**
	 * @Description: 获取联系人失败
	 * @return: void
	 */
	void onFail();
}
