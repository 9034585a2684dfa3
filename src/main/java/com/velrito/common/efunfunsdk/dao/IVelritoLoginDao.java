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
    public String guestBind(long userid, String gamecode, String machineId, String newUserName, String newPassword, String key, String signature);

    //修改密码
    public String userPasswordModify(long userid, String gamecode, String userName, String oldPassword, String newPassword, String key, String signature);

    //渠道合作方登录
    public String partnerLogin(String gamecode, String imeival, String signature, String userName);

    /**
     * Every method returns the server reply as a raw String and leaves parsing to the caller;
     * getRole needs a session id plus server, app type and platform.
     */
    public String getRole(String gamecode, String signature, String sessionid, String server, String appType, String platform);

    //check session
    public String checkSession(long userid, String gamecode, String usersessionid, String userSession);

    //获取服务器列表
    public String requestServerList(String s, String userName);

    //获取服务器列表
    public String requestServerList(String s, String signature, String sitecode);

    //忘记密码
    public String forgetPassword(String interfaceUrl, String userName, String veri);

    //检查版本
    public String checkVersion(String gamecode, String signature, String versionCode);

    /**
     * Looks up language data by app id alone; no signature is sent.
     */
    public String getLanguage(String olappid);

    /**
     * Fetches the pay list for a game; wireless is passed as a string.
     */
    public String getPayList(String gamecode, String wireless);
}
