/*
 * Clicks each button of the base SDK's demo activity against the server replacement and waits for
 * the toast that shows the server's reply, matching a fragment of its JSON. Some tests depend on
 * call order: registration comes before the forgotten-password mail, and guest login comes before
 * the session check and the guest bind, which in turn comes before the password change.
 */
package com.velrito.common.efunfunsdk;

import static com.valvivik.th.auonline.TestSupport.newDevice;
import static com.valvivik.th.auonline.TestSupport.startServer;
import static com.valvivik.th.auonline.TestSupport.waitForToast;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.annotation.Config;

/** The base SDK's demo screen: each button reaches the server and shows its answer. */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
public class MainActivityTest {

	private MainActivity activity;

	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	@Before
	public void open() {
		// A new Wi-Fi MAC for each test gives each guest a new machine id.
		newDevice();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void loginShowsTheServersAnswerForItsDemoAccount() throws Exception {
		click(R.id.button_login);
		waitForToast("\"code\":\"1004\"");
	}

	@Test
	public void registerCreatesTheDemoAccountThenForgetPasswordMailsIt() throws Exception {
		click(R.id.button_register);
		waitForToast("\"code\":\"1000\"");
		click(R.id.buttonForgetPassword);
		waitForToast("\"code\":\"9905\"");
	}

	@Test
	public void guestLoginThenCheckSession() throws Exception {
		click(R.id.button_guest_login);
		waitForToast("\"state\":1");
		click(R.id.buttonCheckSession);
		waitForToast("session valid");
	}

	@Test
	public void guestBindThenChangePasswordUseTheLastReply() throws Exception {
		click(R.id.button_guest_bind);
		// A bind made before any guest login gives a different toast from the bind made after it.
		waitForToast("\u0548");
		click(R.id.button_guest_login);
		waitForToast("\"state\":1");
		click(R.id.button_guest_bind);
		waitForToast("\"code\":\"10000\"");
		click(R.id.button_update_password);
		// The password change works from the reply of the bind just before it.
		waitForToast("\"code\":\"1005\"");
	}

	@Test
	public void serverListShowsTheServers() throws Exception {
		click(R.id.buttonServerList);
		waitForToast("\"serverid\":\"1\"");
	}
}
