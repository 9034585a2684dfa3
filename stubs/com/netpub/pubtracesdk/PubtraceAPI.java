/*
 * Stand-in for the Pubtrace SDK (an ad-attribution service): records what it is given and sends
 * nothing.
 */
package com.netpub.pubtracesdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PubtraceAPI {

	/** The names of the events tracked, in order. */
	public static final List<String> EVENTS = new ArrayList<String>();

	private static PubtraceAPI instance;

	public static synchronized PubtraceAPI getIntance(Context context, String token) {
		if (instance == null) {
			instance = new PubtraceAPI();
		}
		return instance;
	}

	public void track(String eventName) {
		EVENTS.add(eventName);
	}

	public void track(String eventName, JSONObject properties) {
		EVENTS.add(eventName);
	}
}
