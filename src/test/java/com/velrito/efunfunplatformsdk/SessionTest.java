/*
 * Covers what the platform does once a guest is logged in. Each test logs in through the base
 * class's guestLogin, calls one platform entry point on the game activity, and checks three
 * things: the reply codes, the screen started next and what the "velrito" preferences hold.
 * restartGame runs between two sessions, so the stored-session tests see the platform start again
 * from what was saved. Answers that arrive later are awaited with waitFor or waitForToast before
 * anything is asserted.
 */
package com.velrito.efunfunplatformsdk;

import static com.valvivik.th.auonline.TestSupport.app;
import static com.valvivik.th.auonline.TestSupport.newProcess;
import static com.valvivik.th.auonline.TestSupport.waitFor;
import static com.valvivik.th.auonline.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.valvivik.th.auonline.TestSupport.Replies;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.ui.VelritoGuestBindActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoServerChangeActivity;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.annotation.Config;

/** What a game does with the platform once a player has logged in. */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
public class SessionTest extends PlatformTestBase {

	/**
	 * Reads the "isLogined" flag, or false when it was never written; it shows whether the
	 * platform keeps a session for the next start.
	 */
	private boolean storedLogin() {
		return app().getSharedPreferences("velrito", Context.MODE_PRIVATE).getBoolean("isLogined", false);
	}

	/** The game started anew. */
	private void restartGame() throws Exception {
		// newProcess comes before initVelritoPlatform, so the platform is initialised again on the
		// fresh process state.
		newProcess();
		VelritoPlatform.initVelritoPlatform(game);
		// The field is read again after initialisation, so later calls go to whatever getInstance
		// gives for this start.
		platform = VelritoPlatform.getInstance();
		// Clearing drops the code of the login made before the restart, so index 0 is the first
		// reply of the next login.
		login.codes.clear();
	}

	@Test
	public void autoLoginWithTheStoredSession() throws Exception {
		guestLogin();
		String guest = login.user.getLoginId();
		restartGame();
		// With the stored session, velritoLogin logs the same guest in on server "1" with code
		// 2000 and starts no screen, which the null next activity proves.
		platform.velritoLogin(game, login);
		waitForLogin();
		assertEquals(Integer.valueOf(2000), login.codes.get(0));
		assertEquals(guest, login.user.getLoginId());
		assertEquals("1", login.server.getServerid());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void aSessionTheServerNoLongerKnowsOpensTheLoginScreen() throws Exception {
		guestLogin();
		// the guest logs in again on this device, which ends the stored session
		Replies replies = new Replies();
		VelritoSDK.velritoGuestLogin(game, new VelritoTaskUser("AUTH", VelritoUtil.getMachineCode(game)), replies);
		// await blocks until the SDK has answered, so the restart only happens once the server has
		// handled the second login.
		replies.await();
		restartGame();
		platform.velritoLogin(game, login);
		// The stored session is now rejected, so velritoLogin falls back to the login screen and
		// reports no code to the listener.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(VelritoLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.codes.isEmpty());
	}

	@Test
	public void switchAccountForgetsTheLogin() throws Exception {
		guestLogin();
		assertTrue(storedLogin());
		// One call both clears the stored flag and starts the login screen with logintype
		// "switchaccount".
		platform.velritoSwitchAccount(game);
		assertFalse(storedLogin());
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(VelritoLoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("switchaccount", intent.getStringExtra("logintype"));
	}

	@Test
	public void switchServerSavesThePickedServer() throws Exception {
		guestLogin();
		final List<VelritoServerInfo> changed = new ArrayList<VelritoServerInfo>();
		// The listener is only called after a grid item is clicked, so its server goes into a list
		// that is checked afterwards.
		platform.velritoSwitchServer(game, (code, user, server) -> {
			assertEquals(2000, code);
			changed.add(server);
		}, login.user, login.server);
		VelritoServerChangeActivity screen = next(game, VelritoServerChangeActivity.class);
		GridView grid = (GridView) view(screen, "eff_change_server_list");
		// populateItems makes the grid build its child views; without it getChildAt(2) would have
		// no view to click.
		shadowOf(grid).populateItems();
		// Position 2 is the third server, id "3". The platform saves it locally with version "1.0"
		// and the md5 the listener got, then closes the change screen.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("3", changed.get(0).getServerid());
		assertEquals("3", platform.getLocalServerInfo(game).getServerid());
		assertEquals("1.0", platform.getLocalServerInfo(game).getVers());
		assertEquals(changed.get(0).getMd5(), platform.getLocalServerInfo(game).getMd5());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bindTurnsTheGuestIntoAnAccount() throws Exception {
		guestLogin();
		final List<String> codes = new ArrayList<String>();
		final List<VelritoUser> users = new ArrayList<VelritoUser>();
		platform.velritoBind(game, (code, user) -> {
			codes.add(code);
			users.add(user);
		}, login.server, "Hero", login.user);
		VelritoGuestBindActivity bind = next(game, VelritoGuestBindActivity.class);
		String email = newEmail();
		type(bind, "velrito_guest_username", email);
		type(bind, "velrito_guest_password", "secret1");
		type(bind, "velrito_guest_password_confirm", "secret1");
		click(bind, "velrito_guest_bind_button");
		// The bind answers "10000" with state "0" and keeps the guest's login id, so the bound
		// account is the same user.
		waitFor(() -> !codes.isEmpty());
		assertEquals("10000", codes.get(0));
		assertEquals("0", users.get(0).getState());
		assertEquals(login.user.getLoginId(), users.get(0).getLoginId());
		waitFor(bind::isFinishing);

		// now an account: binding only toasts
		platform.velritoBind(game, (code, user) -> codes.add(code), login.server, "Hero", users.get(0));
		waitForToast("already a registered account");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void checkVersionReportsTheServersAnswer() throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		for (String version : new String[] {"0.8", "0.9", "1.0", "x"}) {
			// before holds the count so that waitFor waits for exactly this version's reply. The
			// codes then line up with the versions: "0.8" gives 2000, "0.9" 1000, "1.0" 500, and
			// the non-numeric "x" -1.
			final int before = codes.size();
			platform.velritoCheckVersion(game, version, (code, info) -> codes.add(code));
			waitFor(() -> codes.size() > before);
		}
		assertEquals("[2000, 1000, 500, -1]", codes.toString());
	}

	@Test
	public void leavePlatformAndExit() throws Exception {
		VelritoLoginActivity screen = guestLogin();
		assertTrue(storedLogin());
		// leavePlatform(false) clears the stored flag, so the next velritoLogin shows the login
		// screen again; exit then finishes both login screens.
		platform.leavePlatform(false);
		assertFalse(storedLogin());
		platform.velritoLogin(game, login);
		VelritoLoginActivity again = next(game, VelritoLoginActivity.class);
		platform.exit();
		assertTrue(screen.isFinishing());
		assertTrue(again.isFinishing());
	}
}
