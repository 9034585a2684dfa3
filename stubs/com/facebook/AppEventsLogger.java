/*
 * Stand-in for the Facebook SDK 3 AppEventsLogger (an analytics service): records the app ids
 * activated and sends nothing.
 */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

	public static final List<String> ACTIVATED = new ArrayList<String>();

	public static void activateApp(Context context, String applicationId) {
		ACTIVATED.add(applicationId);
	}
}
