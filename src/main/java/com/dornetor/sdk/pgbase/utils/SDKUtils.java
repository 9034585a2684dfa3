package com.dornetor.sdk.pgbase.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The tracker SDK's values, kept in the default shared preferences as the rest of the SDK keeps
 * its own.
 */
public class SDKUtils {

	public static final String GAME_CODE = "game_code";
	public static final String REFERER = "referer";

	public static void saveGameCode(Context context, String gameCode) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(GAME_CODE, gameCode).commit();
	}

	public static void saveReferer(Context context, String referer) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(REFERER, referer).commit();
	}
}
