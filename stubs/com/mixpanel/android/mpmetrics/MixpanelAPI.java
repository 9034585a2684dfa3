/*
 * Stand-in for the Mixpanel SDK (an analytics service): records what it is given and sends
 * nothing.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MixpanelAPI {

	/** The names of the events tracked, in order. */
	public static final List<String> EVENTS = new ArrayList<String>();
	/** The people identified. */
	public static final List<String> PEOPLE = new ArrayList<String>();

	private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<String, MixpanelAPI>();

	public interface People {
		void identify(String distinctId);
	}

	public static synchronized MixpanelAPI getInstance(Context context, String token) {
		MixpanelAPI api = INSTANCES.get(token);
		if (api == null) {
			api = new MixpanelAPI();
			INSTANCES.put(token, api);
		}
		return api;
	}

	public void track(String eventName, JSONObject properties) {
		EVENTS.add(eventName);
	}

	public void flush() {
	}

	public People getPeople() {
		return new People() {
			@Override
			public void identify(String distinctId) {
				PEOPLE.add(distinctId);
			}
		};
	}
}
