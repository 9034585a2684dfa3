/*
 * Calls the base SDK's static entry points against the server replacement and reads each JSON
 * reply through a Replies collector, which hands replies back one at a time in arrival order. The
 * tests cover register, login, password change and reset, partner login, the version check, the
 * language and pay lists, game roles and the task SDK, and they judge each reply by its code
 * value, with 1000 for success. The entry points tested return false, and no reply reaches the
 * listener, when a request is incomplete. Account names are unique for every call, so accounts
 * left on the server by earlier tests never collide.
 */
package com.velrito.common.efunfunsdk.util;

import static com.valvivik.th.auonline.TestSupport.app;
import static com.valvivik.th.auonline.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valvivik.th.auonline.TestSupport.Replies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.valvivik.th.auonline.AppRunner;

/** The base SDK's entry points against the server replacement. */
@RunWith(AppRunner.class)
public class VelritoSDKTest {

	/**
	 * Counter for newName; it is static so that names stay distinct across test instances.
	 */
	private static int accounts;
	/**
	 * JUnit makes a new instance for each test, so each test gets its own collector with its read
	 * index starting at zero.
	 */
	private final Replies replies = new Replies();

	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	private static String newName() {
		return "sdk" + (++accounts) + "_" + System.nanoTime() + "@mail.example";
	}

	private VelritoResultUser register(String name, String password) throws Exception {
		// Game code AUTH, then the name, the password and the signature string for this request.
		VelritoTaskUser user = new VelritoTaskUser("AUTH", name, password, "POST/allGame/registerAuth.do");
		assertTrue(VelritoSDK.velritoRegister(app(), user, replies));
		// await runs the main looper until this call's reply arrives, so replies are read in the
		// order the requests were made.
		return VelritoSDKUtil.parseJson(replies.await());
	}

	private String login(String name, String password) throws Exception {
		assertTrue(VelritoSDK.velritoLogin(app(), new VelritoTaskUser("AUTH", name, password, "GET/allGame/login.do"), replies));
		return VelritoSDKUtil.parseJson(replies.await()).getCode();
	}

	@Test
	public void registerAndLogin() throws Exception {
		String name = newName();
		VelritoResultUser user = register(name, "secret1");
		assertEquals("1000", user.getCode());
		assertEquals(0, user.getState());
		// Registering the same name again yields 1003.
		assertEquals("1003", register(name, "secret1").getCode());
		assertEquals("1000", login(name, "secret1"));
		// A wrong password yields 1005, and an unknown name yields 1004.
		assertEquals("1005", login(name, "wrong12"));
		assertEquals("1004", login(newName(), "secret1"));
	}

	@Test
	public void passwordChangeWithTheKeyOfALogin() throws Exception {
		String name = newName();
		VelritoResultUser user = register(name, "secret1");
		// The key from registration, together with the current password secret1, authorizes the
		// change.
		VelritoTaskUser change = new VelritoTaskUser(user.getUserid(), "AUTH", name, "secret1",
				"POST/allGame/changeAuthPassword.do", user.getKey());
		assertTrue(VelritoSDK.velritoPasswordUpdate(app(), change, replies, "secret2"));
		assertEquals("1000", VelritoSDKUtil.parseJson(replies.await()).getCode());
		assertEquals("1000", login(name, "secret2"));
		assertEquals("1005", login(name, "secret1"));
		// the old password no longer authorizes a change
		assertTrue(VelritoSDK.velritoPasswordUpdate(app(), change, replies, "secret3"));
		assertEquals("1006", VelritoSDKUtil.parseJson(replies.await()).getCode());
	}

	@Test
	public void partnerLoginCreatesTheUserOnceAndChecksTheSignature() throws Exception {
		VelritoTaskUser partner = new VelritoTaskUser();
		partner.setGameCode("AUTH");
		partner.setUserName("fb" + System.nanoTime());
		partner.setSignature("GET/allGame/fblogin.do");
		partner.setRegFrom("fb");
		assertTrue(VelritoSDK.velritoPartnerLogin(app(), partner, replies));
		VelritoResultUser first = VelritoSDKUtil.parseJson(replies.await());
		assertEquals("1000", first.getCode());
		// A second partner login with the same name must return the same user id rather than a new
		// one.
		assertTrue(VelritoSDK.velritoPartnerLogin(app(), partner, replies));
		assertEquals(first.getUserid(), VelritoSDKUtil.parseJson(replies.await()).getUserid());
		// Another signature fails its check and yields 1006.
		partner.setSignature("GET/allGame/go.do");
		assertTrue(VelritoSDK.velritoPartnerLogin(app(), partner, replies));
		assertEquals("1006", VelritoSDKUtil.parseJson(replies.await()).getCode());
	}

	@Test
	public void forgetPasswordSendsTheMailOfAnExistingAccount() throws Exception {
		String name = newName();
		register(name, "secret1");
		assertTrue(VelritoSDK.velritoForgetPassword(app(), new VelritoTaskUser(name), replies));
		assertEquals("9905", VelritoSDKUtil.parseJson(replies.await()).getCode());
		// type holds the callback type of the last reply, and 8 is what the forgotten-password
		// call reports.
		assertEquals(8, replies.type);
		assertTrue(VelritoSDK.velritoForgetPassword(app(), new VelritoTaskUser(newName()), replies));
		assertEquals("1001", VelritoSDKUtil.parseJson(replies.await()).getCode());
	}

	@Test
	public void checkVersionTellsForcedOptionalAndCurrent() throws Exception {
		String signature = "GET/Updol.do/getVersionInfo_appandroid";
		// Version 0.8 gets ischeck 1, 0.9 gets ischeck 0, and 1.0 gets code 1001 instead of an
		// update.
		assertTrue(VelritoSDK.velritoCheckVersion("AUTH", signature, "0.8", replies));
		JSONObject forced = new JSONObject(replies.await());
		assertEquals("1000", forced.getString("code"));
		assertEquals("1", forced.getString("ischeck"));
		assertTrue(VelritoSDK.velritoCheckVersion("AUTH", signature, "0.9", replies));
		assertEquals("0", new JSONObject(replies.await()).getString("ischeck"));
		assertTrue(VelritoSDK.velritoCheckVersion("AUTH", signature, "1.0", replies));
		assertEquals("1001", new JSONObject(replies.await()).getString("code"));
	}

	@Test
	public void languageAndPayList() throws Exception {
		assertTrue(VelritoSDK.velritoGetLanguage("AUTH", replies));
		assertEquals("th_TH", new JSONObject(replies.await()).getJSONArray("languages").getJSONObject(0).getString("language"));
		// Language replies report type 12, and pay list replies report type 13.
		assertEquals(12, replies.type);
		assertTrue(VelritoSDK.velritoGetPaylist("AUTH", "50", replies));
		JSONArray entries = new JSONArray(replies.await());
		assertEquals(13, replies.type);
		assertEquals("AUTH_GOLD_GP", entries.getJSONObject(0).getString("gold_code"));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void gameRoleNeedsTheSessionAndAppKey() throws Exception {
		VelritoResultUser user = register(newName(), "secret1");
		String uid = String.valueOf(user.getUserid());
		// Roles come back for the registered user's id and session only with the matching app key;
		// another key yields 1002.
		assertTrue(VelritoSDK.velritoGameRole(uid, "AUTH", "2", "YOUR_APP_KEY", "GET/GameUserRelatedAction",
				user.getSessionid(), replies));
		JSONObject roles = new JSONObject(replies.await());
		assertEquals("1000", roles.getString("code"));
		assertEquals("Hero" + uid, roles.getJSONArray("roles").getJSONObject(0).getString("rolename"));
		assertTrue(VelritoSDK.velritoGameRole(uid, "AUTH", "2", "OTHER_KEY", "GET/GameUserRelatedAction",
				user.getSessionid(), replies));
		assertEquals("1002", new JSONObject(replies.await()).getString("code"));
	}

	@Test
	public void taskSdkRegistersAndLogsIn() throws Exception {
		String name = newName();
		VelritoTaskUser user = new VelritoTaskUser("AUTH", name, "secret1", "POST/allGame/registerAuth.do");
		user.setAppkey("YOUR_APP_KEY");
		assertTrue(VelritoTaskSDK.velritoRegister(app(), user, replies));
		assertEquals("1000", VelritoSDKUtil.parseJson(replies.await()).getCode());
		assertEquals(2, replies.type);
		user.setSignature("GET/allGame/login.do");
		assertTrue(VelritoTaskSDK.velritoLogin(app(), user, replies));
		VelritoResultUser login = VelritoSDKUtil.parseJson(replies.await());
		assertEquals("1000", login.getCode());
		// The task SDK's login must return a non-empty session id.
		assertNotEquals("", login.getSessionid());
	}

	@Test
	public void aWrappedReplyKeepsItsNullValuesAndTexts() {
		// The reply is wrapped as null(...). parseJson must read through the wrapper, accept a
		// null value, and keep the text "not null" as given.
		VelritoResultUser user = VelritoSDKUtil.parseJson("null({\"code\":\"1000\",\"message\":\"not null\",\"ck\":null})");
		assertEquals("1000", user.getCode());
		assertEquals("not null", user.getMessage());
	}

	@Test
	public void entryPointsRefuseIncompleteRequests() {
		// The password is empty.
		VelritoTaskUser noPassword = new VelritoTaskUser("AUTH", "a@mail.example", "", "GET/allGame/login.do");
		assertFalse(VelritoSDK.velritoLogin(app(), noPassword, replies));
		VelritoTaskUser notEmail = new VelritoTaskUser("AUTH", "not-an-email", "secret1", "POST/allGame/registerAuth.do");
		assertFalse(VelritoSDK.velritoRegister(app(), notEmail, replies));
		VelritoTaskUser complete = new VelritoTaskUser("AUTH", "a@mail.example", "secret1", "GET/allGame/login.do");
		// A complete request is refused as well when no listener is given.
		assertFalse(VelritoSDK.velritoLogin(app(), complete, null));
		assertFalse(VelritoSDK.velritoGuestLogin(app(), new VelritoTaskUser("AUTH", ""), replies));
		assertFalse(VelritoSDK.velritoPasswordUpdate(app(), complete, replies, "secret2"));
		assertFalse(VelritoSDK.velritoCheckVersion("AUTH", "s", "1.0", null));
		complete.setAppkey("YOUR_APP_KEY");
		// A password containing a space fails the task SDK's check, even with an app key set.
		complete.setPassword("bad password");
		assertFalse(VelritoTaskSDK.velritoLogin(app(), complete, replies));
		// No refused call may reach the listener.
		assertTrue(replies.results.isEmpty());
	}
}
