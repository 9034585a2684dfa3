/*
 * Calls DornetorSDK's entry points on a plain Robolectric activity and checks what reaches each
 * tracker library. The trackers' event and hit lists are cleared before each test, along with the
 * SDK's static state. The tests cover the once-only rules. The game code stored at init is not
 * overwritten, Install is sent once over two tracker starts, and CPAComplete is counted once over
 * two calls. A custom event must reach every tracker, and the user check must follow the stored
 * source.
 */
package com.dornetor.sdk.base;

import static com.valvivik.th.auonline.TestSupport.app;
import static com.valvivik.th.auonline.TestSupport.newProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.netpub.pubtracesdk.PubtraceAPI;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.valvivik.th.auonline.AppRunner;

/** The tracker SDK's calls as the game makes them. */
@RunWith(AppRunner.class)
public class TrackerTest {

	private Activity activity;

	@Before
	public void start() throws Exception {
		// Clears DornetorSDK's INITIALIZED flag and the cached Mixpanel instance, so that each
		// test sees a first start.
		newProcess();
		MixpanelAPI.EVENTS.clear();
		PubtraceAPI.EVENTS.clear();
		FlurryAgent.EVENTS.clear();
		Adjust.EVENTS.clear();
		Tracker.HITS.clear();
		// The SDK is given a bare Activity, since no game screen is needed for these calls.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private SharedPreferences prefs() {
		// The SDK's values are read from the application's default shared preferences.
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	@Test
	public void initSavesTheGameCodeOnce() {
		DornetorSDK.init(activity);
		assertEquals("lw_th", prefs().getString("game_code", null));
		// A later init must keep whatever value is stored, even one it did not write.
		prefs().edit().putString("game_code", "other").commit();
		DornetorSDK.init(activity);
		assertEquals("other", prefs().getString("game_code", null));
	}

	@Test
	public void startTrackerStartsTheTrackersAndSendsInstallOnce() {
		DornetorSDK.startTracker(activity);
		// The second start must not send Install again.
		DornetorSDK.startTracker(activity);
		assertEquals(1, Collections.frequency(MixpanelAPI.EVENTS, "Install"));
		assertEquals(1, Collections.frequency(PubtraceAPI.EVENTS, "Install"));
		// Flurry's first recorded event must be its start with the configured key, ahead of any
		// other event.
		assertEquals("start:YOUR_FLURRY_KEY", FlurryAgent.EVENTS.get(0));
		assertTrue(Adjust.EVENTS.contains("resume"));
		assertEquals("YOUR_GA_TRACKER_ID", GoogleAnalytics.getInstance(activity).getDefaultTracker().getTrackingId());
	}

	@Test
	public void cpaCompleteIsSentOnce() {
		DornetorSDK.startTracker(activity);
		// Trackers are started first, and CPAComplete is then called twice.
		DornetorSDK.CPAComplete(activity);
		DornetorSDK.CPAComplete(activity);
		assertEquals(1, Collections.frequency(MixpanelAPI.EVENTS, "CPAComplete"));
		assertEquals(1, Collections.frequency(FlurryAgent.EVENTS, "CPAComplete"));
		assertEquals(1, Collections.frequency(Adjust.EVENTS, "event:YOUR_ADJUST_EVENT_TOKEN"));
	}

	@Test
	public void customEventReachesEachTracker() {
		DornetorSDK.customEvent(activity, "dance");
		assertTrue(MixpanelAPI.EVENTS.contains("dance"));
		assertTrue(PubtraceAPI.EVENTS.contains("dance"));
		assertTrue(FlurryAgent.EVENTS.contains("dance"));
		// The Google Analytics hit carries the event name under the &ea parameter.
		assertEquals("dance", Tracker.HITS.get(0).get("&ea"));
	}

	@Test
	public void isDornetorUserFollowsTheSource() {
		assertFalse(DornetorSDK.isDornetorUser(activity));
		// A pg_source of dornetor_fb in the preferences is enough to mark the user; with nothing
		// stored the check is false.
		prefs().edit().putString("pg_source", "dornetor_fb").commit();
		assertTrue(DornetorSDK.isDornetorUser(activity));
	}
}
