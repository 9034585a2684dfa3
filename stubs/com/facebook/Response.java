/*
 * Stand-in for the Facebook SDK 3 Response (see Request): the error, or the id of what was read
 * or made.
 */
package com.facebook;

public class Response {

	private final FacebookRequestError error;
	private final String id;

	Response(FacebookRequestError error, String id) {
		this.error = error;
		this.id = id;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public String getId() {
		return id;
	}
}
