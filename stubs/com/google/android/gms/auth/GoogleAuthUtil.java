/*
 * Stand-in for Google Play services' GoogleAuthUtil (Google's sign-in service, not available as a
 * plain jar): only the call the app makes. Invalidating a token drops it from the device's
 * AccountManager cache of Google accounts.
 */
package com.google.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Context;

public final class GoogleAuthUtil {

	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private GoogleAuthUtil() {
	}

	public static void invalidateToken(Context context, String token) {
		AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
	}
}
