/*
 * Owns the app's single SQLite file "gagahi.db" at schema version 14. getInstance lazily builds
 * one helper bound to the application context, and SQLiteOpenHelper then calls onCreate on a fresh
 * install or onUpgrade when the stored version is lower. Both paths share the same CREATE TABLE IF
 * NOT EXISTS strings, so re-running one against an existing table changes nothing. closeDB closes
 * the connection and clears the shared instance, so the next getInstance call builds a new helper.
 */
package com.dalvotor.sys.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvotor.sys.util.L;

public class GagaDBHelper extends SQLiteOpenHelper implements DBField{
	private static final String TAG = "GagaDBHelper";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes
	 * onUpgrade run with the old stored value, so each raise needs a matching branch there.
	 */
	private static final int DB_CODE = 14;// 数据库版本
	/**
	 * IF NOT EXISTS lets onUpgrade replay these statements without error, but it never alters the
	 * columns of a table that already exists.
	 */
	private static final String USERINFO_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_USER (id INTEGER PRIMARY KEY AUTOINCREMENT, gagaid TEXT, mobilenumber TEXT, email TEXT, username TEXT, gagapassword TEXT, thirdid TEXT, thirdtype TEXT, autologin INTEGER, iscurrent INTEGER, loginmethod INTEGER);";// 用户信息表
	private static final String CONTACTS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_CONTACTS(_id INTEGER PRIMARY KEY AUTOINCREMENT, who TEXT, gagaid TEXT, nickname TEXT, avatar TEXT, countryid TEXT, sort_key TEXT, notename TEXT, imuser TEXT );";// 好友信息表
	private static final String CHAT_RECORD_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_CHAT_RECORD(id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, receiver TEXT, msgid TEXT, trcontent TEXT, state INTEGER);";// 聊天信息表
	private static final String ZONES_CACHE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_ZONES_CACHE(id INTEGER PRIMARY KEY AUTOINCREMENT, who TEXT, zones TEXT, type INTEGER);";// 动态消息缓存
	private static final String FACE_CACHE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_FACEPACKAGE_CACHE(id INTEGER PRIMARY KEY AUTOINCREMENT, who TEXT, facepackage TEXT, facecount INTEGER, faceid TEXT, faceaddress TEXT, isbuy INTEGER,enname INTEGER,imageurl TEXT);";// 表情包缓存表
	private static final String TRANS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_TRANS(id INTEGER PRIMARY KEY AUTOINCREMENT, who TEXT, gagaid TEXT, istrans INTEGER);";// 自动翻译设置表
	private static final String FACE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_FACE(id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, enname TEXT, cnname INTEGER);";// 表情信息
	private static final String NEWS_MESSAGE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_NEWS_MESSAGE(id INTEGER PRIMARY KEY AUTOINCREMENT, who TEXT, mid TEXT, gagaid TEXT, nickname TEXT, avatar TEXT, zoneid TEXT, zcontent TEXT, zimage TEXT, ccontent TEXT, ispraise INTEGER, time TEXT,isread INTEGER);";// 动态信息表
	private static final String GROUP_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_GROUPS(id INTEGER PRIMARY KEY AUTOINCREMENT, who TEXT, groupname TEXT, groupno TEXT, grouphxid TEXT, groupavatar TEXT, gagaid TEXT, nickname TEXT, gmhxid TEXT, groupmembers INTEGER, groupstate INTEGER, isjoin TEXT, isblock TEXT, time TEXT, jointime TEXT, type INTEGER, groupdes TEXT);";// 群组表
	private static final String GROUP_MEMBERS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_GROUP_MEMBERS(id INTEGER PRIMARY KEY AUTOINCREMENT,groupno TEXT, gagaid TEXT, nickname TEXT, groupnickname TEXT, avatar TEXT, countryid TEXT, hxid TEXT, isowner INTEGER, jointime TEXT, sortkey TEXT);";// 群成员表
	private static final String GROUP_MESSAGE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_GROUP_MSG(id INTEGER PRIMARY KEY AUTOINCREMENT,nickname TEXT, invitetype TEXT, avatar TEXT, groupname TEXT, groupno TEXT, messagetype TEXT, groupavatar TEXT, gagaid TEXT, fromim TEXT, messagestate INTEGER, owner TEXT, inviter TEXT, toim TEXT, msgid TEXT, isread INTEGER, time INTEGER );";// 群消息表
	private static final String VIDEO_MESSAGE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_VIDEO_MESSAGE(id INTEGER PRIMARY KEY AUTOINCREMENT, who TEXT, vid TEXT, title TEXT, filePath TEXT, duration TEXT, size TEXT);";// 视频消息表
	private static final String WORD_MESSAGE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS T_WORD_MSGs(id INTEGER PRIMARY KEY AUTOINCREMENT,wordId TEXT, word TEXT, uses TEXT, timestamp INTEGER, saveDate INTEGER, matching INTEGER);";// 渐渐话信息表
	
	/**
	 * Shared by getInstance and closeDB; closeDB sets it back to null.
	 */
	public static GagaDBHelper instance = null;

	/**
	 * Synchronized so that concurrent first calls share one helper. The application context keeps
	 * the helper from holding a shorter-lived Activity context.
	 */
	public static synchronized GagaDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GagaDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private GagaDBHelper(Context context) {
		// Nothing is opened here; onCreate or onUpgrade runs on the first getWritableDatabase or
		// getReadableDatabase call.
		super(context, "gagahi.db", null, DB_CODE);
		L.d(TAG, "create gagahi.db ok");
	}

	@Override
	public void onCreate(SQLiteDatabase sqlDB) {
		sqlDB.execSQL(USERINFO_TABLE_CREATE);
		sqlDB.execSQL(CONTACTS_TABLE_CREATE);
		sqlDB.execSQL(CHAT_RECORD_TABLE_CREATE);
		sqlDB.execSQL(ZONES_CACHE_TABLE_CREATE);
		sqlDB.execSQL(FACE_CACHE_TABLE_CREATE);
		sqlDB.execSQL(TRANS_TABLE_CREATE);
		sqlDB.execSQL(FACE_TABLE_CREATE);
		sqlDB.execSQL(NEWS_MESSAGE_TABLE_CREATE);
		sqlDB.execSQL(GROUP_TABLE_CREATE);
		sqlDB.execSQL(GROUP_MEMBERS_TABLE_CREATE);
		sqlDB.execSQL(GROUP_MESSAGE_TABLE_CREATE);
		sqlDB.execSQL(VIDEO_MESSAGE_TABLE_CREATE);
		sqlDB.execSQL(WORD_MESSAGE_TABLE_CREATE);
		L.d(TAG, " CREATE T_USER success");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlDB, int oldVersion, int newVersion) {
		// Branches are else-if, so exactly one runs, and each lower branch repeats every statement
		// of the branches after it. For example, oldVersion 10 takes the "< 11" branch: it
		// rebuilds T_CONTACTS and creates the video, group, group-member, group-message and word
		// tables. oldVersion 12 or 13 only adds T_WORD_MSGs.
		if(oldVersion < 9){
			// Dropping and recreating replaces the contacts table with the current column set and
			// discards its rows; the create string alone would keep the old columns.
			sqlDB.execSQL("DROP TABLE T_CONTACTS");
			sqlDB.execSQL(CONTACTS_TABLE_CREATE);
			
			sqlDB.execSQL(FACE_TABLE_CREATE);
			sqlDB.execSQL(NEWS_MESSAGE_TABLE_CREATE);
			sqlDB.execSQL(VIDEO_MESSAGE_TABLE_CREATE);
			sqlDB.execSQL(GROUP_TABLE_CREATE);
			sqlDB.execSQL(GROUP_MEMBERS_TABLE_CREATE);
			sqlDB.execSQL(GROUP_MESSAGE_TABLE_CREATE);
			sqlDB.execSQL(WORD_MESSAGE_TABLE_CREATE);
		}else if(oldVersion < 10){
			sqlDB.execSQL("DROP TABLE T_CONTACTS");
			sqlDB.execSQL(CONTACTS_TABLE_CREATE);
			
			sqlDB.execSQL(NEWS_MESSAGE_TABLE_CREATE);
			sqlDB.execSQL(VIDEO_MESSAGE_TABLE_CREATE);
			sqlDB.execSQL(GROUP_TABLE_CREATE);
			sqlDB.execSQL(GROUP_MEMBERS_TABLE_CREATE);
			sqlDB.execSQL(GROUP_MESSAGE_TABLE_CREATE);
			sqlDB.execSQL(WORD_MESSAGE_TABLE_CREATE);
		}else if(oldVersion < 11){
			sqlDB.execSQL("DROP TABLE T_CONTACTS");
			sqlDB.execSQL(CONTACTS_TABLE_CREATE);
			
			sqlDB.execSQL(VIDEO_MESSAGE_TABLE_CREATE);
			sqlDB.execSQL(GROUP_TABLE_CREATE);
			sqlDB.execSQL(GROUP_MEMBERS_TABLE_CREATE);
			sqlDB.execSQL(GROUP_MESSAGE_TABLE_CREATE);
			sqlDB.execSQL(WORD_MESSAGE_TABLE_CREATE);
		}else if(oldVersion < 12){
			sqlDB.execSQL("DROP TABLE T_CONTACTS");
			sqlDB.execSQL(CONTACTS_TABLE_CREATE);
			
			sqlDB.execSQL(GROUP_TABLE_CREATE);
			sqlDB.execSQL(GROUP_MEMBERS_TABLE_CREATE);
			sqlDB.execSQL(GROUP_MESSAGE_TABLE_CREATE);
			sqlDB.execSQL(WORD_MESSAGE_TABLE_CREATE);
		}else if(oldVersion < 14){
			sqlDB.execSQL(WORD_MESSAGE_TABLE_CREATE);
		}
	}

	/**
	 * Acts on the static instance rather than on this object. getWritableDatabase opens the file
	 * first if it is closed, which can itself run onCreate or onUpgrade.
	 */
	public void closeDB() {
		if (GagaDBHelper.instance != null) {
			try {
				SQLiteDatabase db = GagaDBHelper.instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				// A failure to open or close is only printed; the instance is still cleared below.
				e.printStackTrace();
			}
			GagaDBHelper.instance = null;
		}
	}
}
