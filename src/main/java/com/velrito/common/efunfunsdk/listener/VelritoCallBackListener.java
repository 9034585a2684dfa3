package com.velrito.common.efunfunsdk.listener;

/**
 * Receives the raw reply of one SDK request; type tells which request it answers (VelritoConfig's
 * type codes).
 */
public interface VelritoCallBackListener {

	public void onCallback(int type, String result);
}
