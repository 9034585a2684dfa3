/*
 * Holds the SDK's shared values: string result codes, request signature keys, preference and
 * Bundle keys, endpoints, request and message codes, and network-type numbers. Other classes
 * compare against these values or build requests from them, so changing a value changes what is
 * sent or matched. Every field is final except VELRITO_LANGUAGE_STATE, which can be reassigned at
 * runtime.
 */
package com.velrito.efunfunplatformsdk.util;

public class VelritoConstant {
	
	/** 请求成功 */
	public static final String VELRITO_REQUEST_SUCCESS = "OK";
	
	/** 检查session状态 */
	public static final int VELRITO_CHECKSESSION_EXCEPT = 300;
	
	// Const State
	// ====================================================================================

	/** 版本号码 */
	public static final String VELRITO_VERSION_CODE = "versioncode";

	/** 要显示的语言 */
	public static String VELRITO_LANGUAGE_STATE = "th_TH";
	
	/** 默认语言 */
	public static final String VELRITO_DEFAULT_LANGUAGE = "th";

	/** 正常登录 */
	public static final String VELRITO_NORMAL_LOGIN = "0";

	/** 清除缓存登录 */
	public static final String VELRITO_SWITCH_ACCOUNT = "1";

	/**
	 * Key under which the user's velritoID is stored or passed.
	 */
	public static final String VELRITO_ID = "velritoID";

	/** 检查session成功 */
	public static final String CHECK_SESSION_SUCCESS_CODE = "1000";

	/** 登录成功 */
	public static final String VELRITO_LOGIN_SUCCESS = "1000";

	/** 登录失败 */
	public static final String VELRITO_LOGIN_FAIL = "1009";

	/** 没用户 */
	public static final String VELRITO_LOGIN_NO_USER = "1001";

	/** 异常 */
	public static final String VELRITO_SERVERLIST_EXCEPTION = "2002";

	/** 服务器列表获取成功 */
	public static final String VELRITO_SERVERLIST_SUCCESS = "2000";

	/** 服务器列表获取失败 */
	public static final String VELRITO_SERVERLIST_FAIL = "2001";

	/** 版本信息key */
	public static final String VELRITO_CHECK_VERSION_KEY = "GET/Updol.do/getVersionInfo_appandroid";

	/** 检查session key */
	public static final String VELRITO_CHECK_SESSION_KEY = "GET/allGame.do/checkSession";

	/** 游戏码 */
	public static final String GAME_CODE = "AUTH";

	/** app_key */
	public static final String APPKEY = "YOUR_APP_KEY";

	/** 渠道编号 */
	public final static int VELRITO_TYPE = 1;

	/** 社区编录 */
	public final static int PARTNER_TYPE = 2;

	/** 限制登录 */
	public final static int GUEST_TIMES = 10;

	/** 猜码登录 */
	public final static int GUESS_BIND = 3;

	/** 猜码登录 */
	public final static int GUESS_TYPE = 0;

	/**
	 * Ends with an open "gc=" parameter, so callers append the game code directly.
	 */
	public static final String EFUN_POINT_URL = "http://www.vendor.example/GamePointPhone/FunCard.html?gc=";

	/** 注册签名 **/
	public static final String VELRITO_REGISTER_SIGNATURE = "POST/allGame/registerAuth.do";
	
	/** 微信 app id **/
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/** 修改密码签名 **/
	public static final String VELRITO_PASSWORD_UPDATE_SIGNATURE = "POST/allGame/changeAuthPassword.do";

	/** 登录签名 **/
	public static final String LOGIN_SIGNATURE = "GET/allGame/login.do";

	/** fb登录签名 **/
	public static final String FB_LOGIN_SIGNATURE = "GET/allGame/fblogin.do";

	/** google登录签名 **/
	public static final String GOOGLE_LOGIN_SIGNATURE = "GET/allGame/go.do";

	/** 服务器列表签名 **/
	public static final String SERVERLIST_SIGNATURE = "GET/allGame/listserver.do";

	/** 后台消息签名 **/
	public static final String VELRITO_BACK_LOG_SIGNATURE = "POST/allGame/getMobileMessage.do";

	/** 后台消息url **/
	public static final String VELRITO_BACK_LOG = "http://mobile.publisher.example/allGame.do?method=getAnMobileMessage";
	
	/**
	 * Same "METHOD/path" form as the other signature strings: the verb "GET" followed by the path
	 * that VELRITO_SEND_GOODS_URL uses.
	 */
	public static final String VELRITO_SEND_GOODS_SIGNATURE = "GET/mobileActivite.do";
	
	/**
	 * Already carries its method parameter, so callers add further parameters with "&".
	 */
	public static final String VELRITO_SEND_GOODS_URL = "http://publisher.example/mobileActivite.do?method=sendGoods";
	
	/**
	 * Ends with "?", so the text to share is appended straight after it.
	 */
	public static final String LINE_SHARE_TEXT_URL = "http://line.naver.jp/R/msg/text/?";

	// ====================================================================================

	/** 进入游戏 */
	public final static int VELRITO_TO_ENTER = 200;

	/**
	 * The Facebook request codes 50 to 55 share numbers with other groups. For example, 50 is also
	 * VELRITO_TYPE_WIFI and 52 is also NETWORK_TYPE_GPRS, so compare a code only against its own
	 * group.
	 */
	public final static int VELRITO_FB_BIND_REQUEST = 50;

	public final static int VELRITO_FB_INVITE_REQUEST = 51;
	
	/**
	 * Same value as NETWORK_TYPE_GPRS, which is 52.
	 */
	public final static int VELRITO_FB_SAVE_INVITE_REQUEST = 52;

	public final static int VELRITO_FB_SEND_GOODS_REQUEST = 53;
	
	/**
	 * Same value as NETWORK_TYPE_IDEN, which is 55.
	 */
	public final static int VELRITO_FB_GET_SERIAL_NUMBER = 55;

	/** 退出游戏 */
	public final static int VELRITO_TO_EXIT = 400;

	/**
	 * Same string as VELRITO, so comparing against either constant gives the same result.
	 */
	public final static String VELRITO_USER = "velrito";

	public final static String DORNETOR_USER = "dornetor";

	public static final String REGISTER = "register";
	/** 用户登陆状态 */
	public final static String USER_LOGIN = "user_login_";

	/** 正常登陆 */
	public static final String LOGINTYPE_NORMALLOGIN = "normallogin";

	/** 切换帐号 */
	public static final String LOGINTYPE_SWITCHACCOUNT = "switchaccount";

	/**
	 * Action codes are strings, not ints, so they must be matched with equals.
	 */
	public static final String VELRITO_ACTION_CS = "500";
	public static final String VELRITO_ACTION_PAY = "501";
	public static final String VELRITO_ACTION_SHARE = "502";

	/** parameter key ID */
	public static final String ID_STRING = "id";

	/** parameter key ID */
	public static final String PLAYERID_ID = "playerID";

	/**
	 * Parameter key for the request time value.
	 */
	public static final String TIMESTAMP = "timestamp";

	/**
	 * Display name of the game, kept as plain text.
	 */
	public static final String GAME_NAME = "AU Mobile TH";

	public static final String VELRITO = "velrito";

	/** hash **/
	public static final String HASH = "hash";

	/** code **/
	public static final String CODE = "code";

	/** user_site_code **/
	public static final String USER_SITE_CODE = "user_site_code";

	/** key **/
	public static final String USERNAME = "username";

	/**
	 * Key for the member identifier, separate from ID_STRING and PLAYERID_ID.
	 */
	public static final String MEMBERID = "memberId";

	/** session_id **/
	public static final String SESSION_ID = "sessionid";

	/** key **/
	public static final String USERINFO = "userinfo";

	/** key **/
	public static final String VELRITO_PACKAGE_NAME = "parkagename";

	/** key **/
	public static final String LOGINTYPE = "logintype";

	/** server info **/
	public final static String SERVERINFO = "serverinfo";

	/** notice type **/
	public final static String NOTICE_TYPE_STRING = "announcementType";

	/**
	 * Same string as VELRITO_SWITCH_ACCOUNT, so the two cannot be told apart by value.
	 */
	public final static String SERVER_PRESERVE = "1";

	/** UNKNOWN网络 **/
	public final static int NETWORK_TYPE_UNKNOWN = 99;

	/** GPRS网络 **/
	public final static int NETWORK_TYPE_GPRS = 52;

	/** EDGE网络 **/
	public final static int NETWORK_TYPE_EDGE = 53;

	/** CDMA网络 **/
	public final static int NETWORK_TYPE_CDMA = 54;

	/** iDEN网络 **/
	public final static int NETWORK_TYPE_IDEN = 55;

	/** 1xRTT(CDMA)网络 **/
	public final static int NETWORK_TYPE_1xRTT = 59;

	/** UMTS网络 **/
	public final static int NETWORK_TYPE_UMTS = 60;

	/** EVDO_0网络 **/
	public final static int NETWORK_TYPE_EVDO_0 = 61;

	/** EVDO_A网络 **/
	public final static int NETWORK_TYPE_EVDO_A = 62;

	/** EVDO_B网络 **/
	public final static int NETWORK_TYPE_EVDO_B = 63;

	/** HSDPA网络 **/
	public final static int NETWORK_TYPE_HSDPA = 64;

	/** HSUPA网络 **/
	public final static int NETWORK_TYPE_HSUPA = 65;

	/** HSPA网络 **/
	public final static int NETWORK_TYPE_HSPA = 66;

	/** HSPA+网络 **/
	public final static int NETWORK_TYPE_HSPAP = 67;

	/** EHRPD网络 **/
	public final static int NETWORK_TYPE_EHRPD = 71;

	/** LTE网络 **/
	public final static int NETWORK_TYPE_LTE = 70;
	
	/** type mobile **/
	public final static int VELRITO_TYPE_MOBILE = 51;

	/** type wifi **/
	public final static int VELRITO_TYPE_WIFI = 50;

	/**
	 * Request code 88 paired with the "resultCode" key below for passing results between screens.
	 */
	public static final int REQUEST_CODE = 88;
	
	public static final String RESULT_CODE = "resultCode";
	
	/**
	 * Each success/fail pair differs by one. For example, 3000 is success and 3001 is fail, and
	 * login, servers and guest bind follow the same pattern.
	 */
	public final static int MODIFY_PASSWORD_SUCCESS = 3000;

	public final static int MODIFY_PASSWORD_FAIL = 3001;

	/**
	 * Same number as the CODE value that VelritoCSRequestRunnable puts into every Bundle it sends.
	 */
	public final static int LOGIN_SUCCESS = 2000;

	public final static int LOGIN_FAIL = 2001;

	public final static int SERVERS_SUCCESS = 5000;

	public final static int SERVERS_FAIL = 5001;

	/**
	 * A message code that has its own number, 18.
	 */
	public final static int VELRITO_SECOND_NOTIFICATION = 18;

	public final static int USER_REGISTER = 5;

	/**
	 * Success is 2 and failure is its negative, -2.
	 */
	public final static int ROLE_OR_SERVER_SUCCEED = 2;

	public final static int ROLE_OR_SERVER_FAIL = -2;

	/**
	 * Guest bind uses 4000 and 4001, the same pattern as the other result pairs.
	 */
	public final static int GUESTBIND_SUCCESS = 4000;

	public final static int GUESTBIND_FAIL = 4001;
	/**
	 * Key for passing a layout identifier.
	 */
	public static final String LAYOUT = "layout";
	
	/**
	 * Small flow codes. SEND_GOODS (12) has the same value as CS_GET_QUESTION_DETAIL, so keep each
	 * comparison within its own group.
	 */
	public final static int PASSWORD_MODIFY = 4;
	
	public final static int SERVER_LIST = 7;

	/** 发货 **/
	public final static int SEND_GOODS = 12;

	/** 广告监测标志 **/
	public final static int AD_MONITORING = 6;


	/** 渠道 **/
	public static final String COOP = "android";

	/** 临时存放用户服务器 **/
	public static final String SERVER_ID = "serverID";

	/** 临时存放用户角色信息 **/
	public static final String ROLE_NAME = "role";

	/** 临时存放是否注册 **/
	public static final String IS_REGISTER = "registerback";
	
	/** 请求编码 **/
	public static final String ENCODING = "UTF-8";
	
	/**
	 * Same name as the "gqid" query parameter that VelritoCSRequestRunnable sends for question
	 * detail and replies.
	 */
	public static final String GQID = "gqid";
	
	/**
	 * Key for passing a question-detail result onward.
	 */
	public static final String QUESTION_DETAIL_RESULT = "questionDetailResult";
	
	/**
	 * The four CS codes are case labels in VelritoCSRequestRunnable.run. They must stay
	 * compile-time constants and distinct from one another.
	 */
	public static final int CS_GET_QUESTION_LIST = 11;
	
	public static final int CS_GET_QUESTION_DETAIL = 12;
	
	public static final int CS_SUBMIT_QUESTION = 13;
	
	public static final int CS_RESPONSES_QUESTION = 14;
	
	/**
	 * Short registration-source tags, compared as exact strings.
	 */
	public static final String GOOGLE_REG_FROM = "go";
	
	public static final String FB_REG_FROM = "fb";

}
