/*
 * Holds the shared constants for the SDK's account requests. These are numeric codes naming each
 * request kind, endpoint URLs mostly paired as production and TEST_ constants, and the key names
 * used in requests and responses. Every member is public static final, so all are compile-time
 * values with no state and no initialization order to respect.
 */
package com.velrito.common.efunfunsdk.util;

public class VelritoConfig
{
	public static final String VELRITO = "velrito";

	public static final String MOBILEFROM = "an";

	/**
	 * The request-kind codes run from 0x01 to 0x0d (1 to 13) with no gaps or repeats, so each
	 * value names exactly one kind; 0x0a is 10 and 0x0d is 13.
	 */
	public static final int VELRITO_LOGIN_TYPE = 0X01;

	public static final int VELRITO_REGISTER_TYPE = 0X02;

	public static final int VELRITO_GUEST_LOGIN_TYPE = 0X03;

	public static final int VELRITO_GUEST_BIND_TYPE = 0X04;

	public static final int VELRITO_PASSWORD_MODIFY_TYPE = 0X05;

	public static final int VELRITO_PARTNER_LOGIN_TYPE = 0X06;

	public static final int VELRITO_SERVER_TYPE = 0X07;

	public static final int VELRITO_FORGET_PASSWORD_TYPE = 0X08;

	public static final int VELRITO_CHECK_SESSION_TYPE = 0X09;

	public static final int VELRITO_CHECK_VERSION_TYPE = 0X0a;
	
	public static final int VELRITO_ROLE_TYPE = 0X0b;
	
	public static final int VELRITO_GET_LANGUAGE_TYPE = 0X0c;
	
	public static final int VELRITO_PAYLIST_TYPE = 0X0d;

	/**
	 * These result codes sit at 100 and 101, outside the 1 to 13 request-kind range, so the two
	 * sets cannot collide when compared in one place.
	 */
	public static final int GOOGLE_AUTH_CODE = 100; // 谷歌授权登陆结果成功

	public static final int GOOGLE_AUTH_CANCEL_CODE = 101; // 谷歌授权登陆结果未授权

	/**
	 * Most endpoints have a production constant and a TEST_ counterpart on a separate test host;
	 * the method query parameter picks the server operation.
	 */
	public static final String VELRITO_LOGIN_URL = "https://mobile.vendor.example/allGame.do?method=anLogin";

	public static final String TEST_VELRITO_LOGIN_URL = "https://tsmobile.vendor.example/allGame.do?method=anLogin";

	public static final String VELRITO_REGISTER_URL = "https://mobile.vendor.example/allGame.do?method=anRegisterAuth";

	public static final String TEST_VELRITO_REGISTER_URL = "https://tsmobile.vendor.example/allGame.do?method=anRegisterAuth";

	public static final String VELRITO_GUEST_LOGIN_URL = "http://mobile.vendor.example/guessLogin.do?method=guessLogin";

	/**
	 * The guest login and guest bind pairs use different method values between production and test
	 * (guessLogin versus anGuessLogin), unlike the login pair, whose values match.
	 */
	public static final String TEST_VELRITO_GUEST_LOGIN_URL = "http://tsmobile.vendor.example/guessLogin.do?method=anGuessLogin";

	public static final String VELRITO_GUEST_BIND_URL = "https://mobile.vendor.example/guessLogin.do?method=guessBind";

	public static final String TEST_VELRITO_GUEST_BIND_URL = "https://tsmobile.vendor.example/guessLogin.do?method=anGuessBind";

	public static final String VELRITO_PASSWORD_MODIFY_URL = "https://mobile.vendor.example/allGame.do?method=anChangeAuthPassword";

	public static final String TEST_VELRITO_PASSWORD_MODIFY_URL = "https://tsmobile.vendor.example/allGame.do?method=anChangeAuthPassword";

	/**
	 * Here the TEST_ constant comes before its production pair, and its host is on a different
	 * domain from that pair.
	 */
	public static final String TEST_VELRITO_PARTNER_LOGIN_URL = "http://tsmport.publisher.example/login.do?method=anPartnerLogin";

	public static final String VELRITO_PARTNER_LOGIN_URL = "http://mport.vendor.example/login.do?method=anPartnerLogin";

	public static final String VELRITO_SERVER_URL = "http://mobile.vendor.example/allGame.do?method=anListserver";

	public static final String VELRITO_VERSION_URL = "http://mobile.vendor.example/Updol/anVerInfo.do?method=getAnAppVersionInfo";

	public static final String TEST_VELRITO_VERSION_URL = "http://tsmobile.vendor.example/Updol/appVer.do?method=getAnAppVersionInfo";

	public static final String TEST_VELRITO_SERVER_URL = "http://tsmobile.vendor.example/allGame.do?method=anListserver";

	/**
	 * The forget-password, language, pay-list and role endpoints each have a single constant with
	 * no TEST_ counterpart.
	 */
	public static final String VELRITO_FORGET_PASSWORD_URL = "http://apps.vendor.example/GameAccess/Login/forget_password_mobile.jsp";

	public static final String VELRITO_CHECK_SESSION_URL = "http://mobile.vendor.example/allGame.do?method=anCheckSession";

	public static final String TEST_VELRITO_CHECK_SESSION_URL = "http://tsmobile.vendor.example/allGame.do?method=anCheckSession";
	
	/**
	 * Ends with gamecode= and no value, so a game code must be appended before the URL is
	 * requested.
	 */
	public static final String VELRITO_LANGUAGE_URL = "http://egdc.vendor.example/jsp/mobileMgLang.jsp?gamecode=";
	
	public static final String VELRITO_PAYLIST_URL = "http://egdc.vendor.example/jsp/andMgLang.jsp?gamecode=";
	
	public static final String VELRITO_ROLE_URL = "http://tsmapps.publisher.example/interface/gamerole.jsp";

	/**
	 * Key names are case-sensitive: gameCode here differs from RES_GAMECODE's gamecode.
	 */
	public static final String REQ_TIMESTAMP = "timestamp";

	public static final String REQ_USERNAME = "username";

	public static final String REQ_MACHINEID = "machineid";

	public static final String REQ_GAMECODE = "gameCode";

	public static final String REQ_REGFROM = "regfrom";

	public static final String REQ_SIGNATURE = "signature";

	public static final String REQ_PASSWORD = "password";

	public static final String REQ_MOBILEFROM = "mobilefrom";

	/**
	 * A header name, matching the standard HTTP Authorization header, rather than a form field.
	 */
	public static final String REQ_AUTHOR = "Authorization";

	public static final String REQ_ANDROID = "android";

	/**
	 * Every RES_ value is lowercase.
	 */
	public static final String RES_CK = "ck";

	public static final String RES_SESSIONID = "sessionid";

	public static final String RES_USERID = "userid";

	public static final String RES_USERTYPE = "usertype";

	public static final String RES_KEY = "key";

	public static final String RES_MESSAGE = "message";

	public static final String RES_STATE = "state";

	public static final String RES_GAMECODE = "gamecode";

	public static final String RES_CODE = "code";

	public static final String OPENID_IDENTITY = "identity";

	public static final String IS_VERIFY_USED = "isVerifyUsed";

	/**
	 * USER_NAME and REQ_USERNAME hold the same string, so either constant reaches the same key.
	 */
	public static final String USER_NAME = "username";

	public static final String USER_EMAIL = "email";
}
