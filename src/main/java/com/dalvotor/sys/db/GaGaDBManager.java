/*
 * Keeps the app's local SQLite cache behind one shared instance: login accounts, contacts,
 * translation records, zone and sticker-package caches, per-contact translate flags, emoji and
 * word lists, news and video entries, groups, group members and group system notices. onInit must
 * run first, because every method reads the helper it stores. Each method then opens a database
 * from that helper, runs its query or write, maps rows to or from the pojo types, and closes the
 * database itself. Most rows are scoped to the signed-in user through a "who" or "toim" value read
 * from GaGaApplication at call time, so results change when that user changes. Column names are
 * taken by index from the arrays in DBField, and most public methods are synchronized on this one
 * instance.
 */
package com.dalvotor.sys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.easemob.chat.EMMessage;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.Face;
import com.dalvotor.sys.pojo.FaceShop;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.GroupMember;
import com.dalvotor.sys.pojo.GroupMessage;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.pojo.VideoEntity;
import com.dalvotor.sys.pojo.Word;
import com.dalvotor.sys.pojo.ZoneMessage;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库管理类 ,实现对数据库的操作
 */
public class GaGaDBManager implements DBField {

	/**
	 * Stays null until onInit runs, and every method dereferences it, so any call made before
	 * onInit fails.
	 */
	private GagaDBHelper dbHelper;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null, but the instance
	 * cannot reach the database until onInit has supplied the helper.
	 */
	private static GaGaDBManager dbMgr = new GaGaDBManager();

	/**
	 * Must be called once with a Context before any other method. It fetches the helper through
	 * GagaDBHelper.getInstance, and each later call replaces the stored helper with whatever that
	 * method returns.
	 */
	public void onInit(Context context) {
		dbHelper = GagaDBHelper.getInstance(context);
	}

	/**
	 * 获取存储器实例
	 */
	public static synchronized GaGaDBManager getInstance() {
		// Returns the eager instance. Holding this reference does not mean onInit has already run.
		return dbMgr;
	}

	/**
	 * 保存用户登录信息。
	 * 
	 * @param info
	 */
	public synchronized void saveLoginInfo(UserLoginInfo info) {
		// isExist does more than check. When a row with this gagaid is found, it has already
		// rewritten that row and made it current before returning its id, so only the insert path
		// is left for this method.
		int id = isExist(info); // 判断信息是否存在，如果存在-update，不存在-insert
		L.e("user_id", id);
		if (id == -1) {
			// Clears the current flag on every row first, so the row inserted below is the only
			// one with iscurrent=1 afterwards.
			updateData(); // 把脏数据改为0
			SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues(); // 存放一行数据
			values.put(T_USER[1], info.getGagaid());
			values.put(T_USER[2], info.getMobilenumber());
			values.put(T_USER[3], info.getEmail());
			values.put(T_USER[4], info.getUsername());
			values.put(T_USER[5], info.getPassword());
			values.put(T_USER[6], info.getThirdid());
			values.put(T_USER[7], info.getThirdtype());
			// The columns at indices 8 and 9 are both written as 1 on every new login row.
			values.put(T_USER[8], 1);
			values.put(T_USER[9], 1);
			values.put(T_USER[10], info.getLoginmethod());
			sqlDB.insert("T_USER", null, values);
			sqlDB.close();
		}
	}
	
	/**
	 * 获取当前用户登录信息。
	 */
	public synchronized UserLoginInfo getCurrentUserInfo() {
		// Stays null when no row is flagged current, for example after deleteCurrentUserInfo, so
		// callers must handle a null result.
		UserLoginInfo info = null;
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		
		// Reads the first matching row only. If several rows were flagged current, the others are
		// ignored.
		Cursor cursor = sqlDB.rawQuery("select * from T_USER where iscurrent=1", null);
		if (cursor.moveToFirst()) {

			info = new UserLoginInfo();
			info.setGagaid(cursor.getString(cursor.getColumnIndex("gagaid")));
			info.setMobilenumber(cursor.getString(cursor.getColumnIndex("mobilenumber")));
			info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			info.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			// The password is stored under the column gagapassword, not password.
			info.setPassword(cursor.getString(cursor.getColumnIndex("gagapassword")));
			info.setThirdid(cursor.getString(cursor.getColumnIndex("thirdid")));
			info.setThirdtype(cursor.getString(cursor.getColumnIndex("thirdtype")));
			info.setAutologin(cursor.getInt(cursor.getColumnIndex("autologin")));
			info.setLoginmethod(cursor.getInt(cursor.getColumnIndex("loginmethod")));

		}

		cursor.close();
		sqlDB.close();
		return info;
	}

	/**
	 * 注销账户。
	 */
	public synchronized void deleteCurrentUserInfo() {
		// Removes the current account row entirely. Until saveLoginInfo runs again,
		// getCurrentUserInfo returns null. Compare logout, which keeps the row.
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		sqlDB.delete("T_USER", " iscurrent = 1", null);
	}
	
	
	/**
	 * Builds the dropdown entries for every account that did not log in by user name (method 6).
	 * Method 4 contributes its mobile number, even when blank. Any other method contributes its
	 * email, and only when the email is not blank. Example: a method 4 row with phone "123" and a
	 * method 5 row with a blank email yield ["123"].
	 */
	public synchronized List<String> getLoginListByEmailOrPhone() {
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		Cursor cursor = sqlDB.rawQuery("select * from T_USER where loginmethod != 6", null);
		List<String> userList = new ArrayList<>();

		while (cursor.moveToNext()) {
			// Only the value 4 selects the phone column. Every other non-6 method falls through to
			// the email branch.
			if (cursor.getInt(cursor.getColumnIndex("loginmethod")) == 4) {
				String mobilenumber = cursor.getString(cursor.getColumnIndex("mobilenumber"));
				userList.add(mobilenumber);
			} else {
				String email = cursor.getString(cursor.getColumnIndex("email"));
				if (StringUtil.isNotBlank(email)) {
					userList.add(email);
				}
				
			}
		}
		cursor.close();
		sqlDB.close();
		return userList;
	}
	
	/**
	 * The counterpart of getLoginListByEmailOrPhone. It returns the user name of each method 6
	 * row, in the order the query returns them.
	 */
	public synchronized List<String> getLoginListByUsername() {
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		Cursor cursor = sqlDB.rawQuery("select * from T_USER where loginmethod = 6", null);
		List<String> userList = new ArrayList<>();

		while (cursor.moveToNext()) {
			String userName = cursor.getString(cursor.getColumnIndex("username"));
			userList.add(userName);
		}
		cursor.close();
		sqlDB.close();
		return userList;
	}
	
	/**
	 * The single argument is matched against email, mobilenumber and username. This lets one call
	 * clear an entry picked from either dropdown.
	 */
	public synchronized void deleteLoginInfo(String email) {
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		// id holds the number of deleted rows, not a row id. The second delete adds its count to
		// the first, so a value matching two rows gives 2.
		int id = sqlDB.delete("T_USER", "email = ? or mobilenumber = ?", new String[]{email, email});
		// The user-name tab's dropdown calls this with a user name.
		id += sqlDB.delete("T_USER", "username = ?", new String[]{email});
		L.d("deleteLoginInfo", id);
		sqlDB.close();
	}
	
	/**
	 * Updates the email of the row with this gagaid. When no row matches, nothing is changed and
	 * no row is created.
	 */
	public synchronized void changeLoginEmail(String gaga, String email) {
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("email", email);
		sqlDB.update("T_USER", values, "gagaid = ?", new String[]{gaga});
		sqlDB.close();
	}
	
	/**
	 * Same pattern as changeLoginEmail, but for the mobile number column.
	 */
	public synchronized void changeLoginPhone(String gaga, String phone) {
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("mobilenumber", phone);
		sqlDB.update("T_USER", values, "gagaid = ?", new String[]{gaga});
		sqlDB.close();
	}

	/**
	 * 判断记录是否已经存在，存在-update，不存在-insert；
	 * 
	 * @param info
	 * @return 已存在记录的id，不存在时为-1
	 */
	public int isExist(UserLoginInfo info) {
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		
		Cursor cursor = sqlDB.rawQuery(
				"select * from T_USER where gagaid=?",
				new String[]{String.valueOf(info.getGagaid())});

		if (cursor.moveToFirst()) {

			// Demotes every current row before the overwrite, so the row rewritten below ends up
			// as the only current one.
			updateData();

			ContentValues values = new ContentValues(); // 存放一行数据
			values.put(T_USER[1], info.getGagaid());
			values.put(T_USER[2], info.getMobilenumber());
			values.put(T_USER[3], info.getEmail());
			values.put(T_USER[4], info.getUsername());
			values.put(T_USER[5], info.getPassword());
			values.put(T_USER[6], info.getThirdid());
			values.put(T_USER[7], info.getThirdtype());
			values.put(T_USER[8], 1);
			values.put(T_USER[9], 1);
			values.put(T_USER[10], info.getLoginmethod());
			// The update is matched on gagaid only, so every row sharing that gagaid receives the
			// same values.
			sqlDB.update("T_USER", values, "gagaid = ?", new String[]{info.getGagaid()});

			// The cursor was read before the update, but the id column is not among the values
			// written, so this is still the matched row's id.
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			cursor.close();
			sqlDB.close();
			return id;

		}

		sqlDB.close();
		cursor.close();
		return -1;
	}

	/**
	 * 获取登录列表
	 */
	public synchronized List<UserLoginInfo> getLoginInfos() {

		// Each returned object carries only mobile number, email and login method. All other
		// fields keep their defaults.
		List<UserLoginInfo> loginInfos = new ArrayList<UserLoginInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = new String[]{ "mobilenumber", "email", "loginmethod" };
		// Restricts the result to login methods 4, 5 and 6. Rows with any other method are
		// skipped.
		String[] selectionArgs = { "4", "5", "6" };
		Cursor cursor = db.query("T_USER", columns, "loginmethod = ? or loginmethod = ?" + " or loginmethod = ?", selectionArgs,
				                      null, null, null);

		while (cursor.moveToNext()) {
			UserLoginInfo info = new UserLoginInfo();
			String mobilenumber = cursor.getString(cursor.getColumnIndex("mobilenumber"));
			String email = cursor.getString(cursor.getColumnIndex("email"));
			int loginmethod = cursor.getInt(cursor.getColumnIndex("loginmethod"));
			info.setMobilenumber(mobilenumber);
			info.setEmail(email);
			info.setLoginmethod(loginmethod);
			loginInfos.add(info);
		}
		cursor.close();
		db.close();
		return loginInfos;
	}

	/**
	 * 删除一条指定的数据
	 */
	public void deleteOne(String gagaid) {
		// Deletes every row with this gagaid, whether or not it is the current one.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from T_USER where gagaid = ?;";
		db.execSQL(sql, new Object[]{gagaid});
		db.close();
	}

	/**
	 * 更新数据
	 */
	public void updateData() {
		// Sets iscurrent to 0 on every row. Both saveLoginInfo and isExist call it right before
		// writing the row that becomes current.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "update T_USER set iscurrent = 0 where iscurrent = 1";
		db.execSQL(sql);
	}

	/**
	 * Turns off autologin for the current row but keeps the row and its current flag, so
	 * getCurrentUserInfo still returns it afterwards.
	 */
	public synchronized void logout() {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "update T_USER set autologin = 0 where iscurrent = 1";
		db.execSQL(sql);
	}

	/**
	 * 获取好友列表
	 */
	public synchronized List<Contact> getFriendList() {
		
		// Contacts are stored per owner, and only rows whose who equals the signed-in user's id
		// are read.
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		List<Contact> contactList = new ArrayList<Contact>();
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		// The positional getString calls below depend on this array order: index 0 is gagaid, up
		// to index 5 for imuser.
		String[] columns = { "gagaid", "nickname", "avatar", "countryid", "notename", "imuser" };

		String selection = " who = ?";
		String[] selectionArgs = { who };
		// Contacts come back sorted by the sort_key that saveFriendList stored from
		// Contact.getSortKey.
		String orderBy = "sort_key ASC";
		Cursor cursor = sqlDB.query("T_CONTACTS", columns, selection, selectionArgs, null, null, orderBy);

		while (cursor.moveToNext()) {
			Contact c = new Contact();
			c.setGagaId(cursor.getString(0));
			c.setNickname(cursor.getString(1));
			c.setAvatarUrl(cursor.getString(2));
			c.setCountryId(cursor.getString(3));
			c.setNoteName(cursor.getString(4));
			c.setImUser(cursor.getString(5));
			contactList.add(c);
		}

		cursor.close();
		sqlDB.close();

		return contactList;
	}
	
	
	/**
	 * Maps each contact's gagaid to its note name for the signed-in user. A blank current id
	 * returns an empty map without touching the database. If two rows share a gagaid, the later
	 * row read replaces the earlier one.
	 */
	public synchronized HashMap<String,String> getNoteMap(){
		HashMap<String, String> noteMap = new HashMap<String, String>();
		String gagaid=GaGaApplication.getInstance().getUser_2().getGagaId();
		if (!StringUtil.isBlank(gagaid)) {
			SQLiteDatabase db=dbHelper.getWritableDatabase();
			Cursor cursor=db.query("T_CONTACTS",new String[]{"gagaid","notename"},"who = ?",new String[]{gagaid}, null, null, null);
			while (cursor.moveToNext()) {
				String contactgagaid=cursor.getString(0);
				String notename=cursor.getString(1);
				noteMap.put(contactgagaid, notename);
			}
			cursor.close();
			db.close();
		}
		
		return noteMap;
	}

	/**
	 * 缓存好友列表。
	 */
	public synchronized void saveFriendList(List<Contact> contactList) {
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();

		List<String> deltetGagaIdList = new ArrayList<String>();
		List<Contact> addContactList = new ArrayList<Contact>();
		disPatchFriendList(deltetGagaIdList, addContactList, contactList);

		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

		// 1:删除已经被删除的好友
		sqlDB.beginTransaction();
		for (String gagaID : deltetGagaIdList) {
			String whereClause = "who = ? and gagaid = ?";
			String[] whereArgs = { who, gagaID };
			sqlDB.delete("T_CONTACTS", whereClause, whereArgs);
		}

		// 2：更新好友；
		String sql = "insert into T_CONTACTS(who,gagaid,nickname,avatar,countryid,sort_key,notename,imuser) values(?,?,?,?,?,?,?,?)";

		// The statement is compiled once and re-bound for each contact. bindString rejects null,
		// so every bound Contact field, note name included, must be non-null.
		SQLiteStatement sqLiteStatement = sqlDB.compileStatement(sql);

		for (Contact contact : addContactList) {

			sqLiteStatement.bindString(1, who);
			sqLiteStatement.bindString(2, contact.getGagaId());
			sqLiteStatement.bindString(3, contact.getNickname());
			sqLiteStatement.bindString(4, contact.getAvatarUrl());
			sqLiteStatement.bindString(5, contact.getCountryId());
			sqLiteStatement.bindString(6, contact.getSortKey());
			sqLiteStatement.bindString(7,contact.getNoteName());
			sqLiteStatement.bindString(8, contact.getImUser());
			sqLiteStatement.executeInsert();

		}

		sqlDB.setTransactionSuccessful();
		sqlDB.endTransaction();

		sqlDB.close();
	}
	
	/**
	 * Changes the note name only on the signed-in user's row for that contact. If no such row
	 * exists, nothing changes.
	 */
	public synchronized void updateNoteName(String gagaid,String NoteName){
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase sqlDB=dbHelper.getReadableDatabase();
		ContentValues values=new ContentValues();
		values.put("notename", NoteName);
		String whereClause = "who = ? and gagaid = ?";
		String[] whereArgs = { who, gagaid };
		sqlDB.update("T_CONTACTS", values, whereClause,whereArgs);

		sqlDB.close();
	}

	/**
	 * Fills the two output lists in place. Every contact's id goes to the delete list, and only
	 * contacts whose mark equals "A" go to the insert list. Both lists follow the input order.
	 */
	private void disPatchFriendList(List<String> deletGagaIdList, List<Contact> addContactList,
			List<Contact> contactList) {
		for (Contact contact : contactList) {
			deletGagaIdList.add(contact.getGagaId());
			if (StringUtil.equals("A", contact.getMark())) {
				addContactList.add(contact);
			}
		}
	}

	/**
	 * 删除好友
	 * 
	 * @param delteGagaID
	 */
	public synchronized void deleteFriend(String delteGagaID) {
		// Removes the contact only from the signed-in user's list, and only rows with that gagaid.
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		String whereClause = "who = ? and gagaid = ?";
		String[] whereArgs = { who, delteGagaID };
		sqlDB.delete("T_CONTACTS", whereClause, whereArgs);

		sqlDB.close();

	}

	/**
	 * Inserts a new row on every call, with no duplicate check. Two calls with the same message id
	 * leave two rows, and getTrContent reads whichever one the query returns first.
	 */
	public synchronized void saveSubTrMessage(String sender, String receiver, String messageid, String trcontent,
							  int trstate) {
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues(); // 存放一行数据
		values.put(T_CHAT_RECORD[1], sender);
		values.put(T_CHAT_RECORD[2], receiver);
		values.put(T_CHAT_RECORD[3], messageid);
		values.put(T_CHAT_RECORD[4], trcontent);
		values.put(T_CHAT_RECORD[5], trstate);

		sqlDB.insert("T_CHAT_RECORD", null, values);
		sqlDB.close();
	}

	/**
	 * Upserts by message id, the column at index 3. It first updates content and sets state "1".
	 * Only when no row matched does it insert, and that inserted row has no sender or receiver
	 * values.
	 */
	public synchronized void saveTrContent(String eMessageId, String trContent) {
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(T_CHAT_RECORD[3], eMessageId);
		values.put(T_CHAT_RECORD[4], trContent);
		values.put(T_CHAT_RECORD[5], "1");

		// update returns the number of matched rows. Zero means no record exists for this message
		// id yet.
		int flag = db.update("T_CHAT_RECORD", values, T_CHAT_RECORD[3]+" = ?", new String[]{String.valueOf(eMessageId)});

		if(flag==0){
			db.insert("T_CHAT_RECORD", null, values);
		}
		db.close();
	}
	
	/**
	 * Changes only the state of existing rows with this message id. Nothing is created when none
	 * exist.
	 */
	public synchronized void updateTrState(String eMessageId, String state){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(T_CHAT_RECORD[5], state);
		db.update("T_CHAT_RECORD", values, T_CHAT_RECORD[3]+" = ?", new String[]{String.valueOf(eMessageId)});

		db.close();
	}
	
	/**
	 * Returns null for an empty id, an empty map when no row matches, and otherwise the keys
	 * "trcontent" and "trstate". Both values are read as strings from positions 3 and 4 of the
	 * columns array.
	 */
	public synchronized Map<String, Object> getTrContent(String eMessageId){
		Map<String, Object> map = null;
		if (!StringUtil.isEmpty(eMessageId)) {
			map = new HashMap<String, Object>();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String[] columns = { "sender", "receiver", "msgid", "trcontent", "state" };
			String selection = "msgid = ?";
			String[] selectionArgs = { eMessageId };

			Cursor cursor = db.query("T_CHAT_RECORD", columns, selection, selectionArgs, null, null, null, null);

			if (cursor.moveToFirst()) {
				map.put("trcontent", cursor.getString(3));
				map.put("trstate", cursor.getString(4));
			}
			cursor.close();
			db.close();
		}
		
		return map;
	}
	
	/**
	 * Deletes every translation record where the signed-in user is either sender or receiver, and
	 * returns how many rows were removed.
	 */
	public synchronized int deleteTrMessages(){
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		String whereClause = "receiver = ? or sender = ?";
		String[] whereArgs = new String[2];
		whereArgs[0] = who;
		whereArgs[1] = who;
		int result = db.delete("T_CHAT_RECORD", whereClause,
				whereArgs);

		db.close();
		
		return result;
	}
	
	/**
	 * 删除天译信息
	 */
	public synchronized int deleteTrMessage(String emid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = "msgid = ?";
		String[] whereArgs = new String[1];
		whereArgs[0] = emid;
		int result = db.delete("T_CHAT_RECORD", whereClause,
				whereArgs);

		db.close();
		return result;
	}
	
	
	
	/**
	 * 按类型获取缓存的zones
	 * @param type
	 */
	public synchronized String getCacheZones(int type){		
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		
		String zones = null;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] columns = { "zones" };
		String selection = " who = ? and type = ?";		
		String[] selectionArgs = { who, type + ""};		
		Cursor cursor = db.query("T_ZONES_CACHE", columns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) 
			zones = cursor.getString(0);		
		cursor.close();
		db.close();

		return zones;
	}
	
	
	/**
	 * Upsert keyed by who and type. Update runs first, and only a zero update count triggers the
	 * insert, so each user and type keeps a single row.
	 */
	public synchronized void saveCacheZones(String zones,int type){
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();				
		cv.put("zones", zones);
		cv.put("who", who);
		cv.put("type", type);
				
		String whereClause = " who = ? and type = ?";
		String[] whereArgs = { who,type + "" };
		int  updateCount = db.update("T_ZONES_CACHE", cv, whereClause,whereArgs);
		L.d("saveCacheZones","update:"+updateCount);
		if(updateCount == 0){
			long insertCount = db.insert("T_ZONES_CACHE", null, cv);
			L.d("saveCacheZones","insert:"+insertCount);			
		}
		
		db.close();
	}
	
	/**
	 * Adds a sticker package only when the signed-in user has no row with this goods id yet. An
	 * existing row is left as it is and the method just closes the database.
	 */
	public synchronized void saveFacePackage(FaceShop faceShop) {
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] columns = { "who" };
		String seletion = " who = ? and faceid = ?";

		String[] selectionArgs = { who, faceShop.getGoodsId() };

		Cursor cursor = db.query("T_FACEPACKAGE_CACHE", columns, seletion,
				selectionArgs, null, null, null);
		
		// Only the count is needed from the cursor, so it is closed before either branch runs.
		int count = cursor.getCount();
		cursor.close();
		if(count>0){
			db.close();
		}
		if(count<=0){
			// enname is the file name of the download URL without its extension, taken between the
			// last "/" and the last ".". Example: "a/b/smile.zip" gives "smile". The URL must
			// contain a "." after its last "/", or substring throws.
			String enname=faceShop.getDownloadUrl().substring(
					faceShop.getDownloadUrl().lastIndexOf("/") + 1,
					faceShop.getDownloadUrl().lastIndexOf("."));
			
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(T_FACEPACKAGE_CACHE[1], who);
			values.put(T_FACEPACKAGE_CACHE[2], faceShop.getGoodsName());
			values.put(T_FACEPACKAGE_CACHE[3], faceShop.getGoodsDesc());
			values.put(T_FACEPACKAGE_CACHE[4], faceShop.getGoodsId());
			values.put(T_FACEPACKAGE_CACHE[5], faceShop.getDownloadUrl());
			// A new package row is written with 1 in column index 6, the same column
			// updateFacePackageState later rewrites.
			values.put(T_FACEPACKAGE_CACHE[6], 1);
			values.put(T_FACEPACKAGE_CACHE[7], enname);
			values.put(T_FACEPACKAGE_CACHE[8], faceShop.getImageUrl());
			db.insert("T_FACEPACKAGE_CACHE", null, values);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();			
		}  		
		
		
		}
		
	/**
	 * Loads every cached package for the given owner, which is a parameter here rather than the
	 * signed-in user. The first row is mapped before the loop, and the loop continues from the
	 * second row, so every row is read exactly once.
	 */
	public synchronized List<FaceShop> searchCacheFace(String who) {
		List<FaceShop> gc = new ArrayList<FaceShop>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = { "who", "facepackage", "facecount", "faceid", "faceaddress", "isbuy" };
		String seletion = " who = ?";

		String[] selectionArgs = { who };

		Cursor cursor = db.query("T_FACEPACKAGE_CACHE", columns, seletion,
				selectionArgs, null, null, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			FaceShop f = new FaceShop();
			f.setGoodsName(cursor.getString(cursor.getColumnIndex("facepackage")));
			f.setCount(cursor.getInt(cursor.getColumnIndex("facecount")));
			// Any isbuy text other than "0" counts as bought, and the same test sets both the
			// integral and the buy flags.
			f.setIntegral(!cursor.getString(cursor.getColumnIndex("isbuy")).equals("0"));
			f.setBuy(!cursor.getString(cursor.getColumnIndex("isbuy")).equals("0"));
			f.setGoodsId(cursor.getString(cursor.getColumnIndex("faceid")));
			f.setDownloadUrl(cursor.getString(cursor.getColumnIndex("faceaddress")));
			gc.add(f);
			while (cursor.moveToNext()) {
				FaceShop f1 = new FaceShop();
				f1.setGoodsName(cursor.getString(cursor.getColumnIndex("facepackage")));
				f1.setCount(cursor.getInt(cursor.getColumnIndex("facecount")));
				f1.setIntegral(!cursor.getString(cursor.getColumnIndex("isbuy")).equals("0"));
				f1.setBuy(!cursor.getString(cursor.getColumnIndex("isbuy")).equals("0"));
				f1.setGoodsId(cursor.getString(cursor.getColumnIndex("faceid")));
				f1.setDownloadUrl(cursor.getString(cursor.getColumnIndex("faceaddress")));
				gc.add(f1);
			}

		}
		L.e(getClass().getSimpleName().getClass().toString(), gc.size() + "count");

		cursor.close();
		db.close();

		return gc;

	}
	
	/**
	 * Same mapping as searchCacheFace, plus enname and imageurl, but limited to rows whose isbuy
	 * equals "1". Values such as "2" are therefore left out here, while searchCacheFace treats
	 * them as bought.
	 */
	public synchronized List<FaceShop> getBuyFacePackage(String who) {
		List<FaceShop> gc = new ArrayList<FaceShop>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] columns = { "who", "facepackage", "facecount", "faceid", "faceaddress", "isbuy", "enname", "imageurl" };
		String seletion = " who = ? and isbuy= ? ";

		String[] selectionArgs = { who,"1" };

		Cursor cursor = db.query("T_FACEPACKAGE_CACHE", columns, seletion,
				selectionArgs, null, null, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			FaceShop f = new FaceShop();
			f.setGoodsName(cursor.getString(cursor.getColumnIndex("facepackage")));
			f.setCount(cursor.getInt(cursor.getColumnIndex("facecount")));
			f.setIntegral(!cursor.getString(cursor.getColumnIndex("isbuy")).equals("0"));
			f.setBuy(!cursor.getString(cursor.getColumnIndex("isbuy")).equals("0"));
			f.setGoodsId(cursor.getString(cursor.getColumnIndex("faceid")));
			f.setDownloadUrl(cursor.getString(cursor.getColumnIndex("faceaddress")));
			f.setEnName(cursor.getString(cursor.getColumnIndex("enname")));
			f.setImageUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
			gc.add(f);
			while (cursor.moveToNext()) {
				FaceShop f1 = new FaceShop();
				f1.setGoodsName(cursor.getString(cursor.getColumnIndex("facepackage")));
				f1.setCount(cursor.getInt(cursor.getColumnIndex("facecount")));
				f1.setIntegral(!cursor.getString(cursor.getColumnIndex("isbuy")).equals("0"));
				f1.setBuy(!cursor.getString(cursor.getColumnIndex("isbuy")).equals("0"));
				f1.setGoodsId(cursor.getString(cursor.getColumnIndex("faceid")));
				f1.setDownloadUrl(cursor.getString(cursor.getColumnIndex("faceaddress")));
				f1.setEnName(cursor.getString(cursor.getColumnIndex("enname")));
				f1.setImageUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
				gc.add(f1);
			}

		}
		cursor.close();
		db.close();

		return gc;

	}
	
	
	/**
	 * Sets column index 6 to isBuy on the signed-in user's rows whose column index 2 equals
	 * facePackage. Matching is by that column, not by goods id.
	 */
	public synchronized void updateFacePackageState(String facePackage,String isBuy){
		SQLiteDatabase db=dbHelper.getWritableDatabase();  
		ContentValues values=new ContentValues();
		values.put(T_FACEPACKAGE_CACHE[6], isBuy);
		db.update("T_FACEPACKAGE_CACHE", values, T_FACEPACKAGE_CACHE[2]+" = ? and "+T_FACEPACKAGE_CACHE[1]+" = ?",
				new String[]{String.valueOf(facePackage), String.valueOf(GaGaApplication.getInstance().getUser_2().getGagaId())});
		
		db.close();
	}
	
	
	/**
	 * Upserts the translate flag for one contact of the signed-in user. It returns without writing
	 * when either the contact id or the current id is empty.
	 */
	public synchronized void saveTransInfo(String gagaid,int istrans){
		if (StringUtil.isEmpty(gagaid)||StringUtil.isEmpty( GaGaApplication.getInstance().getUser_2().getGagaId())) {
			return;
		}
		
		SQLiteDatabase db=dbHelper.getWritableDatabase(); 
		ContentValues vales=new ContentValues();
		vales.put(T_TRANS[1], GaGaApplication.getInstance().getUser_2().getGagaId());
		vales.put(T_TRANS[2], gagaid);
		vales.put(T_TRANS[3], istrans);
		
		// Update comes first, and a zero count means no row exists yet, which keeps one row per
		// who and gagaid.
		int update=db.update("T_TRANS", vales, " who = ? and gagaid = ?", new String[]{GaGaApplication.getInstance().getUser_2().getGagaId(),gagaid});
		if (update==0) {
			db.insert("T_TRANS", null, vales);
		}
		
		db.close();
	}
	
	/**
	 * Uses the same empty-id guard as saveTransInfo, then removes the signed-in user's flag row
	 * for that contact.
	 */
	public synchronized void deleteTransInfo(String gagaid){
		if (StringUtil.isEmpty(gagaid)||StringUtil.isEmpty( GaGaApplication.getInstance().getUser_2().getGagaId())) {
			return;
		}
		SQLiteDatabase db=dbHelper.getReadableDatabase();  
		db.delete("T_TRANS", "who = ? and gagaid = ?", new String[]{GaGaApplication.getInstance().getUser_2().getGagaId(),gagaid});
		db.close();
	}
	/**
	 * Returns 0 when either id is empty or no row exists. If several rows matched, the value from
	 * the last row read is returned.
	 */
	public synchronized int getTransInfo(String gagaid){
		int istrans=0;
		if (StringUtil.isEmpty(gagaid)||StringUtil.isEmpty( GaGaApplication.getInstance().getUser_2().getGagaId())) {
			return istrans;
		}
		
		SQLiteDatabase db=dbHelper.getReadableDatabase(); 
		Cursor cursor=db.query("T_TRANS", new String[]{"istrans"}, "who = ? and gagaid = ? ", new String[]{GaGaApplication.getInstance().getUser_2().getGagaId(),gagaid}, null, null, null);

		while (cursor.moveToNext()) {
			istrans=cursor.getInt(cursor.getColumnIndex("istrans"));
		}
		
		cursor.close();
		db.close();
		return istrans;
	}
	
	
	
	/**
	 * 保存表情。
	 */
	public synchronized void saveFace(List<Face> faceList) {
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		for (int i=0;i<faceList.size();i++) {
			Face face = faceList.get(i);
			Cursor cursor = sqLiteDatabase.query("T_FACE",
					new String[] { "key" }, " key = ? ",
					new String[] { face.getKey() }, null, null, null);

			int count = cursor.getCount();
			cursor.close();
			if (!(count > 0)) {
				ContentValues values = new ContentValues();
				values.put(T_FACE[1], face.getKey());
				values.put(T_FACE[2], face.getEnname());
				values.put(T_FACE[3], face.getCnname());
				sqLiteDatabase.insert("T_FACE", null, values);
			}

		}
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
		sqLiteDatabase.close();
	}
	/**
	 * Returns "cnname_enname" for a known key. An unknown key returns the key twice. Example:
	 * "smile" with no row gives "smile_smile".
	 */
	public String getFaceName(String key){
		String result="";
		
		SQLiteDatabase sqLiteDatabase=dbHelper.getReadableDatabase();
		Cursor cursor=sqLiteDatabase.rawQuery("select * from T_FACE where key= ? ", new String[]{key});
		if (cursor.moveToFirst()) {
			String cnname=cursor.getString(cursor.getColumnIndex("cnname"));
			String enname=cursor.getString(cursor.getColumnIndex("enname"));
			cursor.close();
			sqLiteDatabase.close();
			result=cnname+"_"+enname;
		}else {
			cursor.close();
			sqLiteDatabase.close();
			result=key+"_"+key;
		}
		
		return result;
	}

	/**
	 * Inserts one news entry for the signed-in user on every call, with no duplicate check on mid.
	 */
	public synchronized void saveNewsMessage(ZoneMessage zmessage) {
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues(); // 存放一行数据
		values.put(T_NEWS_MESSAGE[1], who);
		values.put(T_NEWS_MESSAGE[2], zmessage.getMid());
		values.put(T_NEWS_MESSAGE[3], zmessage.getGagaId());
		values.put(T_NEWS_MESSAGE[4], zmessage.getNickname());
		values.put(T_NEWS_MESSAGE[5], zmessage.getAvatar());
		values.put(T_NEWS_MESSAGE[6], zmessage.getZoneId());
		values.put(T_NEWS_MESSAGE[7], zmessage.getzContent());
		values.put(T_NEWS_MESSAGE[8], zmessage.getZimage());
		values.put(T_NEWS_MESSAGE[9], zmessage.getcContent());
		values.put(T_NEWS_MESSAGE[10], zmessage.getIsPraise());
		values.put(T_NEWS_MESSAGE[11], zmessage.getTime());
		values.put(T_NEWS_MESSAGE[12], zmessage.getIsread());
		sqlDB.insert("T_NEWS_MESSAGE", null, values);
		sqlDB.close();
	}
	/**
	 * Pages through the signed-in user's news, newest time first. The limit string "from,limit" is
	 * read by SQLite as offset then count. Example: from=20 and limit=10 give "20,10", which means
	 * entries 21 to 30. The isread column is not copied into the returned objects.
	 */
	public List<ZoneMessage> getNewsMessages(int from,int limit){
		List<ZoneMessage> zmessages=new ArrayList<ZoneMessage>();
		
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		if (who!=null) {
			SQLiteDatabase sqlDataBase=dbHelper.getReadableDatabase();
			String selection=" who = ? ";
			String[] selectionArgs={who};
			String orderby=" time desc ";
			String limitString=from+","+limit;
			Cursor cursor=sqlDataBase.query("T_NEWS_MESSAGE", null, selection, selectionArgs, null, null,orderby,limitString);
			while (cursor.moveToNext()) {
				ZoneMessage zoneMessage=new ZoneMessage();
				zoneMessage.setMid(cursor.getString(cursor.getColumnIndex("mid")));
				zoneMessage.setGagaId(cursor.getString(cursor.getColumnIndex("gagaid")));
				zoneMessage.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				zoneMessage.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				zoneMessage.setZoneId(cursor.getString(cursor.getColumnIndex("zoneid")));
				zoneMessage.setzContent(cursor.getString(cursor.getColumnIndex("zcontent")));
				zoneMessage.setZimage(cursor.getString(cursor.getColumnIndex("zimage")));
				zoneMessage.setcContent(cursor.getString(cursor.getColumnIndex("ccontent")));
				zoneMessage.setIsPraise(cursor.getInt(cursor.getColumnIndex("ispraise")));
				zoneMessage.setTime(cursor.getString(cursor.getColumnIndex("time")));
				zmessages.add(zoneMessage);
			}
			
			cursor.close();
			sqlDataBase.close();
		}

		
		return zmessages;
	}
	/**
	 * Deletes the signed-in user's entry with this mid. It returns true only when at least one row
	 * was removed, and false when the current id is null.
	 */
	public  boolean deleteNewsMessage(String mid){
		boolean result=false;
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		if (who!=null) {
			SQLiteDatabase sqlDataBase=dbHelper.getWritableDatabase();
			String whereclause=" who = ? and mid= ?";
			String[] whereargs={who,mid};
			int count=sqlDataBase.delete("T_NEWS_MESSAGE", whereclause, whereargs);
			sqlDataBase.close();
			if (count!=0) {
				result=true;
			}
		}
		
		return result;
	}
	
	/**
	 * Counts the signed-in user's entries whose isread equals "0". It returns 0 when the current
	 * id is null.
	 */
	public synchronized int getUnreadNewsCount(){
		int result=0;
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		if (who!=null) {
			SQLiteDatabase database=dbHelper.getReadableDatabase();
			String[] columns={"gagaid"};
			String selectiongs=" who = ? and isread = ? ";
			String[] selectionArgs={who,"0"};
			Cursor cursor=database.query("T_NEWS_MESSAGE", columns, selectiongs, selectionArgs, null, null, null);
			result=cursor.getCount();
			cursor.close();
			database.close();
		}
		
		return result;
	}
	/**
	 * Marks all of the signed-in user's news as read. update counts matched rows, so this returns
	 * true whenever the user has any entries, including ones already read.
	 */
	public synchronized boolean setNewsMessageRead(){
		boolean result=false;
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		if (who!=null) {
			SQLiteDatabase database=dbHelper.getWritableDatabase();
			ContentValues contentValues=new ContentValues();
			contentValues.put("isread", 1);
			String whereclause=" who= ? ";
			String[] whereArgs={who};
			int count=database.update("T_NEWS_MESSAGE", contentValues, whereclause, whereArgs);
			database.close();
			if (count!=0) {
				result=true;
			}
		}
		return result;
	}
	/**
	 * Removes all of the signed-in user's news. It returns true when anything was removed.
	 */
	public boolean deleteAllNewsMessage(){
		boolean result=false;
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		if (who!=null) {
			SQLiteDatabase sqlDataBase=dbHelper.getWritableDatabase();
			String whereclause=" who = ? ";
			String[] whereargs={who};
			int count=sqlDataBase.delete("T_NEWS_MESSAGE", whereclause, whereargs);
			sqlDataBase.close();
			if (count!=0) {
				result=true;
			}
		}
		return result;
	}
	
	/**
	 * Inserts a video entry for the signed-in user with no duplicate check. When the current id is
	 * null, nothing is stored.
	 */
	public synchronized void saveVideoMessage(VideoEntity entty){
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		if (who!=null) {
			SQLiteDatabase sqLiteDatabase=dbHelper.getWritableDatabase();
			ContentValues contentValues=new ContentValues();
			contentValues.put(T_VIDEO_MESSAGE[1], who);
			contentValues.put(T_VIDEO_MESSAGE[2], entty.ID);
			contentValues.put(T_VIDEO_MESSAGE[3], entty.title);
			contentValues.put(T_VIDEO_MESSAGE[4], entty.filePath);
			contentValues.put(T_VIDEO_MESSAGE[5], entty.duration);
			contentValues.put(T_VIDEO_MESSAGE[6], entty.size);
			sqLiteDatabase.insert("T_VIDEO_MESSAGE", null, contentValues);
			sqLiteDatabase.close();
		}

	}
	/**
	 * moveToLast succeeds only when the cursor has at least one row, so this is true when the
	 * signed-in user already has any entry with this file path.
	 */
	public synchronized boolean isVideoSaved(String filepath){
		boolean result=false;
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		if (who!=null) {
			SQLiteDatabase database=dbHelper.getReadableDatabase();
			String[] columns={"filepath"};
			String selection="filepath = ? and who = ? ";
			String[] selectionargs={filepath,who};
			Cursor cursor=database.query("T_VIDEO_MESSAGE", columns, selection, selectionargs, null, null, null);
			if (cursor.moveToLast()) {
				result=true;
			}
			cursor.close();
			database.close();
		}
	

		return result;
	}
	/**
	 * Deletes by the vid column for the signed-in user. It returns true when a row was removed.
	 */
	public boolean deleteVideoMessage(String vid){
		boolean result=false;
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		if (who!=null) {
			SQLiteDatabase sqlDataBase=dbHelper.getWritableDatabase();
			String whereclause=" who = ? and vid= ? ";
			String[] whereargs={who,vid};
			int count=sqlDataBase.delete("T_VIDEO_MESSAGE", whereclause, whereargs);
			sqlDataBase.close();
			if (count!=0) {
				result=true;
			}
		}
		return result;
	}
	/**
	 * Removes all of the signed-in user's video entries. It returns true when anything was
	 * removed.
	 */
	public boolean deleteAllVideoMessage(){
		boolean result=false;
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		if (who!=null) {
			SQLiteDatabase sqlDataBase=dbHelper.getWritableDatabase();
			String whereclause=" who = ?  ";
			String[] whereargs={who};
			int count=sqlDataBase.delete("T_VIDEO_MESSAGE", whereclause, whereargs);
			sqlDataBase.close();
			if (count!=0) {
				result=true;
			}
		}
		return result;
	}
	
	/**
	 * 保存群组列表
	 * */
	public synchronized void saveGroupList(List<Group> groups) {
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

		sqlDB.beginTransaction();
		sqlDB.delete("T_GROUPS", "who = ?", new String[] { who });
		String sql = "insert into T_GROUPS(who,groupname, groupno,grouphxid,groupavatar,gagaid,nickname,gmhxid,groupmembers,groupstate,isjoin,isblock,time,jointime,type,groupdes) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		SQLiteStatement sqLiteStatement = sqlDB.compileStatement(sql);
		for (Group group : groups) {

			sqLiteStatement.bindString(1, who);
			sqLiteStatement.bindString(2, group.getGroupName());
			sqLiteStatement.bindString(3, group.getGroupNo());
			sqLiteStatement.bindString(4, group.getGroupHXId());
			sqLiteStatement.bindString(5, group.getGroupAvatar());
			sqLiteStatement.bindString(6, group.getGagaId());
			sqLiteStatement.bindString(7, group.getNickName());
			sqLiteStatement.bindString(8, group.getGmHXId());
			sqLiteStatement.bindLong(9, group.getGroupMembers());
			sqLiteStatement.bindLong(10, group.getGroupState());
			sqLiteStatement.bindString(11, group.getIsJoin());
			sqLiteStatement.bindString(12, group.getIsBlock());
			sqLiteStatement.bindString(13, group.getTime());
			sqLiteStatement.bindString(14, group.getJoinTime());
			sqLiteStatement.bindLong(15, group.getType());
			sqLiteStatement.bindString(16, group.getGroupDes());
			sqLiteStatement.executeInsert();

		}

		sqlDB.setTransactionSuccessful();
		sqlDB.endTransaction();

		sqlDB.close();

	}
	
	/**
	 * 缓存群组
	 * */
	public synchronized void saveGroup(Group group) {

		String who = GaGaApplication.getInstance().getUser_2().getGagaId();

		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

		sqlDB.beginTransaction();
		String whereClause = "who = ? and groupno = ?";
		String[] whereArgs = { who, group.getGroupNo() };
		sqlDB.delete("T_GROUPS", whereClause, whereArgs);

		String sql = "insert into T_GROUPS(who,groupname, groupno,grouphxid,groupavatar,gagaid,nickname,gmhxid,groupmembers,groupstate,isjoin,isblock,time,jointime,type,groupdes) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		SQLiteStatement sqLiteStatement = sqlDB.compileStatement(sql);

		sqLiteStatement.bindString(1, who);
		sqLiteStatement.bindString(2, group.getGroupName());
		sqLiteStatement.bindString(3, group.getGroupNo());
		sqLiteStatement.bindString(4, group.getGroupHXId());
		sqLiteStatement.bindString(5, group.getGroupAvatar());
		sqLiteStatement.bindString(6, group.getGagaId());
		sqLiteStatement.bindString(7, group.getNickName());
		sqLiteStatement.bindString(8, group.getGmHXId());
		sqLiteStatement.bindLong(9, group.getGroupMembers());
		sqLiteStatement.bindLong(10, group.getGroupState());
		sqLiteStatement.bindString(11, group.getIsJoin());
		sqLiteStatement.bindString(12, group.getIsBlock());
		sqLiteStatement.bindString(13, group.getTime());
		sqLiteStatement.bindString(14, group.getJoinTime());
		sqLiteStatement.bindLong(15, group.getType());
		sqLiteStatement.bindString(16, group.getGroupDes());

		sqLiteStatement.executeInsert();



		sqlDB.setTransactionSuccessful();
		sqlDB.endTransaction();

		sqlDB.close();

	}

	/**
	 * 获取群组列表
	 */
	public synchronized List<Group> getGroupList() {

		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		List<Group> groupList = new ArrayList<Group>();
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

		String selection = " who = ?";

		Cursor cursor = sqlDB
				.query("T_GROUPS", new String[] { "groupname", "groupno",
						"grouphxid", "groupavatar", "gagaid", "nickname",
						"gmhxid", "groupmembers", "groupstate", "isjoin",
						"isblock", "time", "jointime", "type",
						"groupdes" }, selection,
						new String[] { who }, null, null, "jointime ASC");
		while (cursor.moveToNext()) {
			Group group = new Group();
			group.setGroupName(cursor.getString(0));
			group.setGroupNo(cursor.getString(1));
			group.setGroupHXId(cursor.getString(2));
			group.setGroupAvatar(cursor.getString(3));
			group.setGagaId(cursor.getString(4));
			group.setNickName(cursor.getString(5));
			group.setGmHXId(cursor.getString(6));
			group.setGroupMembers(cursor.getInt(7));
			group.setGroupState(cursor.getInt(8));
			group.setIsJoin(cursor.getString(9));
			group.setIsBlock(cursor.getString(10));
			group.setTime(cursor.getString(11));
			group.setJoinTime(cursor.getString(12));
			group.setType(cursor.getInt(13));
			group.setGroupDes(cursor.getString(14));
			groupList.add(group);
		}
		cursor.close();
		sqlDB.close();
		return groupList;

	}
	
	/**
	 * 根据groupno从数据库中获取群组
	 * */
	public synchronized Group getGroupFromDB(String groupno){
		
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase sqlDB=dbHelper.getReadableDatabase();
		
		String selection = " who = ? and groupno = ?";

		Cursor cursor = sqlDB
				.query("T_GROUPS", new String[] { "groupname", "groupno",
						"grouphxid", "groupavatar", "gagaid", "nickname",
						"gmhxid", "groupmembers", "groupstate", "isjoin",
						"isblock", "time", "jointime", "type",
						"groupdes" }, selection,
						new String[] { who ,groupno}, null, null, null);
		Group group=new Group();
		if (cursor.moveToFirst()) {				
			group.setGroupName(cursor.getString(0));
			group.setGroupNo(cursor.getString(1));
			group.setGroupHXId(cursor.getString(2));
			group.setGroupAvatar(cursor.getString(3));
			group.setGagaId(cursor.getString(4));
			group.setNickName(cursor.getString(5));
			group.setGmHXId(cursor.getString(6));
			group.setGroupMembers(cursor.getInt(7));
			group.setGroupState(cursor.getInt(8));
			group.setIsJoin(cursor.getString(9));
			group.setIsBlock(cursor.getString(10));
			group.setTime(cursor.getString(11));
			group.setJoinTime(cursor.getString(12));
			group.setType(cursor.getInt(13));
			group.setGroupDes(cursor.getString(14));
		} 
		cursor.close();
		sqlDB.close();
		return group;
	}
	
	/**
	 * 使用群组环信ID获取群组
	 * */
	public synchronized Group getGroupUseHXId(String groupHXId){
		String who=GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase sqlDB=dbHelper.getReadableDatabase();
		
		String selection=" who = ? and grouphxid = ?";
		Cursor cursor=sqlDB.query("T_GROUPS", new String[]{"groupname","groupno",
			"grouphxid","groupavatar","gagaid","nickname",
			"gmhxid","groupmembers","groupstate","isjoin",
			"isblock","time","jointime","type",
			"groupdes"}, selection,new String[]{who,groupHXId}, 
			null, null, null);

		Group group=new Group();
		if (cursor.moveToFirst()) {
			group.setGroupName(cursor.getString(0));
			group.setGroupNo(cursor.getString(1));
			group.setGroupHXId(cursor.getString(2));
			group.setGroupAvatar(cursor.getString(3));
			group.setGagaId(cursor.getString(4));
			group.setNickName(cursor.getString(5));
			group.setGmHXId(cursor.getString(6));
			group.setGroupMembers(cursor.getInt(7));
			group.setGroupState(cursor.getInt(8));
			group.setIsJoin(cursor.getString(9));
			group.setIsBlock(cursor.getString(10));
			group.setTime(cursor.getString(11));
			group.setJoinTime(cursor.getString(12));
			group.setType(cursor.getInt(13));
			group.setGroupDes(cursor.getString(14));				
		}
		

		cursor.close();
		sqlDB.close();
		return group;

	}
	
	/**
	 * 根据环信群组ID获取群组信息
	 */
	public synchronized Group getGroupById(String groupHxid) {

		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

		Cursor cursor = sqlDB
				.rawQuery("select * from T_GROUPS where who = ? and grouphxid = ?", new String[]{who,groupHxid});
		Group group = new Group();
		if (cursor.moveToFirst()) {
			group.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));
			group.setGroupNo(cursor.getString(cursor.getColumnIndex("groupno")));
			group.setGroupHXId(groupHxid);
			group.setGroupAvatar(cursor.getString(cursor.getColumnIndex("groupavatar")));
			group.setGagaId(cursor.getString(cursor.getColumnIndex("gagaid")));
			group.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
			group.setGmHXId(cursor.getString(cursor.getColumnIndex("gmhxid")));
			group.setGroupMembers(cursor.getInt(cursor.getColumnIndex("groupmembers")));
			group.setGroupState(cursor.getInt(cursor.getColumnIndex("groupstate")));
			group.setIsJoin(cursor.getString(cursor.getColumnIndex("isjoin")));
			group.setIsBlock(cursor.getString(cursor.getColumnIndex("isblock")));
			group.setTime(cursor.getString(cursor.getColumnIndex("time")));
			group.setJoinTime(cursor.getString(cursor.getColumnIndex("jointime")));
			group.setType(cursor.getInt(cursor.getColumnIndex("type")));
			group.setGroupDes(cursor.getString(cursor.getColumnIndex("groupdes")));
		}
		cursor.close();
		sqlDB.close();
		return group;

	}

	/**
	 * 删除群组
	 * */
	public synchronized void deleteGroup(String groupno) {
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		String selection = "who = ? and groupno = ?";
		sqlDB.delete("T_GROUPS", selection, new String[] {who,groupno});
		sqlDB.close();
	}

	/**
	 * updateGroup群组信息
	 * */
	public synchronized boolean updateGroup(Group group) {
		String who = GaGaApplication.getInstance().getUser_2().getGagaId();
		SQLiteDatabase sqLiteDatabase=dbHelper.getWritableDatabase();
		ContentValues contentValues=new ContentValues();
		
		contentValues.put(T_GROUPS[5], group.getGroupAvatar());	
		
		String selection=" who= ? and groupno = ? ";
		int count=sqLiteDatabase.update("T_GROUPS",contentValues, selection,new String[]{who,group.getGroupNo()});
		sqLiteDatabase.close();
		if (count==0) {
			return false;
		}else {
			return true;
		}
		
		
	}
	
	/**
	 * 获取群昵称
	 * */
	public synchronized String getGroupNickName(String groupno,String gagaid){
		SQLiteDatabase sqlDB=dbHelper.getReadableDatabase();
		Cursor cursor=sqlDB.query("T_GROUP_MEMBERS", new String[]{T_GROUP_MEMBERS[4]},
				"groupno = ? and gagaid = ?", new String[]{groupno,gagaid}, null, null, null);
		String groupnickname = "";
		if (cursor.moveToFirst()) {
			groupnickname=cursor.getString(0);
		}
		cursor.close();
		sqlDB.close();
		
		if (StringUtil.isEmpty(groupnickname)) {
			groupnickname=GaGaApplication.getInstance().getUser_2().getNickname();
		}
		return groupnickname;
	}
	
	/**
	 * 缓存群组成员
	 */
	public synchronized void saveGroupMembers(List<GroupMember> members,String groupNO) {

		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();

		sqlDB.beginTransaction();
		String whereClause = T_GROUP_MEMBERS[1] + " = ?";
		String[] whereArgs = { groupNO };
		sqlDB.delete("T_GROUP_MEMBERS", whereClause, whereArgs);

		String sql = "insert into T_GROUP_MEMBERS(groupno,gagaid,nickname,groupnickname,avatar,countryid,hxid,isowner,jointime,sortkey) values(?,?,?,?,?,?,?,?,?,?)";

		SQLiteStatement sqLiteStatement = sqlDB.compileStatement(sql);

		for (GroupMember member : members) {

			sqLiteStatement.bindString(1, groupNO);
			sqLiteStatement.bindString(2, member.getGagaId());
			sqLiteStatement.bindString(3, member.getNickname());
			sqLiteStatement.bindString(4, member.getGroupNickName());
			sqLiteStatement.bindString(5, member.getAvatarUrl());
			sqLiteStatement.bindString(6, member.getCountryId());
			sqLiteStatement.bindString(7, member.getImUser());
			sqLiteStatement.bindLong(8, member.getMemberRank());
			sqLiteStatement.bindString(9, member.getJoinTime());
			sqLiteStatement.bindString(10, member.getSortKey());
			sqLiteStatement.executeInsert();

		}

		sqlDB.setTransactionSuccessful();
		sqlDB.endTransaction();

		sqlDB.close();
	}

	/**
	 * 缓存群成员
	 * @param member
	 * @param groupno
	 */
	public synchronized void saveGroupMember(GroupMember member, String groupno) {
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		sqlDB.beginTransaction();
		String whereClause = T_GROUP_MEMBERS[1] + " = ? and gagaid = ?";
		String[] whereArgs = { groupno, member.getGagaId() };
		sqlDB.delete("T_GROUP_MEMBERS", whereClause, whereArgs);
		String sql = "insert into T_GROUP_MEMBERS(groupno,gagaid,nickname,groupnickname,avatar,countryid,hxid,isowner,jointime,sortkey) values(?,?,?,?,?,?,?,?,?,?)";

		SQLiteStatement sqLiteStatement = sqlDB.compileStatement(sql);

			sqLiteStatement.bindString(1, groupno);
			sqLiteStatement.bindString(2, member.getGagaId());
			sqLiteStatement.bindString(3, member.getNickname());
			sqLiteStatement.bindString(4, member.getGroupNickName());
			sqLiteStatement.bindString(5, member.getAvatarUrl());
			sqLiteStatement.bindString(6, member.getCountryId());
			sqLiteStatement.bindString(7, member.getImUser());
			sqLiteStatement.bindLong(8, member.getMemberRank());
			sqLiteStatement.bindString(9, member.getJoinTime());
			sqLiteStatement.bindString(10, member.getSortKey());
			sqLiteStatement.executeInsert();
			

		sqlDB.setTransactionSuccessful();
		sqlDB.endTransaction();

		sqlDB.close();
	}

	/**
	 * delete groupuser info
	 * */
	public synchronized void deleteGroupMember(String gagaID,String groupno){
		// Deletes the member's row in that group. No row is an error.
		SQLiteDatabase sqlDB=dbHelper.getReadableDatabase();
		String whereClause=T_GROUP_MEMBERS[1]+" = ? and gagaid = ?";
		String[] whereArgs={groupno,gagaID};
		sqlDB.delete("T_GROUP_MEMBERS", whereClause, whereArgs);
		sqlDB.close();
	}
	
	/**
	 * set group block state
	 * */
	public synchronized void setGroupBlockState(String groupno,String blockState){
		// Rewrites isblock on the signed-in user's row for that group. Nothing changes when no
		// such row exists.
		SQLiteDatabase sqlDB=dbHelper.getWritableDatabase();
		ContentValues contentValues=new ContentValues();
		contentValues.put("isblock", blockState);
		String whereClause="groupno = ? and who = ?";
		String[] whereArgs={groupno,GaGaApplication.getInstance().getUser_2().getGagaId()};
		sqlDB.update("T_GROUPS", contentValues, whereClause, whereArgs);
		sqlDB.close();
	}
	
	/**
	 * 变更群组状态
	 * */
	public synchronized void changeGroupState(String groupno,int groupState){
		// Rewrites groupstate for the signed-in user's copy of the group. getGroupState reads this
		// value back.
		SQLiteDatabase sqlDB=dbHelper.getWritableDatabase();
		ContentValues contentValues=new ContentValues();
		contentValues.put("groupstate", groupState);
		String whereClause="groupno = ? and who = ?";
		String[] whereArgs={groupno,GaGaApplication.getInstance().getUser_2().getGagaId()};
		sqlDB.update("T_GROUPS", contentValues, whereClause, whereArgs);
		sqlDB.close();
	}
	
	/**
	 * 变更群组名称
	 * @param   groupno   groupname
	 * */
	public synchronized void changeGroupName(String groupno,String groupname){
		// Rewrites only the stored group name for the signed-in user's row.
		SQLiteDatabase sqlDB=dbHelper.getWritableDatabase();
		ContentValues contentValues=new ContentValues();
		contentValues.put("groupname", groupname);
		String whereClause="groupno = ? and who = ?";
		String[] whereArgs={groupno,GaGaApplication.getInstance().getUser_2().getGagaId()};
		sqlDB.update("T_GROUPS", contentValues, whereClause, whereArgs);
		sqlDB.close();
	}
	
	/**
	 * 变更群组介绍
	 * @param   groupno   groupDes
	 * */
	public synchronized void changeGroupDes(String groupno,String groupDes){
		// Rewrites only the stored group description for the signed-in user's row.
		SQLiteDatabase sqlDB=dbHelper.getWritableDatabase();
		ContentValues contentValues=new ContentValues();
		contentValues.put("groupdes", groupDes);
		String whereClause="groupno = ? and who = ?";
		String[] whereArgs={groupno,GaGaApplication.getInstance().getUser_2().getGagaId()};
		sqlDB.update("T_GROUPS", contentValues, whereClause, whereArgs);
		sqlDB.close();
	}
	
	
	
	
	/**
	 * 设置群组成员昵称
	 * @param groupno 
	 * @param gagaid 
	 * @param nickname
	 * */
	public synchronized void setGroupNickName(String groupno,String gagaid,String nickname){
		// Updates the member's nickname in the group, across the group's member rows, with no who
		// filter.
		SQLiteDatabase sqlDB=dbHelper.getWritableDatabase();
		ContentValues contentValues=new ContentValues();
		contentValues.put("groupnickname", nickname);
		String whereClause="groupno = ? and gagaid = ? ";
		String[] whereArgs=new String[]{groupno,gagaid};
		sqlDB.update("T_GROUP_MEMBERS", contentValues, whereClause, whereArgs);
		sqlDB.close();
	}
	
	/**
	 * 获取群组成员
	 * */
	public synchronized List<GroupMember> getGroupMemberList(String groupno){
		// The projection is T_GROUP_MEMBERS[2] through [9], so cursor position 0 maps to index 2,
		// and so on. Members come back sorted by sortkey.
		SQLiteDatabase sqlDB=dbHelper.getReadableDatabase();
		Cursor cursor=sqlDB.query("T_GROUP_MEMBERS", new String[]{T_GROUP_MEMBERS[2],T_GROUP_MEMBERS[3],
				T_GROUP_MEMBERS[4],T_GROUP_MEMBERS[5],T_GROUP_MEMBERS[6],T_GROUP_MEMBERS[7],
				T_GROUP_MEMBERS[8],T_GROUP_MEMBERS[9]}, 
			"groupno = ?",new String[]{groupno}, null, null, "sortkey ASC");
		List<GroupMember> memberList=new ArrayList<GroupMember>();
		while (cursor.moveToNext()) {
			GroupMember groupMember=new GroupMember();
			groupMember.setGagaId(cursor.getString(0));
			groupMember.setNickname(cursor.getString(1));
			groupMember.setGroupNickName(cursor.getString(2));
			groupMember.setAvatarUrl(cursor.getString(3));
			groupMember.setCountryId(cursor.getString(4));
			groupMember.setImUser(cursor.getString(5));
			groupMember.setMemberRank(cursor.getInt(6));
			groupMember.setJoinTime(cursor.getString(7));
			memberList.add(groupMember);
		}
		cursor.close();
		return memberList;
	}
	
	/**
	 * 保存群组系统通知消息
	 * */
	public synchronized void saveGroupSystemMessage(EMMessage message) {
		// Each attribute defaults to "" when absent, so missing fields are stored as empty strings
		// rather than null.
		String nickName = message.getStringAttribute("nickname", "");
		String inviteType = message.getStringAttribute("invitetype", "");
		String avatarUrl = message.getStringAttribute("avatar", "");
		String groupName = message.getStringAttribute("groupname", "");
		String groupno = message.getStringAttribute("groupno", "");
		String messagetype = message.getStringAttribute("messagetype", "");
		String groupavatar = message.getStringAttribute("groupavatar", "");
		String gagaid = message.getStringAttribute("gagaid", "");
		String owner = message.getStringAttribute("owner", "");
		String inviter = message.getStringAttribute("inviter", "");
		// getFrom, getTo and getMsgId feed bindString below, so the message must carry all three
		// as non-null values.
		String from = message.getFrom();
		String to = message.getTo();
		long time = message.getMsgTime();
		String msgid = message.getMsgId();
		
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		sqlDB.beginTransaction();
		String whereclause = "fromim = ? and groupno = ? and messagetype = ? and toim = ?";
		String[] whereArgs = { from, groupno, messagetype, to };
		// Removes any earlier notice with the same sender, group, message type and recipient, so
		// only the newest notice of each kind is kept.
		sqlDB.delete("T_GROUP_MSG", whereclause, whereArgs);
		String sql = "insert into T_GROUP_MSG(" + T_GROUP_MSG[1] + "," + T_GROUP_MSG[2] + "," 
				+ T_GROUP_MSG[3] + "," + T_GROUP_MSG[4] + "," + T_GROUP_MSG[5] + "," + T_GROUP_MSG[6] + ","
				+ T_GROUP_MSG[7] + "," + T_GROUP_MSG[8] + "," + T_GROUP_MSG[9] + "," + T_GROUP_MSG[10] + ","
				+ T_GROUP_MSG[11] + "," + T_GROUP_MSG[12] + "," + T_GROUP_MSG[13] + "," 
				+ T_GROUP_MSG[14] + "," + T_GROUP_MSG[15] + "," + T_GROUP_MSG[16] + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		SQLiteStatement sqLiteStatement = sqlDB.compileStatement(sql);
		sqLiteStatement.bindString(1, nickName);
		sqLiteStatement.bindString(2, inviteType);
		sqLiteStatement.bindString(3, avatarUrl);
		sqLiteStatement.bindString(4, groupName);
		sqLiteStatement.bindString(5, groupno);
		sqLiteStatement.bindString(6, messagetype);
		sqLiteStatement.bindString(7, groupavatar);
		sqLiteStatement.bindString(8, gagaid);
		sqLiteStatement.bindString(9, from);
		// Positions 10 and 16 are both bound to 0. getAllGroupMessage reads position 10 back as
		// the message state.
		sqLiteStatement.bindLong(10, 0);
		sqLiteStatement.bindString(11, owner);
		sqLiteStatement.bindString(12, inviter);
		sqLiteStatement.bindLong(13, time);
		sqLiteStatement.bindString(14, to);
		sqLiteStatement.bindString(15, msgid);
		sqLiteStatement.bindLong(16, 0);
		sqLiteStatement.executeInsert();	
		
		sqlDB.setTransactionSuccessful();
		sqlDB.endTransaction();
		sqlDB.close();
	}
	
	/**
	 * save group system messags
	 * */
	public synchronized void saveGroupSystemMessage(GroupMessage groupMessage) {
		String nickName = groupMessage.getNickname();
		String inviteType = groupMessage.getInvitetype();
		String avatarUrl = groupMessage.getAvatar();
		String groupName = groupMessage.getGroupname();
		String groupno = groupMessage.getGroupno();
		String messagetype = groupMessage.getMessagetype();
		String groupavatar = groupMessage.getGroupavatar();
		String gagaid = groupMessage.getGagaid();
		String owner = groupMessage.getOwner();
		String inviter = groupMessage.getInviter();
		String from = groupMessage.getFrom();
		String to = GaGaApplication.getInstance().getUser_2().getImUser();
		long time = groupMessage.getTime();
		String msgid = groupMessage.getMsgid();
		
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		sqlDB.beginTransaction();
		String whereclause = "fromim = ? and groupno = ? and messagetype = ? and toim = ?";
		String[] whereArgs = { from, groupno, messagetype, to };
		sqlDB.delete("T_GROUP_MSG", whereclause, whereArgs);
		String sql = "insert into T_GROUP_MSG(" + T_GROUP_MSG[1] + "," + T_GROUP_MSG[2] + "," 
				+ T_GROUP_MSG[3] + "," + T_GROUP_MSG[4] + "," + T_GROUP_MSG[5] + "," + T_GROUP_MSG[6] + ","
				+ T_GROUP_MSG[7] + "," + T_GROUP_MSG[8] + "," + T_GROUP_MSG[9] + "," + T_GROUP_MSG[10] + ","
				+ T_GROUP_MSG[11] + "," + T_GROUP_MSG[12] + "," + T_GROUP_MSG[13] + "," 
				+ T_GROUP_MSG[14] + "," + T_GROUP_MSG[15] + "," + T_GROUP_MSG[16] + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		SQLiteStatement sqlStatement = sqlDB.compileStatement(sql);
		sqlStatement.bindString(1, nickName);
		sqlStatement.bindString(2, inviteType);
		sqlStatement.bindString(3, avatarUrl);
		sqlStatement.bindString(4, groupName);
		sqlStatement.bindString(5, groupno);
		sqlStatement.bindString(6, messagetype);
		sqlStatement.bindString(7, groupavatar);
		sqlStatement.bindString(8, gagaid);
		sqlStatement.bindString(9, from);
		sqlStatement.bindLong(10, 0);
		sqlStatement.bindString(11, owner);
		sqlStatement.bindString(12, inviter);
		sqlStatement.bindLong(13, time);
		sqlStatement.bindString(14, to);
		sqlStatement.bindString(15, msgid);
		sqlStatement.bindLong(16, 0);
		sqlStatement.executeInsert();
		
		sqlDB.setTransactionSuccessful();
		sqlDB.endTransaction();
		sqlDB.close();
	}
	
	/**
	 * 获取所有的群系统消息。
	 */
	public synchronized List<GroupMessage> getAllGroupMessage(){
		// Only notices addressed to the signed-in user's im user are returned, newest first.
		// Columns are read by name, so the projection order does not matter. The recipient column
		// at index 14 is not mapped.
		String to = GaGaApplication.getInstance().getUser_2().getImUser();
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		Cursor cursor = sqlDB.query("T_GROUP_MSG", 
				new String[]{T_GROUP_MSG[1], T_GROUP_MSG[2], T_GROUP_MSG[3], T_GROUP_MSG[4], T_GROUP_MSG[5],
				T_GROUP_MSG[6], T_GROUP_MSG[7], T_GROUP_MSG[8], T_GROUP_MSG[9], T_GROUP_MSG[10],
				T_GROUP_MSG[11], T_GROUP_MSG[12], T_GROUP_MSG[13], T_GROUP_MSG[15]}, 
				"toim = ?", new String[]{to}, null, null, "time DESC");
		List<GroupMessage> gmList = new ArrayList<GroupMessage>();
		while (cursor.moveToNext()) {
			GroupMessage message = new GroupMessage();
			message.setNickname(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[1])));
			message.setInvitetype(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[2])));
			message.setAvatar(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[3])));
			message.setGroupname(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[4])));
			message.setGroupno(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[5])));
			message.setMessagetype(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[6])));
			message.setGroupavatar(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[7])));
			message.setGagaid(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[8])));
			message.setFrom(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[9])));
			message.setMessagestate(cursor.getInt(cursor.getColumnIndex(T_GROUP_MSG[10])));
			message.setOwner(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[11])));
			message.setInviter(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[12])));
			message.setTime(cursor.getLong(cursor.getColumnIndex(T_GROUP_MSG[13])));	
			message.setMsgid(cursor.getString(cursor.getColumnIndex(T_GROUP_MSG[15])));
			
			gmList.add(message);
		}
		
		cursor.close();
		sqlDB.close();		
		return gmList;
	}
	
	/**
	 * get last group message
	 * */
	public synchronized EMMessage getLastGroupMessage() throws IllegalArgumentException{
		// Builds a received text message holding only three attributes and the time of the newest
		// notice. It returns null when the user has none.
		EMMessage message = null;
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		String to = GaGaApplication.getInstance().getUser_2().getImUser();
		Cursor cursor = sqlDB.query("T_GROUP_MSG", new String[]{"messagetype,nickname,groupname,time"}, 
				"toim = ?", new String[]{to}, null, null, "time DESC");
		if (cursor.moveToFirst()) {
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			String messagetype = cursor.getString(cursor.getColumnIndex("messagetype"));
			String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
			long time = cursor.getLong(cursor.getColumnIndex("time"));
			
			message.setAttribute("messagetype", messagetype);
			message.setAttribute("nickname", nickname);
			message.setAttribute("groupname", groupname);
			message.setMsgTime(time);
		}
		
		cursor.close();
		sqlDB.close();		
		return message;
	}
	
	/**
	 * change group message state
	 * @param  msgid 
	 * @param  state
	 * */
	public synchronized void updateGroupMessageState(String msgid,int state){
		// Changes the state of every notice with this msgid, whichever user it was addressed to.
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("messagestate", state);
		String whereClause = "msgid = ? ";
		String[] whereArgs = { msgid };
		sqlDB.update("T_GROUP_MSG", cv, whereClause, whereArgs);
		sqlDB.close();
	}
	
	/**
	 * del all group message
	 * */
	public synchronized void deleteGroupMessage(){
		// Deletes every notice addressed to the signed-in user's im user.
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		String whereClause = "toim = ?";
		String[] whereArgs = { GaGaApplication.getInstance().getUser_2().getImUser() };
		sqlDB.delete("T_GROUP_MSG", whereClause, whereArgs);
		sqlDB.close();
	}
	
	/**
	 * 获取未阅读的群系统消息数
	 */
	public synchronized int getUnReadGroupMessageCount() {
		int count = 0;
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		String to = GaGaApplication.getInstance().getUser_2().getImUser();
		// count(*) always yields exactly one row, so the result is the number of the user's
		// notices with isread = 0.
		Cursor c = sqlDB.rawQuery("select count(*) from T_GROUP_MSG where toim = ? and isread = 0",
				new String[]{String.valueOf(to)});
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}
		c.close();
		sqlDB.close();		
		return count;
	}
	
	/**
	 * 将群系统消息全部标为已读
	 */
	public synchronized void updateUnreadGroupMessage() {
		// Marks every notice for the signed-in user as read, so getUnReadGroupMessageCount returns
		// 0 afterwards.
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
		String to = GaGaApplication.getInstance().getUser_2().getImUser();
		ContentValues cv = new ContentValues();
		cv.put("isread", 1);
		String whereClause = "toim = ?";
		String[] whereArgs = { to };
		sqLiteDatabase.update("T_GROUP_MSG", cv, whereClause, whereArgs);
		sqLiteDatabase.close();
	}
	
	/**
	 * get group state
	 * @param groupno
	 * */
	public synchronized int getGroupState(String groupno){
		// Returns the stored groupstate for the signed-in user's copy of the group, or 0 when the
		// group is not cached.
		SQLiteDatabase sqlDB=dbHelper.getReadableDatabase();
		Cursor cursor=sqlDB.query("T_GROUPS",new String[]{"groupstate"}, 
			"groupno = ? and who = ? ", new String[]{groupno,GaGaApplication.getInstance().getUser_2().getGagaId()}
			, null, null, null);
		int groupState=0;
		if (cursor.moveToFirst()) {
			groupState=cursor.getInt(cursor.getColumnIndex("groupstate"));
		}
		cursor.close();
		sqlDB.close();
		return groupState;
	}
	
	/**
	 * Inserts only words whose id is not yet stored, in one transaction. As in saveFace, an id
	 * repeated within the list is inserted once.
	 */
	public synchronized void saveWork(List<Word> wordList) {
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		for (int i=0;i<wordList.size();i++) {
			Word word = wordList.get(i);
			Cursor cursor = sqLiteDatabase.query("T_WORD_MSGs",
					new String[] { "wordId" }, " wordId = ? ",
					new String[] { word.getId() }, null, null, null);

			int count = cursor.getCount();
			cursor.close();
			if (!(count > 0)) {
				ContentValues values = new ContentValues();
				values.put(T_WORD_MSGs[1], word.getId());
				values.put(T_WORD_MSGs[2], word.getWord());
				// 用法以"_"连接保存
				String content="";
				// Joins the uses with "_" and no trailing separator. Example: ["a", "b", "c"]
				// gives "a_b_c", and an empty array gives "".
				for (int j=0;j<word.getUses().length;j++) {
					if (j<word.getUses().length-1) {
						content+=word.getUses()[j]+"_";
					}else {
						content+=word.getUses()[j];
					}
				}
				values.put(T_WORD_MSGs[3], content);
				values.put(T_WORD_MSGs[4], word.getTimestamp());
				values.put(T_WORD_MSGs[5], word.getSaveDate());
				values.put(T_WORD_MSGs[6], word.getMatching());
				
				sqLiteDatabase.insert("T_WORD_MSGs", null, values);
			}

		}
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
		sqLiteDatabase.close();
	}
	
	/**
	 * Returns every stored word, with no owner filter. Uses are split back on "_", so a use that
	 * itself contains "_" comes back as several entries, and a stored "" yields a one-element
	 * array holding "".
	 */
	public synchronized List<Word> getWord(){
		List<Word>list=new ArrayList<Word>();
		SQLiteDatabase sqLiteDatabase=dbHelper.getReadableDatabase();
		Cursor cursor=sqLiteDatabase.query("T_WORD_MSGs", new String[]{
				T_WORD_MSGs[1],T_WORD_MSGs[2],T_WORD_MSGs[3],
				T_WORD_MSGs[4],T_WORD_MSGs[5],T_WORD_MSGs[6],}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Word word=new Word();
			word.setId(cursor.getString(0));
			word.setWord(cursor.getString(1));
			String[] uses=cursor.getString(2).split("_");
			word.setUses(uses);
			// Timestamp and save date are read back as int, so any larger stored number is
			// truncated on read.
			word.setTimestamp(cursor.getInt(3));
			word.setSaveDate(cursor.getInt(4));
			word.setMatching(cursor.getInt(5));
			list.add(word);
		}
		cursor.close();
		sqLiteDatabase.close();
		return list;
	}

}
