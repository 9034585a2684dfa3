/*
 * Carries the signed-in user's login id, state, user type, value and session id as strings, and
 * can be passed between components as a Parcelable. The setters store any value without checks,
 * and since equals is not overridden, two users compare equal only when they are the same object.
 */
package com.velrito.efunfunplatformsdk.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the platform keeps it: state "1" is a guest, "0" an account.
 */
public class VelritoUser implements Parcelable {
	private String loginId;
	private String state;
	private String userType;
	private String value;
	private String sessionid;

	public VelritoUser() {
	}

	/**
	 * Reads the five strings in the same order writeToParcel writes them. Changing the order in
	 * one method without the other shifts every later field, for example putting the session id
	 * into value.
	 */
	private VelritoUser(Parcel in) {
		loginId = in.readString();
		state = in.readString();
		userType = in.readString();
		value = in.readString();
		sessionid = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(loginId);
		dest.writeString(state);
		dest.writeString(userType);
		dest.writeString(value);
		dest.writeString(sessionid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<VelritoUser> CREATOR = new Parcelable.Creator<VelritoUser>() {
		@Override
		public VelritoUser createFromParcel(Parcel in) {
			return new VelritoUser(in);
		}

		@Override
		public VelritoUser[] newArray(int size) {
			return new VelritoUser[size];
		}
	};

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
