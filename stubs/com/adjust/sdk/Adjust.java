/*
 * Stand-in for the Adjust SDK (an ad-attribution service): records what it is given and sends
 * nothing.
 */
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

	/** "resume", "pause" and "event:<token>", in order. */
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void onResume(Context context) {
		EVENTS.add("resume");
	}

	public static void onPause() {
		EVENTS.add("pause");
	}

	public static void trackEvent(String eventToken) {
		EVENTS.add("event:" + eventToken);
	}
}
