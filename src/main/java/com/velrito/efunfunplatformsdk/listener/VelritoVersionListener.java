package com.velrito.efunfunplatformsdk.listener;

import com.velrito.efunfunplatformsdk.dto.VelritoVersionInfo;

/**
 * 版本检测结果通知
 */
public interface VelritoVersionListener {

	/** 2000 forced update, 1000 optional update, 500 up to date, -1 no answer. */
	public void onCheckVersion(int code, VelritoVersionInfo versionInfo);
}
