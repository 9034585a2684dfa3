/*
 * Exercises the login screen a game opens with velritoLogin and the screens reached from it:
 * server list, registration, forgotten password and password change. Each test opens the screen,
 * waits until the recommended server has loaded, then types and clicks by view name. Success is
 * judged through the shared Login listener: the first result code, the user's state and the chosen
 * server. Accounts come from registered(), which talks to the server directly, so most flows start
 * from a known email and password.
 */
package com.velrito.efunfunplatformsdk;

import static com.valvivik.th.auonline.TestSupport.waitFor;
import static com.valvivik.th.auonline.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.Session;
import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.efunfunplatformsdk.ui.VelritoForgetPasswordActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoLoadingDialog;
import com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoPasswordUpdateActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoRegisterActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoServerListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.annotation.Config;

/** The login screen and the screens it leads to, as a game opens it with velritoLogin. */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
public class LoginTest extends PlatformTestBase {

	/**
	 * The recommended-server label is filled only after the server list arrives, so the screen is
	 * not ready until it reads S1 Bangkok.
	 */
	private VelritoLoginActivity openLogin() throws Exception {
		platform.velritoLogin(game, login);
		VelritoLoginActivity screen = next(game, VelritoLoginActivity.class);
		TextView recommended = (TextView) view(screen, "velrito_recommend_server");
		waitFor(() -> "S1 Bangkok".contentEquals(recommended.getText()));
		return screen;
	}

	/**
	 * Reads the first result code only, so a test that logs in twice clears login.codes in
	 * between; state "0" marks an account login and "1" a guest login in these tests.
	 */
	private void assertLoggedIn(Activity screen, String state) throws Exception {
		waitForLogin();
		assertEquals(Integer.valueOf(2000), login.codes.get(0));
		assertEquals(state, login.user.getState());
		assertEquals("1", login.server.getServerid());
		// A successful login closes the screen that made it.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void loginWithAnAccountOffersTheNameAgain() throws Exception {
		String email = newEmail();
		registered(email, "secret1");
		VelritoLoginActivity screen = openLogin();
		type(screen, "velrito_login_username", email);
		type(screen, "velrito_login_password", "wrong12");
		click(screen, "velrito_login_button");
		waitForToast("Wrong password.");
		AutoCompleteTextView name = (AutoCompleteTextView) view(screen, "velrito_login_username");
		// The entered name is offered again even after a failed password, as the first suggestion.
		assertEquals(email, name.getAdapter().getItem(0));

		type(screen, "velrito_login_password", "secret1");
		click(screen, "velrito_login_button");
		// The same screen accepts the correct password next; the failed attempt sent no result to
		// the listener.
		assertLoggedIn(screen, "0");
	}

	@Test
	public void loginAsGuest() throws Exception {
		VelritoLoginActivity screen = openLogin();
		click(screen, "velrito_guest_button_login");
		assertLoggedIn(screen, "1");
	}

	@Test
	public void facebookLoginThroughTheSignedInAccount() throws Exception {
		VelritoLoginActivity screen = openLogin();
		// A new user id each run makes the login a first one for that id; the finally block
		// removes the property so later tests do not log in through it.
		System.setProperty(Session.USER_ID_PROPERTY, "fb" + System.nanoTime());
		try {
			click(screen, "facebook_login_layout");
			assertLoggedIn(screen, "0");
			// The user type tells a login through this path from account and guest logins.
			assertEquals("fb", login.user.getUserType());
		} finally {
			System.clearProperty(Session.USER_ID_PROPERTY);
		}
	}

	@Test
	public void theServerPickedInTheListIsTheOneLoggedInTo() throws Exception {
		VelritoLoginActivity screen = openLogin();
		click(screen, "velrito_more_server");
		// The server list is started for a result, so the intent is kept to hand the result back.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		VelritoServerListActivity list = Robolectric.buildActivity(VelritoServerListActivity.class, pick).setup().get();
		assertEquals("S1 Bangkok", ((Button) view(list, "eff_recommend_button")).getText().toString());
		GridView grid = (GridView) view(list, "eff_server_list");
		// Robolectric does not lay out grid children by itself; without this getChildAt(1) would
		// be null.
		shadowOf(grid).populateItems();
		// Position 1 is the second server, S2 Chiang Mai.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Delivers the list's result to the login screen by hand, as the system would on return.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("S2 Chiang Mai", ((TextView) view(screen, "velrito_recommend_server")).getText().toString());

		click(screen, "velrito_guest_button_login");
		waitForLogin();
		// The guest login uses the picked server rather than the recommended one.
		assertEquals("2", login.server.getServerid());
	}

	@Test
	public void withNoServerChosenTheListStillOffersEveryServer() throws Exception {
		VelritoLoginActivity screen = openLogin();
		// as a partner login that chose no server leaves it
		platform.setServerInfo(null);
		click(screen, "velrito_more_server");
		VelritoServerListActivity list = Robolectric.buildActivity(VelritoServerListActivity.class,
				shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("S1 Bangkok", ((Button) view(list, "eff_recommend_button")).getText().toString());
		// All three servers are still listed, and the recommendation still shows.
		assertEquals(3, ((GridView) view(list, "eff_server_list")).getAdapter().getCount());
	}

	@Test
	public void aLoadingDialogMadeWithoutSizesCoversTheScreen() {
		// Only a context and a style are given, so the dialog must size its image itself.
		VelritoLoadingDialog dialog = new VelritoLoadingDialog(game,
				game.getResources().getIdentifier("loading_dialog", "style", game.getPackageName()));
		dialog.show();
		View image = dialog.findViewById(game.getResources().getIdentifier("velrito_loading", "id", game.getPackageName()));
		// With no sizes given the image spans the full display width.
		assertEquals(game.getResources().getDisplayMetrics().widthPixels, image.getLayoutParams().width);
	}

	@Test
	public void registerChecksItsInputThenLogsIn() throws Exception {
		VelritoLoginActivity screen = openLogin();
		click(screen, "velrito_register_layout");
		VelritoRegisterActivity register = next(screen, VelritoRegisterActivity.class);
		// Each invalid entry is rejected before any request; the checks run email first, then
		// password length, then the confirmation.
		type(register, "velrito_register_username", "not-an-email");
		click(register, "velrito_register_request");
		waitForToast("Please enter a valid e-mail address.");
		String email = newEmail();
		type(register, "velrito_register_username", email);
		// Five characters is one short of the six the toast asks for.
		type(register, "velrito_regiser_password", "12345");
		click(register, "velrito_register_request");
		waitForToast("The password must have at least 6 characters.");
		type(register, "velrito_regiser_password", "secret1");
		type(register, "velrito_comfirm_password", "secret2");
		click(register, "velrito_register_request");
		waitForToast("The two passwords are different.");

		type(register, "velrito_comfirm_password", "secret1");
		click(register, "velrito_register_request");
		// A successful registration logs in at once and closes the register screen.
		assertLoggedIn(register, "0");
		// The login screen is still open, so a second registration can start from it.
		click(screen, "velrito_register_layout");
		VelritoRegisterActivity again = next(screen, VelritoRegisterActivity.class);
		type(again, "velrito_register_username", email);
		type(again, "velrito_regiser_password", "secret1");
		type(again, "velrito_comfirm_password", "secret1");
		click(again, "velrito_register_request");
		// The same email cannot be registered twice.
		waitForToast("This account is already taken.");
	}

	@Test
	public void forgetPasswordSendsTheMailAndReturns() throws Exception {
		String email = newEmail();
		registered(email, "secret1");
		VelritoLoginActivity screen = openLogin();
		click(screen, "velrito_forget_password");
		VelritoForgetPasswordActivity forget = next(screen, VelritoForgetPasswordActivity.class);
		// A fresh email that was never registered.
		type(forget, "velrito_forget_email", newEmail());
		click(forget, "velrito_confirm_button");
		waitForToast("No account with this e-mail.");
		// After an unknown email the screen stays open for another try.
		assertFalse(forget.isFinishing());
		type(forget, "velrito_forget_email", email);
		click(forget, "velrito_confirm_button");
		waitForToast("A mail to reset your password was sent.");
		// On success the screen closes and opens the login screen again.
		assertTrue(forget.isFinishing());
		assertEquals(VelritoLoginActivity.class.getName(),
				shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordChangeThenTheNewPasswordLogsIn() throws Exception {
		String email = newEmail();
		registered(email, "secret1");
		VelritoLoginActivity screen = openLogin();
		click(screen, "velrito_update_password");
		// The update screen first signs in with the old password, then changes it.
		VelritoLoginActivity back = changePassword(next(screen, VelritoPasswordUpdateActivity.class), email);
		logsIn(back, email, "secret9");
	}

	@Test
	public void theGamesPasswordChangeThenTheNewPasswordLogsIn() throws Exception {
		String email = newEmail();
		registered(email, "secret1");
		VelritoLoginActivity screen = openLogin();
		// Logs in once with the old password; codes is then cleared so assertLoggedIn reads the
		// next login's code.
		logsIn(screen, email, "secret1");
		login.codes.clear();

		// The same change flow, opened by the game's own call instead of the login screen.
		platform.velritoPasswordUpdate(game);
		VelritoLoginActivity back = changePassword(next(game, VelritoPasswordUpdateActivity.class), email);
		logsIn(back, email, "secret9");
		// Two logins succeeded with this account, one per password, so its login log is expected
		// to hold two entries.
		assertEquals(2, new JSONArray(AndroidHttpAccess.httpGet(
				"http://mobile.publisher.example/allGame.do?method=loginLogs&uid=" + login.user.getLoginId())).length());
	}

	/** Logs in with the account on the login screen and checks that the game is told. */
	private void logsIn(VelritoLoginActivity screen, String email, String password) throws Exception {
		type(screen, "velrito_login_username", email);
		type(screen, "velrito_login_password", password);
		click(screen, "velrito_login_button");
		assertLoggedIn(screen, "0");
	}

	/** Changes the password from secret1 to secret9; returns the login screen that follows. */
	private VelritoLoginActivity changePassword(VelritoPasswordUpdateActivity change, String email) throws Exception {
		// Signs in on the update screen with the current password; the next fields appear only
		// after that.
		type(change, "velrito_login_account", email);
		type(change, "velrito_login_password", "secret1");
		click(change, "velrito_login_button");
		// The account label shows the email only once the sign-in has answered.
		waitFor(() -> email.contentEquals(((TextView) view(change, "velrito_account")).getText()));
		type(change, "velrito_before_password", "secret1");
		type(change, "velrito_new_password", "secret9");
		type(change, "velrito_confirm_password", "secret9");
		click(change, "velrito_confirm_button");
		waitForToast("Password changed.");
		// After the change the update screen opens the login screen, which is returned for the
		// next login.
		return next(change, VelritoLoginActivity.class);
	}
}
