/*
 * App-wide constants plus some mutable static fields shared by every screen. Several are read in
 * the classes above: IsMD5 decides whether BaseAction.encryptPsw hashes, and VALIDATE_RESEND_TIME
 * sets the resend countdown. OnForeground is rewritten by both base activities in onStop. The
 * non-final statics are plain shared state that any class may overwrite, and they return to these
 * initial values when the process restarts.
 */
package com.dalvotor.sys.common;

import android.os.Environment;

public class Common {
	/**
	 * 采集功能
	 */
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

	public static final String SYSTEM_FLAG = "ANDRIOD";

	// 验证码发送间隔---一分钟
	public static final long VALIDATE_RESEND_TIME = 1 * 60 * 1000;

	// 密码是否MD5加密
	public static final boolean IsMD5 = true;

	/**
	 * 请求码
	 */
	public final static int TAKEPHOTO_CODE = 101;
	/**
	 * Together with TAKEPHOTO_CODE these are kept distinct, 101 to 103, so each result can be told
	 * apart.
	 */
	public final static int PICKPHOTO_CODE = 102;
	public final static int PHOTO_REQUEST_CUT = 103;
	// 验证码状态码
	public static final int CHECKCODE_FIND_PSW = 1;
	/**
	 * Verification code purposes run 1 to 3, with CHECKCODE_FIND_PSW as 1.
	 */
	public static final int CHECKCODE_REGIST = 2;
	public static final int CHECKCODE_BIND = 3;

	/*
	 * 语言包---- en ru zh de tw es ko ja
	 */
	public static String[] languages = { "en", "ru", "zh", "de", "tw", "es", "ko", "ja" };
	/**
	 * Matched by position with languages, for example index 2 "zh" with "zh_CN" and index 4 "tw"
	 * with "zh_TW". Both arrays hold eight entries and must change together.
	 */
	public static String[] languages_server = { "en", "ru", "zh_CN", "de", "zh_TW", "es", "ko_KR", "ja_JP" };

	public static String location = "";

	/**
	 * 存放SharedPreferences键值
	 */
	public static final String USERINFO = "userinfo";

	/**
	 * 请求静态地址
	 */
	public static final String GAGAURL = "http://api.chatapp.example/GAGA/V4.0";

	/**
	 * 游戏链接地址
	 */
	public static final String GAME_URL = "http://m.chatapp.example/pre/";

	/**
	 * 请求好友地址
	 */
	public static final String GAGAURL_FRIEND = "http://api.chatapp.example/gagaServer/businessServlet";
	/**
	 * 真是性别
	 */
	public static final String FEMALE = "F";
	public static final String MALE = "M";

	/*
	 * 请求地址(当前)
	 */
	public static final String QINIU_URL = "http://res.chatapp.example/";

	/*
	 * 调用拍照或相册后 截取头像的名称
	 */
	public static final String CROP_PORTRAIT_NAME = "/crop_portrait.jpg";

	/**
	 * Stays null until some other class assigns it.
	 */
	public static String ROOT;

	/**
	 * 人脸识别后存储Bitmap的根目录
	 */
	public static String faceAddress = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GaGa/face/";

	public static final int MEETWITH_RECOMMAND = 0;
	public static final int MEETWITH_NEWLATEST = 1;

	// 各情况下
	public static final int SQUARE_NEWS = 0x01;
	/**
	 * With SQUARE_NEWS these cover 1 to 6; the hex form has no other meaning, so 0x05 equals 5.
	 */
	public static final int FRIENT_CIRCLE_NEWS = 0x02;
	public static final int RECOMMEND_NEWS = 0x03;
	public static final int MY_NEWS = 0x04;
	public static final int OTHER_NEWS = 0x05;
	public static final int NEWS_DETAIL = 0x06;


	// 游戏隐私词汇
	public static String workUrl = "http://res.chatapp.example//gagaSensitivity.json";// 屏蔽词汇下载地址
	/**
	 * Computed once, when Common is first loaded, from the external storage root at that moment;
	 * faceAddress works the same way.
	 */
	public static String workAddress = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GaGa/.word/gagaSensitivity.json";//屏蔽词汇存储地址

	/**
	 * 好友状态
	 */
	public static String NOT_FRIEND = "0";// 陌生人未提交
	/**
	 * Friend states are the strings "0" to "3", so compare them with equals, not ==.
	 */
	public static String FRINEND = "1";// 好友
	public static String AGREE_FREIEND_REQUSET = "2";// 已被好友同意
	public static String WAIT_OTHER_VERFITY = "3";// 等待加我的人认证

	/**
	 * 语音，小广播的导航控制
	 */
	public static int stage = 0;// 0 : 从 投票传递过去 1 从近期话题，和群分类传递过去（用作历史记录）

	/**
	 * 按照W元原则、代表用户是否加入当前活动
	 */
	public static String HAVE_JOIN = "1";// 已经申请加入
	/**
	 * Join states are strings as well: "0" not applied, "1" applied, "2" waiting.
	 */
	public static String NOT_JOIN = "0";// 未申请加入
	public static String WAIT_JOIN = "2";// 正在申请加入，等待群主验证

	/**
	 * 未读数量
	 */
	public static int UnRead_LikeMe = 0;
	/**
	 * Unread counters start at zero and are shared by every screen.
	 */
	public static int UnRead_Visiter = 0;
	public static int UnRead_FriendRequest = 0;

	public static boolean isInitPush = false;
	public static boolean Friend_ZONE_STATE = false;
	public static boolean RECOMMEND_ZONE_STATE = false;
	public static boolean isLocation = false;
	public static final boolean isDebug = false;
	public static boolean ACTIVE_STATE = false;
	public static final int ZONE_MAX_NUM = 1000;// 地带活动发布最大上限
	public static final int COMMENT_MAX_NUM = 500;// 评论内容最大上限
	public static final int GROUP_MEMBER_MAX_COUNT = 200;// 群成员最大数量
	public static Double px = 0.0;
	public static Double py = 0.0;
	/**
	 * 24*60*60*1000 = 86,400,000 is computed in int arithmetic. It stays below 2,147,483,647, so
	 * the result is exact before widening to long.
	 */
	public static final long ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * False until a base activity first stops; after that it holds the last check made in onStop.
	 */
	public static boolean OnForeground = false;
	/***************** 微信支付APPID *******************/
	public static String WX_PAY_APP_ID = "YOUR_WX_APP_ID";
	
	/***************** 红包大小设置 *******************/
	public static int RMB_RED_PACKET_MAX_VALUE = 120;
	public static int USD_RED_PACKET_MAX_VALUE = 20;
	
}
