/*
 * Keeps one process-wide logging flag and logs under a single tag when init turns it on.
 */
package com.dornetor.sdk.pgbase.utils;

import android.util.Log;

/**
 * The tracker SDK's logging switch.
 */
public class LogUtils {

	private static final String TAG = "DornetorSDK";
	private static boolean enabled;

	public static void init(boolean enable) {
		enabled = enable;
		if (enabled) {
			Log.d(TAG, "logging on");
		}
	}
}
