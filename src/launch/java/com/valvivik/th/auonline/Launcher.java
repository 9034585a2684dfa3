package com.valvivik.th.auonline;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import replacement.VendorServer;

/**
 * Starts the app here: the server replacement comes up, then Robolectric (the Android host) opens
 * the launcher activity named by the first argument (the first launcher of the manifest when
 * there is none) as the device's launcher would, prints what its screen shows and saves
 * target/<activity>.png.
 */
public class Launcher {

	public static void main(String[] args) throws Exception {
		VendorServer.start();
		if (args.length > 0) {
			System.setProperty(LaunchScreen.ACTIVITY, args[0]);
		}
		Result result = new JUnitCore().run(LaunchScreen.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
