package com.velrito.efunfunplatformsdk.listener;

import com.velrito.efunfunplatformsdk.dto.VelritoUser;

/**
 * 游客绑定结果通知
 */
public interface VelritoBindListener {

	/** "10000" with the bound account on success, the server's code and null otherwise. */
	public void onBindResult(String code, VelritoUser user);
}
