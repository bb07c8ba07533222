/*
 * Integer status codes shared by the API layer. ApiUtil reports ERROR, PARAMS_ERROR, SERVER_ERROR
 * and TOKEN_ERROR to ApiCallback.onFailure and compares the server's status with TOKEN_ERROR.
 */
package com.dalvotor.sys.api;

/**
 * Codes up to 6 are general, while 101 and above describe specific failures. Declaration order is
 * not numeric (108 comes before 106 and 107), so match on values, not positions.
 */
public class Status {
	/** 错误 */
	public static final int ERROR = -1;
	/** 成功 */
	public static final int SUCESS = 0;
	/** 未纪录到错误 */
	public static final int UNKOWN_ERROR = 1;
	/** 参数错误 */
	public static final int PARAMS_ERROR = 2;
	/** 服务中断 */
	public static final int SERVER_ERROR = 3;
	/** 数据库操作失败 */
	public static final int DB_ERROR = 4;
	/** SQL错误 */
	public static final int SQL_ERROR = 5;
	/** Token错误  */
	public static final int TOKEN_ERROR = 6;
	/** 验证码不正确 */
	public static final int CHECKCODE_ERROR = 101;
	/** 密码不正确 */
	public static final int PASSWORD_ERROR = 102;
	/** 帐号或密码错误 */
	public static final int PASSWORD_OR_ACCOUNT_ERROR = 103;
	/** 帐号已存在 */
	public static final int ACCOUNT_EXIST = 104;
	/** 数据不存在 */
	public static final int DATA_NOT_EXIST = 105;
	/** 验证码错误次数超过最大值 */
	public static final int CHECKCODE_MAX_ERROR = 108;
	/** 转码字符串错误 */
	public static final int TRANS_CHAR_ERROR = 106;
	
	/** 获取谷歌支付凭证发生异常 */
	public static final int APPSTORE_ERROR = 107;
	/** 不支持的语言格式 */
	public static final int LANGUAGE_ERROR = 109;
	/** 退出状态符 */
	public static final int EXIT_STATE=110;
	/** 转珠错误 */
	public static final int TRANS_ERROR=111;
	/** 昵称包含敏感字符 */
	public static final int NICKNAME_SENSITIVE=112;
	
	/** IMEI参数错误*/
	public static final int IMEI_ERROR=140;
	/** IMEI存在*/
	public static final int IMEI_EXIST=201;
	
}
