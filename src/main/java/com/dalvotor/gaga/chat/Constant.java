/*
 * Holds string constants shared by the chat code: placeholder names for special list entries,
 * action names, keys for group data, and message attribute keys with the numeric type codes they
 * carry. The type codes are the strings "0" to "28", each distinct, so a new code needs a value
 * not yet taken. Compare codes with equals rather than ==, because a code read from a message is a
 * different String object from these literals.
 */
package com.dalvotor.gaga.chat;

public class Constant {
    // 新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    // 聊天室
    public static final String CHAT_ROOM = "item_chatroom";
    //机器人
    public static final String CHAT_ROBOT = "item_robots";
    //群聊
    public static final String GROUP_USERNAME = "item_groups";



    public static final String ACTION_USER_EXIT = "exit";

    // 账号在别处登录

	public static final String ACCOUNT_REMOVED = "account_removed";
    //解绑手机
    public static final String ACTION_UNBEND_MOBILE = "action_unbind_mobile";
    //加密激活
    public static final String ACTION_GROUP_SEAL = "seal";
    //加密解除
    public static final String ACTION_GROUP_UNSEAL = "unseal";

    public static final String GROUP_NO = "groupno";
    public static final String GROUP_AVATAR = "groupavatar";


    public static final String GROUP_SYSTEM_MESSAGE = "group_system";

    public static final String ACTION_NEWS_MESSAGE = "ation_news_message";


	/**
	 * These two are attribute keys, whereas the numbered constants further down are values.
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**
	 * 机器人返回的消息类型
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	/**
	 * 消息类型
	 */
	public final static String MESSAGE_ATTR_TRANSLATION = "0";
	/**
	 * Each code is one more than the previous, running from "0" above up to "28" for the last red
	 * packet code.
	 */
	public final static String MESSAGE_ATTR_HINT = "1";
	public final static String MESSAGE_ATTR_BUY_TRANS = "2";
	public final static String MESSAGE_ATTR_GAGA_BUY_TRANS = "3";
	public final static String MESSAGE_ATTR_GAGA_ACTIVITY = "4";
	public final static String MESSAGE_ATTR_GAGA_UPDATE = "5";
	public final static String MESSAGE_ATTR_GAGA_AVATAR = "6";
	public final static String MESSAGE_ATTR_GAGA_NOMAL = "7";
	public final static String MESSAGE_ATTR_GIF = "8";
	public final static String MESSAGE_ATTR_GROUP_INVITE = "9";  //邀请
	public final static String MESSAGE_ATTR_GROUP_REQUEST = "10";
	public final static String MESSAGE_ATTR_GROUP_EXIT = "11";
	public final static String MESSAGE_ATTR_GROUP_DISBAND = "12";
	public final static String MESSAGE_ATTR_GROUP_DELETE = "13";
	/**
	 * Request and response codes come in man and woman variants, four codes in all from "14" to
	 * "17".
	 */
	public final static String MESSAGE_ATTR_TRANSLATE_REQUEST_MAN = "14"; //翻译请求
	public final static String MESSAGE_ATTR_TRANSLATE_RESPONSE_MAN = "15"; //翻译应答
	public final static String MESSAGE_ATTR_TRANSLATE_REQUEST_WOMAN = "16"; //翻译请求
	public final static String MESSAGE_ATTR_TRANSLATE_RESPONSE_WOMAN = "17"; //翻译应答
	public final static String MESSAGE_ATTR_BUY_TR_SELF = "18";//翻译数量提示【购买方】
	public final static String MESSAGE_ATTR_BUY_TR_OTHER = "19";//翻译数量提示【非购买方】
	public final static String MESSAGE_ATTR_HAVE_JOINE_GROUP = "20"; //已经加入群聊

	public final static String MESSAGE_ATTR_CHANGE_GROUP_NAME = "21";  //修改群名称
	public final static String MESSAGE_ATTR_CHANGE_GROUP_DES = "22"; // 修改群描述
	public final static String MESSAGE_ATTR_CHANGE_GROUP_AVATAR = "23"; // 修改群头像
    public final static String MESSAGE_ATTR_REMOVED_BY_GROUP = "24"; //已经被踢出群聊

    /**
     * Red packet codes pair a one-to-one form with a group form: sending uses "25" and "26",
     * grabbing uses "27" and "28".
     */
    public final static String MESSAGE_ATTR_SEND_RED_PACKET_ONE = "25"; //发红包(用户)
    public final static String MESSAGE_ATTR_SEND_RED_PACKET_GROUP = "26"; //发红包(群组)
    public final static String MESSAGE_ATTR_GET_RED_PACKET_ONE = "27"; //抢红包(用户)
    public final static String MESSAGE_ATTR_GET_RED_PACKET_GROUP = "28"; //抢红包(群组)

    /**
     * Dotted names, unlike the short action strings above, for group destroy and group remove.
     */
    public final static String GROUP_DESTROY = "dalvotor.group.destroy";

    public final static String GROUP_REMOVE = "dalvotor.group.remove";



    /**
     * A word rather than a number, so it can never equal any of the numeric type codes.
     */
    public final static String MESSAGE_ATTR_MESSAGE_NORMAL = "MESSAGE_MORMAL";

}
