/*
 * Per-library tracking calls behind the SDK facade. startTracker sets up whichever of Mixpanel,
 * Flurry, GA and Adjust are on the classpath, then records a one-time Install event; stopTracker
 * ends Flurry, pauses Adjust and flushes Mixpanel. The Install and CPA events are each sent once,
 * guarded by flags in default SharedPreferences. Both depend on the shared static mMixpanel having
 * been set first. The Mixpanel senders create the client lazily, while the GA senders look up a
 * tracker on every call.
 */
package com.dornetor.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.netpub.pubtracesdk.PubtraceAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerUtils {
	/**
	 * Fully qualified names that checkClassExists probes, so that each library stays optional.
	 */
	public static final String CLASS_PUBTRACE = "com.netpub.pubtracesdk.PubtraceAPI";
	public static final String CLASS_MIXPANEL = "com.mixpanel.android.mpmetrics.MixpanelAPI";
	public static final String CLASS_FLURRY = "com.flurry.android.FlurryAgent";
	public static final String CLASS_GA = "com.google.analytics.tracking.android.GoogleAnalytics";
	public static final String CLASS_ADJUST = "com.adjust.sdk.Adjust";

	private static final String TAG = TrackerUtils.class.getSimpleName();
	private static final String LOGTAG = TrackerUtils.class.getSimpleName();

	/**
	 * Set only by initGoogleAnalytics; the GATracker methods fetch their own tracker instead of
	 * reading these.
	 */
	private static GoogleAnalytics mGaInstance;
	private static Tracker mGaTracker;

	/**
	 * Shared Mixpanel client set by initMixpanel. installTracking and CPATracking only act once it
	 * is non-null.
	 */
	private static MixpanelAPI mMixpanel;
	private static final String PUBTRACE_TOKEN = "YOUR_PUBTRACE_TOKEN";
	private static final String DEBUG_MIXPANEL_TOKEN = "YOUR_DEBUG_MIXPANEL_TOKEN";
	private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
	private static final String DEBUG_FLURRY_KEY = "YOUR_DEBUG_FLURRY_KEY";
	private static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
	private static final String DEBUG_GA_TRACKER_ID = "YOUR_DEBUG_GA_TRACKER_ID";
	private static final String GA_TRACKER_ID = "YOUR_GA_TRACKER_ID";
	private static final String GA_CATEGORY_UI = "action";
	
	private static final String PREFS_INSTALL = "install";
	private static final String PREFS_CPA = "cpa";
	private static final String ADJUST_EVENT_CPA_TOKEN = "YOUR_ADJUST_EVENT_TOKEN";

	public static void startTracker(Activity activity) {

		// Mixpanel must be initialized before installTracking below, which does nothing while
		// mMixpanel is null.
		if (checkClassExists(activity, CLASS_MIXPANEL))
			initMixpanel(activity);

		if (checkClassExists(activity, CLASS_FLURRY))
			FlurryStartSession(activity);
		
		if (checkClassExists(activity, CLASS_GA))
			initGoogleAnalytics(activity);

		if (checkClassExists(activity, CLASS_ADJUST))
			initAdjust(activity);

		installTracking(activity);
	}

	/**
	 * Pairs with startTracker: it ends the Flurry session, calls Adjust.onPause to match
	 * initAdjust's onResume, and flushes the Mixpanel client that startTracker or a lazy init must
	 * already have created.
	 */
	public static void stopTracker(Activity activity) {
		if (checkClassExists(activity, CLASS_FLURRY))
			FlurryAgent.onEndSession(activity);
		if (checkClassExists(activity, CLASS_ADJUST))
			Adjust.onPause();
		if (checkClassExists(activity, CLASS_MIXPANEL))
			flushMixpanel();

	}

	/**
     * Checks if a class exists in the classpath.
     * 
     * @param className
     *            name of the class.
     * @return {@code true} if the class exist in the classpath or the context is
     *         not an Activity. Otherwise, {@code false}.
     */
    public static boolean checkClassExists(Context context, String className) {
    	boolean isExists = true;
        try {
        	if (context instanceof Activity) {
        		// Loading the class with Class.forName also runs its static initializers.
        		Class.forName(className);
        	} else {
        		Log.d(LOGTAG, "Context is not an instance of Activity. ");
        	}
            
        } catch (ClassNotFoundException e) {
        	Log.d(LOGTAG, "Please install the library : " + e.getMessage());
        	isExists = false;
        }
        
        return isExists;
    }

	public static void installTracking(Context context) {
		if (mMixpanel != null) {
			if (!isInstall(context)) {
				String event = "Install";

				// Common preference
				SharedPreferences commonPref = PreferenceManager
						.getDefaultSharedPreferences(context);
				// The flag is committed before the events are sent, so if a send throws, Install
				// is not sent again on a later start.
				commonPref.edit().putString(PREFS_INSTALL, "1").commit();

				mMixpanel.track(event, null);
				// Pubtrace is called without checkClassExists, so its library must be present
				// whenever Mixpanel has been initialized.
				PubtraceAPI.getIntance(context, PUBTRACE_TOKEN).track(event);
			}

		}
	}
    
    public static boolean isInstall(Context context) {
    	SharedPreferences commonPref = PreferenceManager
				.getDefaultSharedPreferences(context);
    	boolean isInstall = false;
		// Any stored string marks the install as recorded; only null counts as not done, and the
		// value "1" is never compared.
		String install = commonPref.getString(PREFS_INSTALL, null);
		if (install != null)
			isInstall = true;
		
		return isInstall;
    }

	/**
	 * Sends CPAComplete at most once to Mixpanel, Pubtrace, Flurry, GA and Adjust, with no class
	 * check for any of them. It does nothing until mMixpanel is set. As with Install, the cpa flag
	 * is committed first, so a send that fails is not retried.
	 */
	public static void CPATracking(Context context) {
		if (mMixpanel != null) {
			if (!isCPADone(context)) {
				String event = "CPAComplete";

				// Common preference
				SharedPreferences commonPref = PreferenceManager
						.getDefaultSharedPreferences(context);
				commonPref.edit().putString(PREFS_CPA, "1").commit();

				mMixpanel.track(event, null);
				PubtraceAPI.getIntance(context, PUBTRACE_TOKEN).track(event);
				FlurryLogWithParams(event, null, null);
				GATrackerUIEvent(context, event);
				Adjust.trackEvent(ADJUST_EVENT_CPA_TOKEN);
			}

		}
	}
    
    public static boolean isCPADone(Context context) {
    	SharedPreferences commonPref = PreferenceManager
				.getDefaultSharedPreferences(context);
    	boolean cpaDone = false;
		String cpa = commonPref.getString(PREFS_CPA, null);
		if (cpa != null)
			cpaDone = true;
		
		return cpaDone;
    }

	// PUBTRACE ------------------------------------------------------------------

	public static void PubtraceSendEvent(Context context, String event) {
		PubtraceAPI.getIntance(context, PUBTRACE_TOKEN).track(event, null);
	}

	public static void PubtraceSendEvent(Context context, String event,
			JSONObject props) {
		PubtraceAPI.getIntance(context, PUBTRACE_TOKEN).track(event, props);
	}

	// GOOGLE ANALYTICS
	// ------------------------------------------------------------------

	public static void initGoogleAnalytics(Context context) {
		mGaInstance = GoogleAnalytics.getInstance(context);
		// Makes this tracker the library default; the GATracker methods below still look one up by
		// ID.
		mGaTracker = mGaInstance.getTracker(GA_TRACKER_ID);
		mGaInstance.setDefaultTracker(mGaTracker);
	}

	// ADJUST ------------------------------------------------------------------
	
	public static void initAdjust(Context context) {
		Adjust.onResume(context);
	}
	
	public static void AdjustTracking(Context context) {
		
	}

	// MIXPANEL ------------------------------------------------------------------

	public static void initMixpanel(Context context) {
		mMixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
	}

	public static void flushMixpanel() {
		mMixpanel.flush();
	}

	/**
	 * Only makes sure the client exists; it makes no people call.
	 */
	public static void MixpanelPeopleIdentify(Context context) {
		if (mMixpanel == null) {
			initMixpanel(context);
		}
	}

	public static void MixpanelPeopleIdentify(Context context, String id) {
		if (mMixpanel == null) {
			initMixpanel(context);
		}
		mMixpanel.getPeople().identify(id);
	}

	public static void MixpanelPeopleSet(Context context) {
		if (mMixpanel == null) {
			initMixpanel(context);
		}
	}

	/**
	 * Creates the client on first use, so custom events work even if startTracker never ran.
	 */
	public static void MixpanelSendEvent(Context context, String event,
			JSONObject json) {
		if (mMixpanel == null) {
			initMixpanel(context);
		}
		mMixpanel.track(event, json);
	}

	public static void MixpanelSendEvent(Context context, String event,
			String jsonKey, String jsonVal) {
		// A null key makes put throw JSONException, and a null value removes the key; either way
		// props stays empty and the event is still tracked.
		JSONObject props = new JSONObject();
		try {
			props.put(jsonKey, jsonVal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mMixpanel == null) {
			initMixpanel(context);
		}
		mMixpanel.track(event, props);
	}

	// FLURRY
	// ------------------------------------------------------------------
	public static void FlurryStartSession(Context context) {
		// 30 * 60 * 1000 = 1,800,000 ms, so a return within 30 minutes continues the previous
		// Flurry session instead of starting a new one.
		FlurryAgent.setContinueSessionMillis(30 * 60 * 1000);

		// Config.DEBUG is false, so FLURRY_KEY is used.
		String key = Config.DEBUG ? DEBUG_FLURRY_KEY : FLURRY_KEY;
		FlurryAgent.onStartSession(context, key);
	}

	public static void FlurryLogWithParams(String event, String param,
			String val) {
		
		// The map always holds one entry, even when param and val are both null, as they are from
		// customEvent and CPATracking. The true argument marks the Flurry event as timed.
		Map<String, String> params = new HashMap<String, String>();
		params.put(param, val);
		FlurryAgent.logEvent(event, params, true);
	}

	// GA
	// ------------------------------------------------------------------

	public static void GATrackerScreen(Context context, String screenName) {
		GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
		// A fresh lookup on each call; with Config.DEBUG false this is GA_TRACKER_ID.
		String trackerId = Config.DEBUG ? DEBUG_GA_TRACKER_ID : GA_TRACKER_ID;
		Tracker tracker = ga.getTracker(trackerId);

		if (tracker != null) {
			// &cd is the Measurement Protocol screen-name field, so the app view is reported under
			// screenName.
			tracker.send(MapBuilder.createAppView().set("&cd", screenName)
					.build());
		}
	}

	public static void GATrackerUIEvent(Context context, String action) {
		GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
		String trackerId = Config.DEBUG ? DEBUG_GA_TRACKER_ID : GA_TRACKER_ID;
		Tracker tracker = ga.getTracker(trackerId);
		if (tracker != null) {
			// The category is fixed to "action", and the label and value are left null.
			tracker.send(MapBuilder.createEvent(GA_CATEGORY_UI, action, null,
					null).build());
		}
	}

	public static void GATrackerUIEvent(Context context, String action,
			String label) {
		GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
		String trackerId = Config.DEBUG ? DEBUG_GA_TRACKER_ID : GA_TRACKER_ID;
		Tracker tracker = ga.getTracker(trackerId);
		if (tracker != null) {
			// Same event as above, with the given label attached.
			tracker.send(MapBuilder.createEvent(GA_CATEGORY_UI, action, label,
					null).build());
		}
	}
}
