package com.alterio.util;

import android.content.Context;

/**
 * The game's settings kept as string resources (verUrl, testverurl, platformTag...).
 */
public class ConstantUtil {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** The string resource of that name; "" when there is none. */
	public static String getStringValue(String key) {
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
