/*
 * Mutable holder for one parsed server reply: a code and message plus the user id, state, user
 * type, session id, ck and key. The setters store values without checks, so a field never set
 * reads 0 if numeric and null if a string.
 */
package com.velrito.common.efunfunsdk.util;

/**
 * A server reply parsed by VelritoSDKUtil.parseJson; fields missing from the reply keep their
 * defaults.
 */
public class VelritoResultUser {
	private String code;
	private String message;
	private long userid;
	private int state;
	private String usertype;
	private String sessionid;
	private String ck;
	private String key;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getCk() {
		return ck;
	}

	public void setCk(String ck) {
		this.ck = ck;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		// toString leaves out sessionid, ck and key, so logging the object does not print them.
		return "VelritoResultUser [code=" + code + ", message=" + message + ", userid=" + userid
				+ ", state=" + state + ", usertype=" + usertype + "]";
	}
}
