/*
 * Drives the game's commands to the SDK through SDKManager's static calls on a started
 * LoveDanceActivity, and checks under Robolectric what each command leads to: which screen it
 * starts and with which extras, what it writes to the SD path, and what reaches the UnityPlayer
 * stub or the event trackers. Most tests first run the login helper. It completes a guest or
 * account login on the real login screen and waits until the server-choice screen is started. pay,
 * changeAccount and SetUrlString then read the user state that the login leaves in
 * SDKInterfaceImpl's static fields.
 */
package com.alterio;

import static com.valvivik.th.auonline.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alterio.autoupdate.AlertDialog;
import com.alterio.autoupdate.AutoUpdate;
import com.alterio.common.inface.SDKManager;
import com.alterio.lovedance.LoveDanceActivity;
import com.alterio.sdk.EventStatistics;
import com.alterio.sdk.SDKInterfaceImpl;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.alterio.sdk.SelectServerTwActivity;
import com.unity3d.player.UnityPlayer;
import com.valvivik.th.auonline.TestSupport.Replies;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.ui.VelritoCSMainFragmentActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoGuestBindActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoNewFBshareActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoPayActivity;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The game's commands to the game SDK, as the engine calls them through SDKManager. */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
public class GameCommandsTest extends GameTestBase {

	/**
	 * Set by startedGame in each test; the helpers read the started intents off this activity's
	 * shadow.
	 */
	private LoveDanceActivity game;

	/**
	 * Gives the class name of the next started screen, or null when none was started, and takes
	 * that intent off the shadow so a later call sees the following one.
	 */
	private String next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** SDKManager.login, then on the login screen a guest login, or an account's when given. */
	private void login(String email, String password) throws Exception {
		// The login screen is built from the very intent SDKManager.login started, so it gets the
		// same extras the game sent.
		game = startedGame();
		SDKManager.login();
		Intent intent = shadowOf(game).getNextStartedActivity();
		VelritoLoginActivity screen = Robolectric.buildActivity(VelritoLoginActivity.class, intent).setup().get();
		// A null email selects the guest button; otherwise the account fields are filled and the
		// login button is pressed.
		if (email == null) {
			screen.findViewById(screen.getResources().getIdentifier("velrito_guest_button_login", "id", screen.getPackageName())).performClick();
		} else {
			((EditText) screen.findViewById(screen.getResources().getIdentifier("velrito_login_username", "id", screen.getPackageName()))).setText(email);
			((EditText) screen.findViewById(screen.getResources().getIdentifier("velrito_login_password", "id", screen.getPackageName()))).setText(password);
			screen.findViewById(screen.getResources().getIdentifier("velrito_login_button", "id", screen.getPackageName())).performClick();
		}
		// The login reply arrives asynchronously, so the main looper is idled until a screen is
		// started; peek leaves the intent in place for next() to take and check.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(SelectServerTwActivity.class.getName(), next(game));
	}

	@Test
	public void initSetsUpThePlatformAndChecksTheVersion() throws Exception {
		game = startedGame();
		// Initialisation keeps the game activity as the platform's context and sends the "Install"
		// event.
		assertEquals(game, VelritoPlatform.mContext);
		assertTrue(MixpanelAPI.EVENTS.contains("Install"));
		// The version check answers later and reports under the "Unity" log tag.
		waitFor(() -> ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.contains("onCheckVersionResult 500")));
	}

	@Test
	public void loginKeepsTheServerAddressAndOpensTheServerChoice() throws Exception {
		login(null, null);
		// After a guest login, server.ini holds exactly the chosen server's address line, with its
		// trailing newline.
		File ini = new File(AutoUpdate.getSDPath(), "config/server.ini");
		assertEquals("ip=127.0.0.1\n", new String(Files.readAllBytes(ini.toPath()), "UTF-8"));
		assertEquals("1", SDKInterfaceImpl._velritoServerInfo.getServerid());
	}

	@Test
	public void changeAccountOpensTheLoginScreenToSwitch() throws Exception {
		login(null, null);
		SDKManager.changeAccount();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(VelritoLoginActivity.class.getName(), intent.getComponent().getClassName());
		// The same login screen is reused for switching; only the "logintype" extra tells it
		// apart.
		assertEquals("switchaccount", intent.getStringExtra("logintype"));
	}

	@Test
	public void expandMessagesOpenBindShareAndCustomerService() throws Exception {
		login(null, null);
		// Each expandMessage code starts one screen, and next() consumes it so the following
		// assertion sees only the next command's intent.
		SDKManager.expandMessage(5);
		assertEquals(VelritoGuestBindActivity.class.getName(), next(game));
		SDKManager.expandMessage(7);
		assertEquals(VelritoNewFBshareActivity.class.getName(), next(game));
		SDKManager.expandMessage(10);
		assertEquals(VelritoCSMainFragmentActivity.class.getName(), next(game));

		// Code 121 shows the app's own AlertDialog instead of starting a screen; pressing No sends
		// MainLogic.OnMessage("6") to the engine, which this test expects to be the first message.
		SDKManager.expandMessage(121);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButtonNo().performClick();
		waitFor(() -> !UnityPlayer.MESSAGES.isEmpty());
		assertArrayEquals(new String[] {"MainLogic", "OnMessage", "6"}, UnityPlayer.MESSAGES.get(0));
	}

	@Test
	public void payOpensTheBindScreenForAGuest() throws Exception {
		login(null, null);
		// enterGame's arguments are role, balance and level: the pay intents below carry "Hero" as
		// role, "77" as balance, and "12" parsed to the int level 12.
		SDKManager.enterGame("Hero", "77", "12");
		// For a guest, pay opens the bind screen of type "pay_bind" rather than the pay screen.
		SDKManager.pay(1);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(VelritoGuestBindActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("pay_bind", intent.getStringExtra("type"));
		assertEquals(12, intent.getIntExtra("level", 0));
	}

	@Test
	public void payOpensThePayScreenForAnAccount() throws Exception {
		// The nanoTime suffix gives each run an address that has not been registered before.
		String email = "payer" + System.nanoTime() + "@mail.example";
		Replies replies = new Replies();
		VelritoSDK.velritoRegister(com.valvivik.th.auonline.TestSupport.app(),
				new VelritoTaskUser("AUTH", email, "secret1", "POST/allGame/registerAuth.do"), replies);
		// The registration must be answered before the login, so the reply is awaited first.
		replies.await();
		login(email, "secret1");
		SDKManager.enterGame("Hero", "77", "12");
		SDKManager.pay(1);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(VelritoPayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Hero", intent.getStringExtra("role"));
		assertEquals("77", intent.getStringExtra("balance"));
	}

	@Test
	public void enterGameFromLevel17SendsTheLevelEvent() throws Exception {
		game = startedGame();
		// Starting the game already records events such as "Install", so the list is emptied to
		// see only enterGame's.
		MixpanelAPI.EVENTS.clear();
		SDKManager.enterGame("Hero", "77", "16");
		// Runs every queued main-thread task, so a level-16 event would already be recorded if
		// enterGame sent one.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MixpanelAPI.EVENTS.contains("wjlevel17"));
		SDKManager.enterGame("Hero", "77", "17");
		waitFor(() -> MixpanelAPI.EVENTS.contains("wjlevel17"));
	}

	@Test
	public void theGamesEventsReachTheTracker() throws Exception {
		game = startedGame();
		MixpanelAPI.EVENTS.clear();
		// The tracker gets both the bare name and name and value joined by an underscore, here
		// "td_uplevel" and "td_uplevel_10"; Pubtrace gets the joined form.
		EventStatistics.eventCall("td_uplevel", "10");
		waitFor(() -> MixpanelAPI.EVENTS.contains("td_uplevel"));
		assertTrue(MixpanelAPI.EVENTS.contains("td_uplevel_10"));
		assertTrue(com.netpub.pubtracesdk.PubtraceAPI.EVENTS.contains("td_uplevel_10"));
	}

	@Test
	public void setUrlStringOpensTheSignedAddress() throws Exception {
		login(null, null);
		// The login id is read after the login because it is the last part of the signed data.
		String uid = SDKInterfaceImpl._velritoUser.getLoginId();
		// The query is split on "$@$", and its five fields become role, sex, group, level and time
		// in that order.
		new SDKInterfaceImpl().SetUrlString("http://www.publisher.example/event.jsp?Hero$@$1$@$2$@$17$@$1700000000");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The signature is the MD5 of the fixed key followed by the five fields and the uid,
		// joined with no separator.
		String sign = SDKInterfaceImpl.getMD5("SIGN_KEY_PLACEHOLDER" + "Hero" + "1" + "2" + "17" + "1700000000" + uid);
		assertEquals("http://www.publisher.example/event.jsp?role=Hero&sex=1&group=2&level=17&time=1700000000&uid="
				+ uid + "&sign=" + sign, intent.getDataString());
		// getMD5 gives 32 lowercase hex digits.
		assertTrue(sign.matches("[0-9a-f]{32}"));
	}
}
