/*
 * Stand-in for the Kochava tracker (an ad-attribution service): records the events it is given
 * and sends nothing.
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Feature {

	/** "name=value" of each event, in order. */
	public static final List<String> EVENTS = new ArrayList<String>();

	public Feature(Context context, String appId) {
	}

	public void event(String eventName, String eventValue) {
		EVENTS.add(eventName + "=" + eventValue);
	}
}
