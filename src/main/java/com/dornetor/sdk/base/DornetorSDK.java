/*
 * Static entry points that a host activity calls. init stores the game code once, and the start,
 * stop, CPA and custom-event calls hand off to TrackerUtils, which only reaches an analytics
 * library whose class is on the classpath. isDornetorUser reads the preference that
 * PGCampaignTrackingReceiver writes from the install referrer.
 */
package com.dornetor.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dornetor.sdk.pgbase.utils.LogUtils;
import com.dornetor.sdk.pgbase.utils.SDKUtils;

import org.json.JSONObject;

public class DornetorSDK {
	private static final String LOGTAG = DornetorSDK.class.getSimpleName();

	/**
	 * Guards init so that logging setup and saving the game code run once per process; nothing
	 * resets it.
	 */
	public static boolean INITIALIZED = false;

	private DornetorSDK() {
	}

	public static void init(Activity activity) {
		init(activity, null);
	}

	public static void init(Activity activity, String game) {
		if (!INITIALIZED) {
			LogUtils.init(true);
			SDKUtils.saveGameCode(activity, Config.GC);
			INITIALIZED = true;
		}
	}

	public static void startTracker(Activity activity) {
		TrackerUtils.startTracker(activity);
	}

	public static void stopTracker(Activity activity) {
		TrackerUtils.stopTracker(activity);
	}

	public static void CPAComplete(Activity activity) {
		try {
			// An exception from any CPA backend skips the backends after it, but it is caught
			// here, so the caller never sees the failure.
			TrackerUtils.CPATracking(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void customEvent(Activity activity, String eventName) {
		customEvent(activity, eventName, null);
	}

	public static void customEvent(Activity activity, String eventName, JSONObject props) {

		if(TrackerUtils.checkClassExists(activity, TrackerUtils.CLASS_PUBTRACE)) {
			TrackerUtils.PubtraceSendEvent(activity,eventName,props);
		}
		if(TrackerUtils.checkClassExists(activity, TrackerUtils.CLASS_MIXPANEL)) {
			TrackerUtils.MixpanelSendEvent(activity, eventName, props);
		}
		if(TrackerUtils.checkClassExists(activity, TrackerUtils.CLASS_FLURRY)) {
			// Only Pubtrace and Mixpanel receive props; Flurry and GA are sent just the event
			// name.
			TrackerUtils.FlurryLogWithParams(eventName, null, null);
		}
		if(TrackerUtils.checkClassExists(activity, TrackerUtils.CLASS_GA)) {
			TrackerUtils.GATrackerUIEvent(activity, eventName);
		}
	}
	
	public static boolean isDornetorUser(Context context) {
		SharedPreferences commonPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Non-empty only after an install referrer whose utm_source contained "dornetor"; a
		// missing or empty value gives false.
		String pgSource = commonPref.getString("pg_source", null);
		return !TextUtils.isEmpty(pgSource);
    }
}
