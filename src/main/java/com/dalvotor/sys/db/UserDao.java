/*
 * Forwards saving of UserLoginInfo and deletion of the current user's record to the GaGaDBManager
 * singleton, initialised with the Context on construction.
 */
package com.dalvotor.sys.db;

import android.content.Context;

import com.dalvotor.sys.pojo.UserLoginInfo;

public class UserDao {
	public UserDao(Context context){
		GaGaDBManager.getInstance().onInit(context);;
	}
	
	public void saveLoginInfo(UserLoginInfo info){
		GaGaDBManager.getInstance().saveLoginInfo(info);
	}
	
	public void deleteCurrentUserInfo(){
		GaGaDBManager.getInstance().deleteCurrentUserInfo();
	}
}
