/*
 * Stand-in for the Facebook SDK 3 FacebookRequestError (see Request): a request that failed.
 */
package com.facebook;

public class FacebookRequestError {

	FacebookRequestError() {
	}
}
