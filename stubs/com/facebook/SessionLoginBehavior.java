/*
 * Stand-in for the Facebook SDK 3 SessionLoginBehavior (see Session).
 */
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK, SSO_ONLY, SUPPRESS_SSO
}
