package com.velrito.efunfunplatformsdk.listener;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;

/**
 * 登录结果通知
 */
public interface VelritoLoginListener {

	/** 2000 on success with the user and the server chosen, 2001 on failure. */
	public void onLoginResult(int code, VelritoUser user, VelritoServerInfo serverInfo);

	/** The login screen closed: 100 after a login, 111 or 121 when the player backed out. */
	public void onLeaveLoginPlatform(int code);
}
