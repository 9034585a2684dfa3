/*
 * Stand-in for the Facebook SDK 3 SessionDefaultAudience (see Session).
 */
package com.facebook;

public enum SessionDefaultAudience {
	NONE, ONLY_ME, FRIENDS, EVERYONE
}
