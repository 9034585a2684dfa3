/*
 * Declares the callback that reports an ad's status code and a result flag.
 */
package com.velrito.efunfunplatformsdk.listener;

/**
 * 广告结果通知
 */
public interface VelritoAdFinishListener {

	public void onAdFinishResult(int statusCode, boolean result);

}
