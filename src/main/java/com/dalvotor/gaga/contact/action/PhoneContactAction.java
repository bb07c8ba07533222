/*
 * Reads the device's phone contacts, matches them with the server and fills a PhoneContactsAdapter
 * with the result. initData stores the adapter and starts an asynchronous contacts query; its
 * completion callback normalises each number into phoneMap (number to display name) and, if any
 * exist, uploads the numbers. The server reply splits them into signed-up users, which become
 * friendList, and others, which become localList with names taken back from phoneMap. Both lists
 * go to the adapter, which is then refreshed.
 */
package com.dalvotor.gaga.contact.action;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.dalvotor.gaga.contact.adapter.PhoneContactsAdapter;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.MobileContactsMatchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhoneContactAction extends BaseAction{

	/**
	 * Signed-up users returned by the match call; replaced as a whole on each successful reply.
	 */
	private List<Contact> friendList;
	/**
	 * Numbers the server reports as not signed up, renamed with their names from the device's
	 * contacts.
	 */
	private List<Contact> localList;
	private PhoneContactsAdapter adapter;
	private MyAsyncQueryHandler asyncQueryHandler; //异步查询类
	private HashMap<String, String> phoneMap;  //手机好友(已合并)
	public PhoneContactAction(Context context) {
		super(context);
		friendList = new ArrayList<>();
	}
	
	/**
	 * The adapter has to be stored before the query starts, because the match callback writes both
	 * lists into it.
	 */
	public void initData(PhoneContactsAdapter adapter) {
		this.adapter = adapter;
		getLocalPhone();
		getDataFromDB();		
	}
	
	private void getDataFromDB() {
	
	}
	
	private void getLocalPhone() {
		// AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete back on
		// the thread that created it.
		asyncQueryHandler = new MyAsyncQueryHandler(context.getContentResolver());
		Uri uri = Phone.CONTENT_URI;
		String[] projection = {
		        Phone._ID, 
		        Phone.DISPLAY_NAME,
		        Phone.NUMBER, 
		        Phone.SORT_KEY_PRIMARY,
		        Phone.CONTACT_ID, 
		        Phone.PHOTO_ID,
		        Phone.LOOKUP_KEY,
		};   //查询的列
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc"); //按首字母排序
	}
	
	/**
	 * @Description: 异步查询本地通讯录,并上传手机通讯录到服务器
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Rebuilt on every completed query, so entries from an earlier run never mix with the
            // new ones.
            phoneMap = new HashMap<String, String>();
            
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    String phoneNumber = cursor.getString(2);
                    // Normalisation example: "+86 (10) 1234-5678" becomes "1012345678". Spaces go
                    // before "+86" is removed, so a space after the code does not block the match.
                    phoneNumber = phoneNumber.replace("-", "");
                    phoneNumber = phoneNumber.replace(" ", "");
                    phoneNumber = phoneNumber.replace("+86", "");
                    phoneNumber = phoneNumber.replace("(", "");
                    phoneNumber = phoneNumber.replace(")", "");
                    String sortKey = cursor.getString(3);

                    // Keyed by the normalised number, so one number stored in several formats
                    // collapses to a single entry, and the name of the later row wins.
                    phoneMap.put(phoneNumber, name); 
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            
            // Without any numbers there is no upload, and the adapter keeps whatever it already
            // had.
            if (phoneMap.size()>0) {
            	uploadMobileNumber();
            }
            super.onQueryComplete(token, cookie, cursor);
        }
    }
	
	/**
	 * @Description:  上传手机号码到服务器,获取通讯录好友(与本地好友匹配)
	 * @return: void
	 */
	private void uploadMobileNumber(){
		String gaga_id = GaGaApplication.getInstance().getUser_2().getGagaId();
        // Only the numbers are sent; names stay on the device in phoneMap.
        List<String> list = new ArrayList<>(phoneMap.keySet());  

		api.MobileContactsMatch(gaga_id, list, new ApiCallback<MobileContactsMatchResponse>() {
			
			@Override
			public void onSucess(int code, MobileContactsMatchResponse obj) {
				if(code==0){
					friendList = obj.getSignups();
					//匹配远程联系人与本地联系人
					List<Contact> unsignups = obj.getUnsignups();
					localList = new ArrayList<>();
					for(Contact contact : unsignups){
						Contact info = new Contact();
						info.setMobilenumber(contact.getMobilenumber());
						// The lookup works only if the server echoes the number in the same
						// normalised form used as the key; otherwise the nickname is null.
						info.setNickname( phoneMap.get(contact.getMobilenumber()) );
						localList.add(info);
					}
					
					Iterator<Map.Entry<String, String>> iterator = phoneMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String mobileNumber = entry.getKey();
					}
					
					// Runs in the API callback; the adapter receives the new lists and is redrawn
					// in one step.
					adapter.setFriendList(friendList);
					adapter.setLocalList(localList);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int errorType) {
			}
		});
	}
}
