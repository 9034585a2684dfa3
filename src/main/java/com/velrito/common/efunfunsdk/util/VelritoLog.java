package com.velrito.common.efunfunsdk.util;

import android.util.Log;

/**
 * Logs through android.util.Log when the message's level is at or above the level set
 * (android.util.Log's levels: 2 verbose ... 6 error).
 */
public class VelritoLog {

	private static int logLevel = Log.VERBOSE;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void i(String tag, String msg) {
		if (Log.INFO >= logLevel) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (Log.ERROR >= logLevel) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
