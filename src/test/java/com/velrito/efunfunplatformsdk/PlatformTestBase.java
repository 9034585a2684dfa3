/*
 * Base for the platform tests: before each test a new process and device are set up, a plain
 * Activity plays the game, and the platform is initialised on it. The question server starts once
 * per test class. Login collects what the platform reports to the game's listener, and its fields
 * are what subclasses assert on. The static helpers find views by resource name, type into fields,
 * click them and open the activity another one started last; newEmail and registered give each
 * test its own account on the shared server.
 */
package com.velrito.efunfunplatformsdk;

import static com.valvivik.th.auonline.TestSupport.newDevice;
import static com.valvivik.th.auonline.TestSupport.newProcess;
import static com.valvivik.th.auonline.TestSupport.startServer;
import static com.valvivik.th.auonline.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.valvivik.th.auonline.TestSupport.Replies;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/** A game that hosts the platform: its activity, the platform initialised, a login listener. */
public abstract class PlatformTestBase {

	/**
	 * Counts emails made by this class loader's tests; it is never reset, so each newEmail call
	 * differs.
	 */
	private static int accounts;

	protected Activity game;
	protected VelritoPlatform platform;
	protected final Login login = new Login();

	/** What the game's login listener was told. */
	public static class Login implements VelritoLoginListener {
		/**
		 * Result codes in the order they arrived; the user and server fields keep only the last
		 * ones.
		 */
		public final List<Integer> codes = new ArrayList<Integer>();
		/**
		 * Leave codes from onLeaveLoginPlatform, kept in order.
		 */
		public final List<Integer> leaves = new ArrayList<Integer>();
		public VelritoUser user;
		public VelritoServerInfo server;

		@Override
		public void onLoginResult(int code, VelritoUser user, VelritoServerInfo serverInfo) {
			codes.add(code);
			this.user = user;
			this.server = serverInfo;
		}

		@Override
		public void onLeaveLoginPlatform(int code) {
			leaves.add(code);
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		// One server serves every test in the class.
		startServer();
	}

	@Before
	public void startGame() throws Exception {
		// A new process and device for each test, so no state carries over from an earlier test.
		newProcess();
		newDevice();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Initialisation must come before getInstance, which returns the initialised platform.
		VelritoPlatform.initVelritoPlatform(game);
		platform = VelritoPlatform.getInstance();
	}

	protected static String newEmail() {
		// Counter plus nanoTime keeps emails unique within a run and across runs against the same
		// server.
		return "player" + (++accounts) + "_" + System.nanoTime() + "@mail.example";
	}

	/** An account registered straight with the server. */
	protected static VelritoResultUser registered(String email, String password) throws Exception {
		Replies replies = new Replies();
		// Registers through the SDK, bypassing the UI; replies.await() blocks until its answer
		// arrives.
		VelritoSDK.velritoRegister(com.valvivik.th.auonline.TestSupport.app(), new VelritoTaskUser("AUTH", email, password, "POST/allGame/registerAuth.do"), replies);
		VelritoResultUser user = VelritoSDKUtil.parseJson(replies.await());
		// Code "1000" is the answer these tests expect for a new account; any other code fails the
		// test here.
		assertEquals("1000", user.getCode());
		return user;
	}

	/** Opens the activity the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Taking the intent removes it, so the same start cannot be opened twice.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails with a clear message when the last started activity is not the expected one.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	protected static View view(Activity activity, String id) {
		// Resolves the id from its name at run time in the activity's own package.
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	protected static void click(Activity activity, String id) {
		view(activity, id).performClick();
	}

	protected void waitForLogin() throws Exception {
		// Done as soon as the listener has received any result code, whether success or failure.
		waitFor(() -> !login.codes.isEmpty());
	}

	/** A guest login through the login screen. */
	protected com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity guestLogin() throws Exception {
		// The listener passed here is the shared Login, so every login through this base reports
		// to it.
		platform.velritoLogin(game, login);
		com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity screen = next(game, com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity.class);
		click(screen, "velrito_guest_button_login");
		waitForLogin();
		return screen;
	}
}
