package com.velrito.common.efunfunsdk.service;

import com.velrito.common.efunfunsdk.dao.VelritoLoginDaoImpl;
import com.velrito.common.efunfunsdk.util.VelritoBase64;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.EncryptionDecryption;

public class VelritoLoginServiceImpl implements IVelritoLoginService {
	private static final String		TAG	=	"VelritoLoginServiceImpl";
	private static VelritoLoginServiceImpl velritoLoginService	=	null;
	
	private static VelritoLoginDaoImpl velritoLoginDao	=	new VelritoLoginDaoImpl();
	private static EncryptionDecryption encryption			=	null;
	private VelritoLoginServiceImpl(){
		
	}
	
	public static VelritoLoginServiceImpl getServiceInstance(){
		if(velritoLoginService==null){
			velritoLoginService	=	new VelritoLoginServiceImpl();
		}
		if(encryption==null){
			try {
				encryption	=	new EncryptionDecryption("sdd");
			} catch (Exception e) {
				VelritoLog.e(TAG,"getServiceInstance e ="+e.getMessage());
				e.printStackTrace();
			}			
		}
		return velritoLoginService;
	}
	
	/**
	 * 登录
	 * @param gameCode
	 * @param userName
	 * @param password
	 * @param signature
	 * @return
	 */
	public String userLogin(String gameCode, String userName, String password, String signature){
		String	rst		=	null;
		boolean	isNull		=	false;
		try {
			rst		=	velritoLoginDao.userLogin(gameCode, userName, password, signature);
		} catch (Exception e) {
			e.printStackTrace();
			isNull		=	true;
		}finally{
			if(isNull){
				rst		=	"";
			}
		}
		return rst;
	}
	
	public String userRegister(String gameCode, String userName, String password, String signature){
		String 	password_key	=	"";
		try {
			VelritoLog.e(TAG, "userRegister encrypt password ");
				  
			password_key =	VelritoBase64.encode(password.getBytes());
		} catch (Exception e) {
			VelritoLog.e(TAG, "userRegister encrypt password Exception.");
			e.printStackTrace();
		}
		return velritoLoginDao.userRegister(gameCode, userName, password_key, signature);
	}
	/**
	 * 游客登陆
	 * @param gameCode
	 * @param machineId
	 * @return
	 */
	public String guestLogin(String gameCode, String machineId){
		return velritoLoginDao.guestLogin(gameCode, machineId);
	}
	/**
	 * 游客绑定
	 * @param userId
	 * @param gameCode
	 * @param userName
	 * @param password
	 * @param signature
	 * @param machineId
	 * @param key
	 * @return
	 */
	public String guestBind(long userId, String gameCode, String userName, String password, String signature, String machineId, String key){
		return velritoLoginDao.guestBind(userId, gameCode, userName, password, signature, machineId,key);
	}
	/**
	 * 用户密码修改
	 * @param userId
	 * @param gameCode
	 * @param userName
	 * @param oldPassword
	 * @param newPassword
	 * @param signature
	 * @param key
	 * @return
	 */
	public String userPasswordModify(long userId, String gameCode,  String userName, String oldPassword, String newPassword, String signature, String key){
		String 	newPassword_key	=	"";
		try {
			VelritoLog.e(TAG, "userPasswordModify encrypt password ");
			newPassword_key =	new EncryptionDecryption().encrypt(VelritoBase64.encode(newPassword.getBytes()));
		} catch (Exception e) {
			VelritoLog.e(TAG, "userPasswordModify encrypt password Exception.");
			e.printStackTrace();
		}
		return velritoLoginDao.userPasswordModify(userId, gameCode, userName, oldPassword, newPassword_key, signature, key);
	}
	/**
	 * 第三方合作方登录
	 * @param gameCode
	 * @param userName
	 * @param signature
	 * @param regFrom
	 * @return
	 */
	public String partnerLogin(String gameCode, String userName, String signature, String regFrom){
		return velritoLoginDao.partnerLogin(gameCode, userName, signature, regFrom);
	}
	/**
	 * 请求服务器列表
	 * @param gameCode
	 * @param signature
	 * @return
	 */
	public String requestServerList(String gameCode, String signature){
		return velritoLoginDao.requestServerList(gameCode, signature);
	}
	
	/**
	 * sitecode 站点
	 * @param gameCode
	 * @param signature
	 * @param sitecode
	 * @return
	 */
	public String requestServerList(String gameCode, String signature, String sitecode){
		if(sitecode == null || "".equals(sitecode.trim())){
			return velritoLoginDao.requestServerList(gameCode, signature);
		}
		return velritoLoginDao.requestServerList(gameCode, signature, sitecode);
	}
	
	/**
	 * 忘记密码
	 * @param username
	 * @param email
	 * @return
	 */
	public String forgetPassword(String username, String email){
		return velritoLoginDao.forgetPassword(username, email, "isVerifyUsed");
	}
	
	public String checkSession(long userid, String gameCode, String sessionid, String signature){
		return velritoLoginDao.checkSession(userid, gameCode, sessionid, signature);
	}

	/**
	 * 检查版本信息
	 * @param gamecode
	 * @param signature
	 * @param versionCode
	 * @return
	 */
	public String checkVersion(String gamecode, String signature, String versionCode ){
		return velritoLoginDao.checkVersion(gamecode, signature, versionCode);
	}
	
	/**
	 * 获取游戏角色
	 * @param uid
	 * @param gamecode
	 * @param serverCode
	 * @param appkey
	 * @param signature
	 * @param sessionId
	 * @return
	 */
	public String getRole(String uid, String gamecode, String serverCode, String appkey, String signature, String sessionId){
		return velritoLoginDao.getRole(uid, gamecode, serverCode, appkey, signature, sessionId );
	}
	/**
	 * 获取语言列表
	 * @param gamecode
	 * @return
	 */
	public String getLanguage(String gamecode){
		return velritoLoginDao.getLanguage(gamecode);
	}
	
	public String getPayList(String gamecode, String wireless){
		return velritoLoginDao.getPayList(gamecode, wireless);
	}
}
