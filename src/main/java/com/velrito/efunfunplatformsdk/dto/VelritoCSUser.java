package com.velrito.efunfunplatformsdk.dto;

/**
 * Who asks customer service: the user id, the server name, the role and the game name.
 */
public class VelritoCSUser {
	private String userId;
	private String sname;
	private String grole;
	private String gname;

	public VelritoCSUser(String userId, String sname, String grole, String gname) {
		this.userId = userId;
		this.sname = sname;
		this.grole = grole;
		this.gname = gname;
	}

	public String getUserId() {
		return userId;
	}

	public String getSname() {
		return sname;
	}

	public String getGrole() {
		return grole;
	}

	public String getGname() {
		return gname;
	}
}
