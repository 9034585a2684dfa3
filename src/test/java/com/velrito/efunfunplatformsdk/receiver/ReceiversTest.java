/*
 * Tests the install-referrer and daily-reminder receivers by sending broadcasts through the
 * application and running the main looper until they are handled. The referrer tests check three
 * things: the referrer reaches each tracker receiver's REFERRERS list, "pg_source", "referer" and
 * the site code are stored, and the site code shows up in the server's login log. The reminder
 * tests move the default time zone so the device clock reads 18:xx, then check the posted
 * notification and the next scheduled alarm. The zone is saved in a field and restored after each
 * test.
 */
package com.velrito.efunfunplatformsdk.receiver;

import static com.valvivik.th.auonline.TestSupport.app;
import static com.valvivik.th.auonline.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.efunfunplatformsdk.PlatformTestBase;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.annotation.Config;

/** The install-referrer and daily-reminder receivers, as the system calls them. */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
public class ReceiversTest extends PlatformTestBase {

	/**
	 * Captured when the test object is made, before sixPm changes the default.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static void broadcast(Intent intent) {
		app().sendBroadcast(intent);
		// Idling the main looper runs the receivers before broadcast returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent referrer(String referrer) {
		return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
	}

	/**
	 * Returns the "user_site_code" in the "velrito" preferences, or null when none was stored.
	 */
	private String siteCode() {
		return app().getSharedPreferences("velrito", Context.MODE_PRIVATE).getString("user_site_code", null);
	}

	@Test
	public void aDornetorReferrerMarksTheNextLoginOnce() throws Exception {
		String raw = "utm_source=dornetor_fb&utm_medium=cpc";
		broadcast(referrer(raw));
		for (List<String> received : Arrays.asList(com.adjust.sdk.ReferrerReceiver.REFERRERS,
				com.google.analytics.tracking.android.CampaignTrackingReceiver.REFERRERS,
				com.mixpanel.android.mpmetrics.InstallReferrerReceiver.REFERRERS,
				com.netpub.pubtracesdk.CampaignReferrerReceiver.REFERRERS, com.mobileapptracker.Tracker.REFERRERS,
				it.partytrack.sdk.ReferrerReceiver.REFERRERS, com.kochava.android.tracker.ReferralCapture.REFERRERS)) {
			// The REFERRERS lists are static and keep entries from earlier tests, so only the last
			// one is compared. Each receiver gets the raw referrer unchanged.
			assertEquals(raw, received.get(received.size() - 1));
		}
		assertEquals("dornetor_fb", PreferenceManager.getDefaultSharedPreferences(app()).getString("pg_source", null));
		assertEquals(raw, PreferenceManager.getDefaultSharedPreferences(app()).getString("referer", null));
		// From utm_source "dornetor_fb" the receiver stores that value as "pg_source" and
		// "dornetor" as the site code.
		assertEquals("dornetor", siteCode());

		guestLogin();
		login.codes.clear();
		platform.velritoLogin(game, login);
		waitForLogin();
		JSONArray logs = new JSONArray(AndroidHttpAccess.httpGet(
				"http://mobile.publisher.example/allGame.do?method=loginLogs&uid=" + login.user.getLoginId()));
		// The user's two logins are logged with site code "dornetor" first and "velrito" after, so
		// the referrer marks one login only.
		assertEquals(2, logs.length());
		assertEquals("dornetor", logs.getJSONObject(0).getString("sitecode"));
		assertEquals("velrito", logs.getJSONObject(1).getString("sitecode"));
	}

	@Test
	public void anotherSourceMarksNothing() {
		// A source that is not "dornetor" stores neither "pg_source" nor a site code.
		broadcast(referrer("utm_source=google&utm_medium=cpc"));
		assertNull(PreferenceManager.getDefaultSharedPreferences(app()).getString("pg_source", null));
		assertNull(siteCode());
		// a source with a broken escape is no source; the referrer is still kept
		broadcast(referrer("utm_source=dornetor%zz&utm_medium=cpc"));
		assertNull(PreferenceManager.getDefaultSharedPreferences(app()).getString("pg_source", null));
		assertEquals("utm_source=dornetor%zz&utm_medium=cpc", PreferenceManager.getDefaultSharedPreferences(app()).getString("referer", null));
	}

	/** Makes it now 18:xx on the device's clock. */
	private static void sixPm() {
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// offset is the hour shift, from -12 to 11, that turns the UTC hour into 18; the minutes
		// are kept. For UTC 22: 18-22+12=8, and 8-12 gives -4, so GMT-04:00. For UTC 3: 27 mod 24
		// is 3, and 3-12 gives -9, so GMT-09:00, which is 18 of the day before.
		int offset = Math.floorMod(18 - hour + 12, 24) - 12;
		// "%+03d" gives a sign and two digits, so -4 becomes "GMT-04:00".
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	private static Notification posted() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Returns the first notification, or null when none was posted.
		return all.isEmpty() ? null : all.get(0);
	}

	@Test
	public void atSixTheReminderOpensTheGame() {
		sixPm();
		// At six, boot completion posts the reminder straight away.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Notification reminder = posted();
		assertEquals("Your friends are dancing! Come back and play today.", reminder.tickerText.toString());
		assertEquals("AU Mobile TH", reminder.extras.getString(Notification.EXTRA_TITLE));
		assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals("com.alterio.lovedance.LoveDanceActivity", opens.getComponent().getClassName());

		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		Calendar next = Calendar.getInstance();
		// The trigger time is read in the zone sixPm set; it must be hour 18 and still in the
		// future.
		next.setTimeInMillis(shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
		assertEquals(18, next.get(Calendar.HOUR_OF_DAY));
		assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
	}

	@Test
	public void afterALoginTodayThereIsNoReminder() throws Exception {
		sixPm();
		guestLogin();
		broadcast(new Intent(app(), VelritoNotificationReceiver.class));
		// A login made today stops the reminder, yet the next alarm is still scheduled; it is
		// awaited because it may come later.
		assertNull(posted());
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> shadowOf(am).peekNextScheduledAlarm() != null);
	}
}
