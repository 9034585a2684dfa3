package com.velrito.common.efunfunsdk.google;

/**
 * Gets the profile GoogleAuthService read, or null when it could not read one.
 */
public interface GoogleAuthCallback {

	public void authResult(GoogleProfileVO mProfileVo);
}
