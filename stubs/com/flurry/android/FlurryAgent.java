/*
 * Stand-in for the Flurry SDK (an analytics service): records what it is given and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

	/** "start:<key>", "end" and the names of the events logged, in order. */
	public static final List<String> EVENTS = new ArrayList<String>();

	private static long continueSessionMillis;

	public static void setContinueSessionMillis(long millis) {
		continueSessionMillis = millis;
	}

	public static void onStartSession(Context context, String apiKey) {
		EVENTS.add("start:" + apiKey);
	}

	public static void onEndSession(Context context) {
		EVENTS.add("end");
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		EVENTS.add(eventId);
	}
}
