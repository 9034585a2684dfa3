/*
 * Builds signed HTTP POST or GET requests for the SDK's login, registration, guest, password,
 * server list, session, version, role and language calls, and returns the response string from
 * AndroidHttpAccess unchanged. Most methods take the current time in milliseconds as a timestamp,
 * send it, and hash it through MD5 together with the request's signature path and sometimes
 * credentials, which ties each signature to that moment. Many URLs choose between test and
 * production hosts by calling VelritoSDK.isTest() on each request, so a change to that flag
 * applies from the next call. An exception while building a signature is logged and makes the
 * method return null before any network call.
 */
package com.velrito.common.efunfunsdk.dao;

import android.util.Base64;

import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.common.efunfunsdk.util.VelritoBase64;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.HmacShaUtil;
import com.velrito.common.efunfunsdk.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VelritoLoginDaoImpl implements IVelritoLoginDao {
	private final String TAG = "VelritoLoginDaoImpl";
	@Override
	public String userLogin(String gameCode, String userName, String password,String signature) {
		String mSecureValue, timestamp, signatureName;
		String result;
		timestamp = System.currentTimeMillis()+"";
		Map<String, String> headerInfo = new HashMap<String, String>();
		headerInfo.put("gameCode", gameCode);
		headerInfo.put("timestamp", timestamp);
		try {
			// getBytes("utf-8") declares UnsupportedEncodingException, which the first catch
			// handles; the second catch turns any other exception into a null return.
			mSecureValue = new String(
					Base64.encode(
							(userName + ":" + password).getBytes("utf-8"),
							Base64.NO_WRAP));
			headerInfo.put("Authorization", mSecureValue);
			signatureName = signature+timestamp;
			String signature_encrypt = MD5.getMD5(signatureName);
			headerInfo.put("signature", signature_encrypt);
		} catch (UnsupportedEncodingException e) {
			VelritoLog.e(TAG, "userLogin UnsupportedEncodingException e ="+e.getMessage());
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			VelritoLog.e(TAG, "userLogin e ="+e.getMessage());
			e.printStackTrace();
			return null;
		}
		String serverurl = VelritoSDK.isTest()?"https://tsmobile.game-sdk.example/allGame.do?method=anLogin":"https://mobile.game-sdk.example/allGame.do?method=anLogin";
		result = AndroidHttpAccess.httpPost(serverurl, headerInfo, null);
		return result;
	}

	@Override
	public String userRegister(String gameCode, String userName,String password,String signature) {
		String timestamp = System.currentTimeMillis() + "";
		String signatureName;
		String result;
		Map<String, String> headerInfo = new HashMap<String, String>();
		headerInfo.put("gameCode", gameCode);
		headerInfo.put("timestamp", timestamp);
		headerInfo.put("mobilefrom", "android");
		try {
			signatureName = signature
					+ "username="+userName+"password="+password+timestamp;
			String signature_encrypt = MD5.getMD5(signatureName);
			headerInfo.put("signature", signature_encrypt);
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "userRegister e ="+e.getMessage());
			return null;
		}
		
		Map<String, String> bodyInfo = new HashMap<String, String>();
		bodyInfo.put("username", userName);
		bodyInfo.put("password", password);
		
		String serverurl = VelritoSDK.isTest()?"https://tsmobile.game-sdk.example/allGame.do?method=anRegisterAuth":"https://mobile.game-sdk.example/allGame.do?method=anRegisterAuth";
		result = AndroidHttpAccess.httpPost(serverurl, headerInfo, bodyInfo);
		return result;
	}

	@Override
	public String guestLogin(String gameCode , String machineid) {
		
		String result;
		String regfrom = "android";
		
		Map<String, String> bodyInfo = new HashMap<String, String>();
		bodyInfo.put("gamecode", gameCode);
		bodyInfo.put("machineid",machineid);
		bodyInfo.put("regfrom",regfrom);
		String signatureName = "GET/allGame/login.do"+machineid+gameCode+regfrom;
		String signature_encrypt = MD5.getMD5(signatureName);
		bodyInfo.put("signature", signature_encrypt);
		// The test and production URLs name different methods (anGuessLogin and guessLogin), so
		// switching hosts also switches the endpoint.
		String serverurl = VelritoSDK.isTest()?"http://tsmobile.game-sdk.example/guessLogin.do?method=anGuessLogin":"http://mobile.game-sdk.example/guessLogin.do?method=guessLogin";
		result = AndroidHttpAccess.httpPost(serverurl, bodyInfo);
		return result;
	}

	@Override
	public String guestBind(long userId,String gamecode, String username,
			String password,String signature,String machineid,String key) {
		String signatureName;
		String result;
		String regfrom = "android";
		
		// If encoding throws, for example on a null password, the empty default is sent instead of
		// aborting the request.
		String passwordNew="";
		try {
			VelritoLog.e(TAG, "guestBind encrypt password ");
			// getBytes() with no argument uses the platform default charset, which is UTF-8 on
			// Android.
			passwordNew = VelritoBase64.encode(password.getBytes());
		} catch (Exception e) {
			VelritoLog.e(TAG, "guestBind encrypt password Exception.");
			e.printStackTrace();
		}
		
		Map<String, String> bodyInfo = new HashMap<String, String>();
		bodyInfo.put("gamecode", gamecode);
		bodyInfo.put("username",username);
		
		// The body carries the Base64 form of the password, while the signature below hashes the
		// plain text.
		bodyInfo.put("password", passwordNew);
		bodyInfo.put("uid",userId+"");
		bodyInfo.put("machineid",machineid);
		bodyInfo.put("mobilefrom",regfrom);
		// appId = MD5(前缀 + uid)，签名 = MD5(appId + signature + machineid + gamecode + username + password)
		String appId = "YOUR_APP_ID"+userId;
		appId = MD5.getMD5(appId);
		signatureName = appId+signature+machineid+gamecode+username+password;
		String signature_encrypt = MD5.getMD5(signatureName);
		bodyInfo.put("signature", signature_encrypt);
		String serverurl = VelritoSDK.isTest()?"https://tsmobile.game-sdk.example/guessLogin.do?method=anGuessBind":"https://mobile.game-sdk.example/guessLogin.do?method=guessBind";
		result = AndroidHttpAccess.httpPost(serverurl, bodyInfo);
		return result;
	}

	@Override
	public String userPasswordModify(long userId, String gameCode,
			String userName, String oldPassword, String newPassword,String signature,String key) {
		String mSecureValue, timestamp, signatureName;
		String result;
		timestamp = System.currentTimeMillis()+"";
		Map<String, String> headerInfo = new HashMap<String, String>();
		headerInfo.put("timestamp", timestamp);
		
		try {
			mSecureValue = new String(
					Base64.encode(
							(userName + ":" + oldPassword).getBytes("utf-8"),
							Base64.NO_WRAP));
			headerInfo.put("Authorization", mSecureValue);
			signatureName = key+signature+"newPassword="+newPassword+timestamp;
			String signature_encrypt = MD5.getMD5(signatureName);
			headerInfo.put("signature", signature_encrypt);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "userPasswordModify UnsupportedEncodingException e ="+e.getMessage());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "userPasswordModify e ="+e.getMessage());
			return null;
		}
		Map<String, String> bodyInfo = new HashMap<String, String>();
		bodyInfo.put("newPassword", newPassword);
		bodyInfo.put("uid",userId+"");
		String serverurl = VelritoSDK.isTest()?"https://tsmobile.game-sdk.example/allGame.do?method=anChangeAuthPassword":"https://mobile.game-sdk.example/allGame.do?method=anChangeAuthPassword";
		result = AndroidHttpAccess.httpPost(serverurl, headerInfo,bodyInfo);
		return result;
	}

	@Override
	public String partnerLogin(String gameCode, String userName,
			String signature, String regFrom) {
		String timestamp = System.currentTimeMillis() + "";
		String result;
		Map<String, String> headerInfo = new HashMap<String, String>();
		headerInfo.put("gameCode", gameCode);
		headerInfo.put("timestamp", timestamp);
		headerInfo.put("regFrom", regFrom);
		headerInfo.put("mobilefrom", "android");
		try {
			String compdata = signature
					+ "loginId="+userName+timestamp;
			String signature_encrypt = MD5.getMD5(compdata);
			headerInfo.put("signature", signature_encrypt);
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "partnerLogin e ="+e.getMessage());
			return null;
		}
		
		Map<String, String> bodyInfo = new HashMap<String, String>();
		bodyInfo.put("loginId", userName);
		
		
		String serverurl = VelritoSDK.isTest()?"http://tsmport.partner-game.example/login.do?method=anPartnerLogin":"http://mport.game-sdk.example/login.do?method=anPartnerLogin";
		result = AndroidHttpAccess.httpPost(serverurl, headerInfo, bodyInfo);
		return result;
	}
	
	@Override
	public String requestServerList(String gameCode, String signature) {
		return requestServerList(gameCode,signature,"velrito");
	}

	@Override
	public String requestServerList(String gameCode, String signature , String sitecode) {
		String timestamp, signatureName;
		String result = null;
		timestamp = System.currentTimeMillis()+"";
		Map<String, String> headerInfo = new HashMap<String, String>();
		headerInfo.put("gameCode", gameCode);
		headerInfo.put("timestamp", timestamp);
		headerInfo.put("sitecode", sitecode);
		headerInfo.put("mobilefrom", "android");
		try {
			signatureName = signature+timestamp;
			String signature_encrypt = MD5.getMD5(signatureName);
			headerInfo.put("signature", signature_encrypt);
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "requestServerList e ="+e.getMessage());
			return null;
		}
		String serverurl = VelritoSDK.isTest()?"http://tsmobile.game-sdk.example/allGame.do?method=anListserver":"http://mobile.game-sdk.example/allGame.do?method=anListserver";
		result = AndroidHttpAccess.httpPost(serverurl, headerInfo,null);
		return result;
	}
	
	@Override
	public String forgetPassword(String username,String email,String isVerifyUsed){
		//Forget password
		Map<String, String> bodyInfo = new HashMap<String, String>();
		bodyInfo.put("username", username);
		bodyInfo.put("email", email);
		bodyInfo.put("isVerifyUsed", isVerifyUsed);
		
		String serverurl = "http://apps.game-sdk.example/GameAccess/Login/forget_password_mobile.jsp";
		String result = AndroidHttpAccess.httpPost(serverurl, bodyInfo);
		return result;
	}

	@Override
	public String checkSession(long userid, String gamecode, String sessionId,
			String signature) {
		String timestamp = System.currentTimeMillis() + "";
		String result;
		Map<String,String> bodyInfo = new HashMap<String, String>();
		String mobileFrom = "android";
		bodyInfo.put("uid", ""+userid);
		bodyInfo.put("mf", mobileFrom);
		bodyInfo.put("ts", timestamp);
		bodyInfo.put("gamecode", gamecode);
		try {
			String sid=new String(VelritoBase64.decode(sessionId),"utf-8");
			sid=MD5.getMD5(sid+userid+timestamp+"GET/AllGameUserAction"+"anCheckSession");
			bodyInfo.put("sid", sid );
			String signature_encrypt =MD5.getMD5(mobileFrom + signature +timestamp);
			bodyInfo.put("ds", signature_encrypt);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "checkSession UnsupportedEncodingException e ="+e.getMessage());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "checkSession e ="+e.getMessage());
			return null;
		}
		String serverurl = VelritoSDK.isTest()?"http://tsmobile.game-sdk.example/allGame.do?method=anCheckSession":"http://mobile.game-sdk.example/allGame.do?method=anCheckSession";
		result = AndroidHttpAccess.httpPost(serverurl, bodyInfo);
		return result;
	}
	
	@Override
	public String checkVersion(String gamecode, String signature,
			String versionCode) {
		String timestamp = System.currentTimeMillis() + "";
		String result;
		Map<String,String> bodyInfo = new HashMap<String, String>();
		String mobileFrom = "android";
		bodyInfo.put("gamecode", gamecode);
		//versionCode
		bodyInfo.put("realVersionStr", versionCode);
		try {
			//signature
			String signature_encrypt =MD5.getMD5(signature +timestamp+versionCode);
			bodyInfo.put("signature", signature_encrypt);
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "checkVersion e ="+e.getMessage());
			return null;
		} 
		bodyInfo.put("mobilefrom", mobileFrom);
		bodyInfo.put("timestamp", timestamp);
		String serverurl = VelritoSDK.isTest()?"http://tsmobile.game-sdk.example/Updol/appVer.do?method=getAnAppVersionInfo":"http://mobile.game-sdk.example/Updol/anVerInfo.do?method=getAnAppVersionInfo";
		result = AndroidHttpAccess.httpPost(serverurl, bodyInfo);
		return result;
	}
	
	/**
	 * 查询角色信息
	 * */
	@Override
	public String getRole(String uid, String gamecode,String serverCode, String appkey,
			String signature , String sessionId) {
		String timestamp = System.currentTimeMillis() + "";
		String result;
		Map<String,String> bodyInfo = new HashMap<String, String>();
		String mobileFrom = "android";
		bodyInfo.put("gc", gamecode);
		bodyInfo.put("sc", serverCode);
		bodyInfo.put("uid", uid);
		bodyInfo.put("mf", mobileFrom);
		bodyInfo.put("ts", timestamp);
		try {
			//sid = SHA(sessionId + uid + ts + secId + methodName, appKey)
			String sid=new String(VelritoBase64.decode(sessionId),"utf-8");
			sid=Base64.encodeToString(HmacShaUtil.getSignature(sid+uid+timestamp+"GET/GameUserRelatedAction"+"getGameRole", appkey).getBytes("utf-8"), Base64.NO_WRAP);
			bodyInfo.put("sid", sid );
			//ds = SHA(uid + mf + ts + secId, appKey)
			String base64Value =Base64.encodeToString(HmacShaUtil.getSignature(uid + mobileFrom+timestamp+signature,  appkey).getBytes("utf-8"),Base64.NO_WRAP);
			bodyInfo.put("ds", base64Value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "getRole UnsupportedEncodingException e ="+e.getMessage());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(TAG, "getRole e ="+e.getMessage());
			return null;
		}
		String serverurl = "http://tsmapps.partner-game.example/interface/gamerole.jsp";
		result = AndroidHttpAccess.httpPost(serverurl, bodyInfo);
		return result;
	}

	@Override
	public String getLanguage(String gamecode) {
		// gamecode is appended without URL encoding, so it must already be safe to use in a query
		// string.
		String url = "http://egdc.game-sdk.example/jsp/mobileMgLang.jsp"+"?gamecode="+gamecode;
		return AndroidHttpAccess.httpGet(url);
	}

	@Override
	public String getPayList(String gamecode,String wireless) {
		// Works like getLanguage but calls andMgLang.jsp with wireless as a second query
		// parameter, and logs the full URL before sending.
		String url = "http://egdc.game-sdk.example/jsp/andMgLang.jsp"+"?gamecode="+gamecode+"&wireless="+wireless;
		VelritoLog.e("url", url);
		return AndroidHttpAccess.httpGet(url);
	}

}
