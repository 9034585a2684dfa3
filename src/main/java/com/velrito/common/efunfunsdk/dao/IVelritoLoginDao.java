package com.velrito.common.efunfunsdk.dao;

/**
 * @ClassName: IVelritoLoginDao
 * @Description: 和渠道接口登录相关的接口
 */
public interface IVelritoLoginDao {
    //用户登录
    public String userLogin(String gamecode, String userName, String password, String signature);

    //用户注册
    public String userRegister(String gamecode, String userName, String password, String signature);

    //游客登录
    public String guestLogin(String gamecode, String machineId);

    //游客绑定
    public String guestBind(long userid, String gamecode, String newUserName, String newPassword, String signature, String machineId, String key);

    //修改密码
    public String userPasswordModify(long userid, String gamecode, String userName, String oldPassword, String newPassword, String signature, String key);

    //渠道合作方登录
    public String partnerLogin(String gamecode, String userName, String signature, String regFrom);

    /**
     * Every method returns the server reply as a raw String and leaves parsing to the caller;
     * getRole needs the user's session id, the server code and the app key.
     */
    public String getRole(String uid, String gamecode, String serverCode, String appkey, String signature, String sessionid);

    //check session
    public String checkSession(long userid, String gamecode, String sessionId, String signature);

    //获取服务器列表
    public String requestServerList(String gamecode, String signature);

    //获取服务器列表
    public String requestServerList(String gamecode, String signature, String sitecode);

    //忘记密码
    public String forgetPassword(String userName, String email, String isVerifyUsed);

    //检查版本
    public String checkVersion(String gamecode, String signature, String versionCode);

    /**
     * Looks up language data by game code alone; no signature is sent.
     */
    public String getLanguage(String gamecode);

    /**
     * Fetches the pay list for a game; wireless is passed as a string.
     */
    public String getPayList(String gamecode, String wireless);
}
