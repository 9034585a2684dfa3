package com.velrito.efunfunplatformsdk.listener;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;

/**
 * 服务器切换结果通知
 */
public interface VelritoServerChangeListener {

	public void onServerChange(int code, VelritoUser user, VelritoServerInfo serverInfo);
}
