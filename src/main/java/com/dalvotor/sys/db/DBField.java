/*
 * Defines the SQLite database name and version along with the column names of each table, one
 * String array per table. Every array begins with an "id" column and lists the remaining columns
 * in order. Contact columns are given instead as named constants in a nested class, which also
 * supplies a default sort order.
 */
package com.dalvotor.sys.db;

import android.provider.BaseColumns;

public interface DBField {
	
	/**
	 * File name of the app's SQLite database.
	 */
	public static final String DBNAME = "gagahi.db";
	
	/**
	 * Schema version number paired with DBNAME.
	 */
	public static final int DBVERSION = 14;
	
	/**
	 * 创建表:用户信息
	 */
	public final static String[] T_USER = new String[]{"id","gagaid","mobilenumber","email",
		"username","gagapassword","thirdid","thirdtype","autologin","iscurrent","loginmethod"};
	/**
	 * 创建表:聊天记录
	 */
	public final static String[] T_CHAT_RECORD = new String[]{"id","sender","receiver",
		"msgid","trcontent","state"};
	/**
	 * 创建表:zones缓存表
	 */
	public final static String [] T_ZONES_CACHE=new String[]{"id","who","zones","type"};
	
	/**
	 * 创建表:表情包缓存表
	 */
	public final static String [] T_FACEPACKAGE_CACHE=new String[]{"id","who","facepackage","facecount","faceid","faceaddress","isbuy","enname","imageurl"};
	
	/**
	 * 创建表:表情转换缓存表
	 */
	public final static String [] T_TRANS=new String[]{"id","who","gagaid","istrans"};
	
	/**
	 * 创建表:表情
	 */
	public final static String [] T_FACE=new String[]{"id","key","enname","cnname"};
	
	
	
	/**
	 * 创建表:新消息表
	 */
	public final static String [] T_NEWS_MESSAGE=new String[]{"id","who","mid",
		                          "gagaid","nickname","avatar",
		                          "zoneid","zcontent","zimage",
		                          "ccontent","ispraise","time",
		                          "isread"
	};
	
	/**
	 * 创建表:视频消息
	 */
	public final static String [] T_VIDEO_MESSAGE=new String[]{"id","who","vid",
		                                "title","filepath","duration","size"
	};
	
	
	
	/**
	 * 创建表:GROUPS
	 */
	public final static String[] T_GROUPS=new String[]{"id","who","groupname","groupno",
		        "grouphxid","groupavatar","gagaid","nickname","gmhxid","groupmembers",
		        "groupstate","isjoin","isblock","time","jointime","type","groupdes"};
	
	/**
	 * 创建表:群成员
	 */
	public final static String [] T_GROUP_MEMBERS=new String[]{"id","groupno",
		"gagaid","nickname","groupnickname","avatar","countryid","hxid",
		"isowner","jointime","sortkey"
	};
	
	/**
	 * 创建表: 群消息临时表
	 */
	public final static String[] T_GROUP_MSG=new String[]{"id","nickname",
		               "invitetype","avatar",
		               "groupname","groupno",
		               "messagetype","groupavatar",
		               "gagaid","fromim",
		               "messagestate","owner",
		               "inviter","time",
		               "toim","msgid","isread"
	};
	
	/**
	 * Unlike the other tables, these column names use mixed case; SQLite matches column names
	 * without regard to case.
	 */
	public final static String[] T_WORD_MSGs = new String[] { "id", "wordId",
			"word", "uses", "timestamp", "saveDate", "matching" };

	/**
	 * Extending BaseColumns adds the standard _ID and _COUNT column names to the contact columns
	 * below.
	 */
	public final static class ContactConstants implements BaseColumns {
		public static final String GAGAID = "gagaid";
		public static final String COUNTRY = "countryid";
		public static final String NICKNAME = "nickname";
		public static final String IMUSER = "imuser";
		public static final String AVATAR = "avatar";
		/**
		 * Used by DEFAULT_SORT_ORDER, which evaluates to "sort_key ASC".
		 */
		public static final String SORT_KEY = "sort_key";
		public static final String WHO = "who";
		public static final String NOTENAME = "notename";
		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = SORT_KEY + " ASC";
	}
	
	
}
