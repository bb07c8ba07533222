/*
 * Fetches the signed-in user's friend list, pending friend requests, customer-service contacts and
 * "may know" suggestions from the remote API. Friend lists are written to the local ContactDao
 * database on a background task, together with the mark number from the reply, and an
 * OnCompleteListener is told once the write ends. Service contacts are cached as JSON in
 * SharedPreferences under the user's language id and read back by getServiceList. The other
 * lookups hand their list to a GetContactsListener inside a Message whose what field tags the kind
 * of result.
 */
package com.dalvotor.gaga.contact.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.common.OnCompleteListener;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.FriendListResponse;
import com.dalvotor.sys.pojo.MayKnowListResponse;
import com.dalvotor.sys.util.L;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContactAction extends BaseAction {

	/**
	 * Local contact store; the mark-number lookup and every database save in this class go through
	 * this one instance.
	 */
	private ContactDao dao ;
	
	public ContactAction(Context context) {
		super(context);
		dao = new ContactDao(context);
	}
	
	/**
	 * @Description: 获取申请好友列表
	 * @param: @param listener
	 * @return: void
	 */
	public void getApplyContacts(final GetContactsListener listener) {
		// The request is keyed by the signed-in user's id, read from the application singleton on
		// each call.
		String gaga_id = GaGaApplication.getInstance().getUser_2().getGagaId();
		api.FriendRequestList(gaga_id, new ApiCallback<FriendListResponse>() {

			@Override
			public void onSucess(int code, FriendListResponse obj) {
				if (code==0) {
					List<Contact> list = obj.getFriends();
					Message msg;
					msg = Message.obtain();
					// what is 3 here, distinct from the 1 and 4 set by the other
					// GetContactsListener results in this class.
					msg.what = 3;
					msg.obj = list;
					
					if (listener!=null) {
						listener.onSucess(msg);
					}

				}
			}

			@Override
			public void onFailure(int errorType) {
			}
		});
	}
	
	/**
	 * @Description: ******************调用远程服务端接口获取好友列表*********************
	 */
	public void getNetContactList(final OnCompleteListener listener) {

		final String gaga_id = GaGaApplication.getInstance().getUser_2().getGagaId();
		// The mark number saved with the previous friend list is sent with the request, and the
		// mark number in the reply is saved with the new list, so each call passes on the value
		// from the last save.
		long markNum = dao.getFriendMarkNumber(gaga_id);
		api.FriendList(gaga_id, markNum, new ApiCallback<FriendListResponse>() {
			
			@Override
			public void onSucess(int code, FriendListResponse obj) {
				if (code == 0) {
					try {
						List<Contact> list = obj.getFriends();
						long markNum = obj.getMarkNum();
						// The listener fires only after the database write has finished, not when
						// the reply arrives.
						saveContactsToDb(dao, list, markNum, listener);

					} catch (Exception e) {
						L.e("",e);
					}
				}
			}
		});
	}
	
	/**
	 * @Description: 获取全部好友列表
	 * @param: @param listener
	 */
	public void getNetAllContactList(final OnCompleteListener listener) {

		final String gaga_id = GaGaApplication.getInstance().getUser_2().getGagaId();
		// Sends 0 instead of the stored mark number; the rest follows the same save path as
		// getNetContactList, so the reply's mark number still replaces the stored one.
		api.FriendList(gaga_id, 0L, new ApiCallback<FriendListResponse>() {
			
			@Override
			public void onSucess(int code, FriendListResponse obj) {
				if (code == 0) {
					try {
						List<Contact> list = obj.getFriends();
						long markNum = obj.getMarkNum();
						saveContactsToDb(dao, list, markNum, listener);

					} catch (Exception e) {
						L.e("",e);
					}
				}
			}
		});
	}
	
	
	
	/**
	 * @Description: ******************获取本地联系人列表*********************
	 * @return
	 */
	public List<Contact> getLocalContactList() {
		List<Contact> list = dao.getContactList();
		// Callers never get null: a null from the DAO becomes an empty list.
		if (list==null) {
			list = new ArrayList<Contact>();
		}
		
		return list;
	}
	

	
	/**
	 * @Description: **************************异步存储联系人************************************** 
	 */
	protected void saveContactsToDb(final ContactDao dao, final List<Contact> contacts,final long markNum,final OnCompleteListener listener) {
		// doInBackground runs the DAO write off the main thread, and onPostExecute runs on the
		// main thread after it returns, so the listener may update views.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				dao.saveContactList(contacts,markNum);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (listener != null) {
					listener.onComplete();
				}
			}
		}.execute();
	}
	
	
	/**
	 * @Description: ***********************************保存客服列表*********************************
	 */
	protected void saveServiceList(List<Contact> list) {

		try {
			Gson gson = new Gson();
			String json = gson.toJson(list);
			
			// getServiceList reads the same file and the same language-id key, so a change to
			// either must be made in both methods.
			SharedPreferences sp = context.getSharedPreferences("service_list", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(GaGaApplication.getInstance().getUser_2().getLangId(), json);
			// commit writes synchronously on the calling thread before returning.
			editor.commit();
			
		} catch (Exception e) {
			L.e("",e);
		}
	}
	
	/**
	 * @Description: *************************调用远程接口获取客服列表**************************
	 * @param listener
	 */
	public void getNetServiceList(final GetContactsListener listener) {
		
		String lang_id = GaGaApplication.getInstance().getUser_2().getLangId();
		api.FriendService(lang_id, new ApiCallback<FriendListResponse>() {
			
			@Override
			public void onSucess(int code, FriendListResponse obj) {
				if(code==0&&obj!=null){
					//存储本地
					saveServiceList(obj.getFriends());
					//回调
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj= obj.getFriends();
					// The list is stored before the listener runs, so a getServiceList call made
					// inside the callback already sees it.
					listener.onSucess(msg);
				}
			}
		});
	}
	
	/**
	 * @Description: ************************获取本地客服列表****************************
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Contact> getServiceList(){
		List<Contact> serviceList = null;
		try {
			SharedPreferences sp = context.getSharedPreferences("service_list", Context.MODE_PRIVATE);
			String json = sp.getString(GaGaApplication.getInstance().getUser_2().getLangId(), "");
			Type type = new TypeToken<List<Contact>>() {}.getType(); 
			Gson gson = new Gson();
			// Only an exception while reading or parsing swaps in an empty list; otherwise Gson's
			// result is returned as is.
			serviceList = gson.fromJson(json, type);
		} catch (Exception e) {
			L.e("",e);
			serviceList = new ArrayList<Contact>();
		}
		
		return serviceList;
	}

	/**
	 * @Description: ***************************获取可能认识的人*****************************
	 * @param listener
	 */
	public void getMaybeKnowContacts(final GetContactsListener listener) {
		String gaga_id = GaGaApplication.getInstance().getUser_2().getGagaId();
		api.MayKnowList(gaga_id, new ApiCallback<MayKnowListResponse>() {

			@Override
			public void onSucess(int code, MayKnowListResponse obj) {
				if (code==0) {
					List<Contact> list = obj.getLikes();
					Message msg;
					msg = Message.obtain();
					// what is 4 for this result.
					msg.what = 4;
					msg.obj = list;
					
					if (listener!=null) {
						listener.onSucess(msg);
					}
				}
			}

			@Override
			public void onFailure(int errorType) {
			}
		});
		
	}
}
