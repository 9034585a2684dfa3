package com.valvivik.th.auonline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import replacement.VendorServer;

/** Shared by the tests: the server replacement, waiting for replies and the device's MAC. */
public final class TestSupport {

	private static int macs;

	private TestSupport() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void startServer() throws Exception {
		VendorServer.start();
	}

	/**
	 * A new app process: the singletons the app keeps in static fields start empty again, as they
	 * do when the game is started anew (Robolectric already gives each test a new application).
	 */
	public static void newProcess() throws Exception {
		clear("com.velrito.efunfunplatformsdk.util.VelritoPlatform", "mPlatform");
		clear("com.velrito.efunfunplatformsdk.util.VelritoPlatform", "login_type_flag");
		clear("com.velrito.efunfunplatformsdk.listener.impl.VelritoServerListListenerImpl", "serverListListenerImpl");
		clear("com.velrito.efunfunplatformsdk.listener.impl.VelritoCheckSessionListenerImpl", "checkSessionListenerImpl");
		clear("com.velrito.common.efunfunsdk.util.VelritoSDK", "toast");
		clear("com.facebook.Session", "activeSession");
		clear("com.facebook.Session", "WATCHERS");
		clear("com.dornetor.sdk.base.DornetorSDK", "INITIALIZED");
		clear("com.dornetor.sdk.base.TrackerUtils", "mMixpanel");
	}

	private static void clear(String className, String field) throws Exception {
		java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		if (java.util.Collection.class.isAssignableFrom(f.getType())) {
			((java.util.Collection<?>) f.get(null)).clear();
		} else {
			f.set(null, f.getType() == boolean.class ? (Object) false : null);
		}
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for a toast that contains the text. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
	}

	/**
	 * Gives the device a Wi-Fi MAC of its own, which is its machine id, its mounted external
	 * storage and the app the signature an installed app has.
	 */
	@SuppressWarnings("deprecation")
	public static String newDevice() {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
				new android.content.pm.Signature[] {new android.content.pm.Signature("3082019b30820104a0030201")};
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		String mac = String.format("02:00:00:00:%02x:%02x", ++macs / 256, macs % 256);
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		ShadowWifiInfo info = shadowOf(wifi.getConnectionInfo());
		info.setMacAddress(mac);
		return mac;
	}

	/** Collects the replies of SDK calls. */
	public static class Replies implements VelritoCallBackListener {
		public final List<String> results = new ArrayList<String>();
		public int type;
		private int taken;

		@Override
		public synchronized void onCallback(int type, String result) {
			this.type = type;
			results.add(result);
		}

		/** The next reply not yet taken. */
		public String await() throws Exception {
			waitFor(() -> {
				synchronized (Replies.this) {
					return results.size() > taken;
				}
			});
			return results.get(taken++);
		}
	}
}
