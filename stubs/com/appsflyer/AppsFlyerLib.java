/*
 * Stand-in for the AppsFlyer SDK (an ad-attribution service): records the events it is given and
 * sends nothing.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {

	/** "name=value" of each event, in order. */
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		EVENTS.add(eventName + "=" + eventValue);
	}
}
