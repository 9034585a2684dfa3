/*
 * Tests sharing to Facebook, uploading a local photo, the timed logo screen, the Google login
 * screen, gift claims through VelritoSendGoodsRunnable and the bitmap file cache. Facebook sign-in
 * is driven by the Session.USER_ID_PROPERTY system property. It is set before each test and
 * cleared after, so a session opened for publish opens as that account, and opening fails once the
 * property is gone. Callbacks from requests run on the main looper or on background threads, so
 * results are awaited through toasts or waitFor.
 */
package com.velrito.efunfunplatformsdk;

import static com.valvivik.th.auonline.TestSupport.app;
import static com.valvivik.th.auonline.TestSupport.waitFor;
import static com.valvivik.th.auonline.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.Session;
import com.valvivik.th.auonline.TestSupport.Replies;
import com.velrito.efunfunplatformsdk.lw.FbShareLocalPhotoActivity;
import com.velrito.efunfunplatformsdk.lw.VelritoGoogleLoginActivity;
import com.velrito.efunfunplatformsdk.lw.runnable.VelritoSendGoodsRunnable;
import com.velrito.efunfunplatformsdk.ui.VelritoAdActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoNewFBshareActivity;
import com.velrito.efunfunplatformsdk.util.VelritoFileHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.annotation.Config;

/** Sharing, the logo screen, the platform's Google login, gifts and the picture cache. */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
public class ShareAndLogoTest extends PlatformTestBase {

	@Before
	public void facebookAccountOnTheDevice() {
		// nanoTime gives every test a new Facebook user id, so no test reuses the id of another.
		System.setProperty(Session.USER_ID_PROPERTY, "fb" + System.nanoTime());
	}

	@After
	public void noFacebookAccount() {
		// Without the property, opening a session for publish closes it as a failed login.
		System.clearProperty(Session.USER_ID_PROPERTY);
	}

	@Test
	public void sharingClaimsTheGiftOnce() throws Exception {
		guestLogin();
		platform.velritoShare(game, login.user, login.server);
		VelritoNewFBshareActivity share = next(game, VelritoNewFBshareActivity.class);
		click(share, "eff_fb_sharebuttton");
		waitForToast("Your gift was sent.");
		// The second click on the same screen is refused, since the share gift is sent only once.
		click(share, "eff_fb_sharebuttton");
		waitForToast("The gift for sharing was already sent.");

		// With a null user, the share only toasts and starts no screen.
		platform.velritoShare(game, null, login.server);
		waitForToast("Please log in first.");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void aLocalPhotoIsUploaded() throws Exception {
		platform.shareLocalPhoto(game, "My dance", "caption", "Look at this", "http://www.publisher.example",
				Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		FbShareLocalPhotoActivity photo = next(game, FbShareLocalPhotoActivity.class);
		waitForToast("Shared.");
		assertTrue(photo.isFinishing());

		// Calling the @After method here removes the signed-in Facebook account partway through
		// the test.
		noFacebookAccount();
		platform.shareLocalPhoto(game, "My dance", "caption", "Look at this", "http://www.publisher.example",
				Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		// Dropping the active session before next brings up the photo screen makes it open a new
		// session. That fails without the property, so the upload reports failure.
		Session.setActiveSession(null);
		next(game, FbShareLocalPhotoActivity.class);
		waitForToast("Failed. Please try again.");
	}

	@Test
	public void theLogoScreenClosesAndReports() throws Exception {
		final List<String> results = new ArrayList<String>();
		platform.velritoShowLogo(game, 1, (code, result) -> results.add(code + " " + result));
		VelritoAdActivity logo = next(game, VelritoAdActivity.class);
		assertFalse(logo.isFinishing());
		// Advancing the main looper by three seconds lets the logo close on its own; it reports
		// code 200 with result true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(logo.isFinishing());
		assertEquals("[200 true]", results.toString());

		platform.velritoShowLogo(game, 1, (code, result) -> results.add(code + " " + result));
		VelritoAdActivity tapped = next(game, VelritoAdActivity.class);
		// A tap closes the logo at once and adds a second result to the list.
		click(tapped, "velrito_ad_image");
		assertTrue(tapped.isFinishing());
		assertEquals(2, results.size());
	}

	@Test
	public void googleLoginWithAnIdentityOrBackToTheLoginScreen() throws Exception {
		platform.velritoLogin(game, login);
		next(game, VelritoLoginActivity.class);
		// The intent below carries the server info, so it must have arrived from the server first.
		waitFor(() -> platform.getServerInfo() != null);
		Intent intent = new Intent(game, VelritoGoogleLoginActivity.class).putExtra("logintype", "normallogin")
				.putExtra("serverinfo", platform.getServerInfo());
		VelritoGoogleLoginActivity google = Robolectric.buildActivity(VelritoGoogleLoginActivity.class, intent).setup().get();
		// A non-empty Google id logs in as user type "go" with code 2000.
		google.getIdentity("104927364512");
		waitForLogin();
		assertEquals(Integer.valueOf(2000), login.codes.get(0));
		assertEquals("go", login.user.getUserType());

		// started with no server picked, the login keeps the platform's server
		Intent noServer = new Intent(game, VelritoGoogleLoginActivity.class).putExtra("logintype", "normallogin");
		Robolectric.buildActivity(VelritoGoogleLoginActivity.class, noServer).setup().get().getIdentity("104927364513");
		// This second login reports through the same listener, so the wait is for a second code.
		waitFor(() -> login.codes.size() == 2);
		assertEquals("1", login.server.getServerid());

		VelritoGoogleLoginActivity empty = Robolectric.buildActivity(VelritoGoogleLoginActivity.class, intent).setup().get();
		// An empty id toasts, starts the login screen again and closes the Google screen.
		empty.getIdentity("");
		waitForToast("Could not read the Google account.");
		assertEquals(VelritoLoginActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void sendGoodsGivesAGiftOnce() throws Exception {
		Replies replies = new Replies();
		String activity = "act" + System.nanoTime();
		// Each claim runs on its own thread and answers through replies, and await blocks until
		// the answer comes. A new activity id gives code "1000" with reply type 12.
		Thread claim = new Thread(new VelritoSendGoodsRunnable(app(), "100001", "1", activity, "AUTH", 1, "GET/mobileActivite.do", "key", replies));
		claim.start();
		assertEquals("1000", new JSONObject(replies.await()).getString("code"));
		assertEquals(12, replies.type);
		// join gives the thread up to five seconds; the check that follows proves the runnable
		// ends after answering.
		claim.join(5000);
		assertFalse("the claim's thread ends", claim.isAlive());
		// The same activity id again gives "1004", and an empty first argument gives a text
		// message instead of JSON.
		new Thread(new VelritoSendGoodsRunnable(app(), "100001", "1", activity, "AUTH", 1, "GET/mobileActivite.do", "key", replies)).start();
		assertEquals("1004", new JSONObject(replies.await()).getString("code"));
		new Thread(new VelritoSendGoodsRunnable(app(), "", "1", activity, "AUTH", 1, "GET/mobileActivite.do", "key", replies)).start();
		assertEquals("Some information is missing.", replies.await());
	}

	@Test
	public void theFileCacheSavesReadsAndDeletes() {
		VelritoFileHelper.saveBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), "gift_banner.png");
		assertTrue(VelritoFileHelper.isExist("gift_banner.png"));
		Bitmap read = VelritoFileHelper.getBitmap("gift_banner.png");
		assertEquals(20, read.getWidth());
		assertEquals(10, read.getHeight());
		// deleteFile is given only the prefix "gift_", and "gift_banner.png" is gone afterwards.
		VelritoFileHelper.deleteFile("gift_");
		assertFalse(VelritoFileHelper.isExist("gift_banner.png"));
	}
}
