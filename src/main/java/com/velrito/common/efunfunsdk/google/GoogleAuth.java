package com.velrito.common.efunfunsdk.google;

import android.app.Activity;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the activity and callback of a Google sign-in through the device's accounts;
 * GoogleAuthService reads them.
 */
public class GoogleAuth {

	private static GoogleAuth instance;

	private Activity activity;
	private GoogleAuthCallback googleAuthCallback;

	private GoogleAuth() {
	}

	public static synchronized GoogleAuth getInstance() {
		if (instance == null) {
			instance = new GoogleAuth();
		}
		return instance;
	}

	/**
	 * Keeps the activity (the account picker is shown on it) and the callback, then starts
	 * GoogleAuthService, which lets the user pick an account and reads its profile.
	 */
	public void login(Activity activity, GoogleAuthCallback callback) {
		this.activity = activity;
		this.googleAuthCallback = callback;
		activity.startService(new Intent(activity, GoogleAuthService.class));
	}

	public Activity getActivity() {
		return activity;
	}

	public GoogleAuthCallback getGoogleAuthCallback() {
		return googleAuthCallback;
	}

	public static String toString(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), charset);
	}
}
