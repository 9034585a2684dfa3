/*
 * Stand-in for ShareSDK (a social share service, not rebuilt): hands out platforms that answer a
 * share as the service would, on a background thread, and record what was shared.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Platform getPlatform(Context ctx, String name) {
		return new Platform(name);
	}

	static Context getContext() {
		return context;
	}
}
