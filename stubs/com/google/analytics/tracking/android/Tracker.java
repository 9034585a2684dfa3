/*
 * Stand-in for Google Analytics v3's Tracker (see GoogleAnalytics): records the hits it is sent.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

	/** The hits sent through any tracker, in order. */
	public static final List<Map<String, String>> HITS = new ArrayList<Map<String, String>>();

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		HITS.add(params);
	}

	public String getTrackingId() {
		return trackingId;
	}
}
