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

	/** Gives the device a Wi-Fi MAC of its own, which is its machine id. */
	public static String newDevice() {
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
