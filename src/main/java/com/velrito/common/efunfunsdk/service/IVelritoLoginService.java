package com.velrito.common.efunfunsdk.service;

public interface IVelritoLoginService {
	/**
	 * 登录
	 * @param gameCode
	 * @param userName
	 * @param password
	 * @param signature
	 * @return
	 */
	public String userLogin(String gameCode, String userName, String password, String signature);
	/**
	 * 注册
	 * @param gameCode
	 * @param userName
	 * @param password
	 * @param signature
	 * @return
	 */
	public String userRegister(String gameCode, String userName, String password, String signature);
	/**
	 * 游客登陆
	 * @param gameCode
	 * @param machineId
	 * @return
	 */
	public String guestLogin(String gameCode, String machineId);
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
	public String guestBind(long userId, String gameCode, String userName, String password, String signature, String machineId, String key);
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
	public String userPasswordModify(long userId, String gameCode,  String userName, String oldPassword, String newPassword, String signature, String key);
	/**
	 * 第三方合作方登录
	 * @param gameCode
	 * @param userName
	 * @param signature
	 * @param regFrom
	 * @return
	 */
	public String	partnerLogin(String gameCode, String userName, String signature, String regFrom);
	/**
	 * 请求服务器列表
	 * @param gameCode
	 * @param signature
	 * @return
	 */
	public String requestServerList(String gameCode, String signature);
	
	/**
	 * sitecode 站点
	 * @param gameCode
	 * @param signature
	 * @param sitecode
	 * @return
	 */
	public String requestServerList(String gameCode, String signature, String sitecode);
	
	/**
	 * 忘记密码
	 * @param username
	 * @param email
	 * @return
	 */
	public String forgetPassword(String username, String email);
	/**
	 * 检查session
	 * @param userid
	 * @param gameCode
	 * @param sessionid
	 * @param signature
	 * @return
	 */
	public String checkSession(long userid, String gameCode, String sessionid, String signature);
	/**
	 * 检查版本信息
	 * @param gamecode
	 * @param signature
	 * @param versionCode
	 * @return
	 */
	public String checkVersion(String gamecode, String signature, String versionCode );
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
	public String getRole(String uid, String gamecode, String serverCode, String appkey, String signature, String sessionId);
	/**
	 * 获取语言列表
	 * @param gamecode
	 * @return
	 */
	public String getLanguage(String gamecode);
	public String getPayList(String gamecode, String wireless);
}
