/*
 * A plain data class with one getter and one setter per field, plus constructors that fill common
 * subsets of fields. Nothing here checks values; emptiness and format checks happen in
 * VelritoTaskSDK before a task is built.
 */
package com.velrito.common.efunfunsdk.util;

/**
 * Mutable holder of request fields shared by all VelritoTaskSDK calls; each call reads only its
 * own subset. Fields a constructor does not set stay null, or 0 for userid and versionCode.
 */
public class VelritoTaskUser {
    /**
     * No VelritoTaskSDK check reads userid.
     */
    private long userid;
    private String gameCode;
    private String userName;
    private String password;
    /**
     * velritoLogin, velritoRegister, velritoPartnerLogin and velritoServerList require a non-empty
     * signature.
     */
    private String signature;
    /**
     * No constructor sets appkey; only setAppkey does.
     */
    private String appkey;
    /**
     * velritoGuestBind and velritoGuestLogin require machineId in place of signature and appkey.
     */
    private String machineId;//游客
    /**
     * velritoPartnerLogin refuses to start when this is empty.
     */
    private String regFrom;//伙伴渠道来源
    /**
     * No VelritoTaskSDK check reads sitecode, sessionid, key or versionCode.
     */
    private String sitecode;//站点
    private String sessionid;
    private String key;
    private int versionCode;

    public VelritoTaskUser() {

    }

    /**
     * Only userName is set, so every VelritoTaskSDK call rejects this object at the gameCode check
     * unless setters fill more fields.
     */
    public VelritoTaskUser(String userName) {
        this.userName = userName;
    }

    /**
     * Sets exactly the two fields velritoGuestLogin requires.
     */
    public VelritoTaskUser(String gameCode, String machineId) {
        this.gameCode = gameCode;
        this.machineId = machineId;
    }

    /**
     * Without appkey, userName and machineId, no VelritoTaskSDK call accepts the object as built.
     */
    public VelritoTaskUser(long userid, String gameCode, String sessionid, String signature) {
        this.userid = userid;
        this.gameCode = gameCode;
        this.sessionid = sessionid;
        this.signature = signature;
    }

    /**
     * Leaves appkey null, so velritoLogin, velritoRegister and velritoServerList return false
     * until setAppkey is called.
     */
    public VelritoTaskUser(String gameCode, String userName, String password, String signature) {
        this.gameCode = gameCode;
        this.userName = userName;
        this.password = password;
        this.signature = signature;
    }

    /**
     * Like the four-argument constructor, this leaves appkey null, so velritoLogin rejects the
     * object until setAppkey is called.
     */
    public VelritoTaskUser(long userid, String gameCode, String userName, String password, String signature, String key) {
        this.userid = userid;
        this.gameCode = gameCode;
        this.userName = userName;
        this.password = password;
        this.signature = signature;
        this.key = key;
    }

    /**
     * machineId is set here as well, so with non-empty gameCode and machineId, the object passes
     * velritoGuestLogin's field checks as built.
     */
    public VelritoTaskUser(long userid, String gameCode, String userName, String password, String signature, String machineId, String key) {
        this.userid = userid;
        this.gameCode = gameCode;
        this.userName = userName;
        this.password = password;
        this.signature = signature;
        this.machineId = machineId;
        this.key = key;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getRegFrom() {
        return regFrom;
    }

    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
    }

    public String getSitecode() {
        return sitecode;
    }

    public void setSitecode(String sitecode) {
        this.sitecode = sitecode;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }



}
