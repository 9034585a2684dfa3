/*
 * Stand-in for the Facebook SDK 3 Response (see Request): the error, null when the request
 * succeeded.
 */
package com.facebook;

public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
