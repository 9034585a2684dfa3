/*
 * Stand-in for the Facebook SDK 3 FacebookOperationCanceledException (see Session).
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
