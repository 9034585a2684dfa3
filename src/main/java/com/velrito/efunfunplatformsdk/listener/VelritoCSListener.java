/*
 * Receives the reply to a customer-service request as one string.
 */
package com.velrito.efunfunplatformsdk.listener;

/**
 * 客服结果通知
 */
public interface VelritoCSListener {

	public void onCSResult(String result);
}
