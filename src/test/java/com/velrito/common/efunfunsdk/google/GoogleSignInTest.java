/*
 * Covers two ways of signing in with Google. The demo button starts GoogleLoginActivity for a
 * result. That activity loads the sign-in page into its WebView and registers itself as the page's
 * JavaScript interface. Its getIdentity call finishes it with result 100 and the identity, or with
 * 101 for a blank identity. The other path runs from GoogleAuth.login through GoogleAuthService to
 * an account picker, and the chosen account's profile reaches the login callback.
 */
package com.velrito.common.efunfunsdk.google;

import static com.valvivik.th.auonline.TestSupport.app;
import static com.valvivik.th.auonline.TestSupport.startServer;
import static com.valvivik.th.auonline.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.velrito.common.efunfunsdk.MainActivity;
import com.velrito.common.efunfunsdk.R;
import com.velrito.common.efunfunsdk.google.ui.GoogleLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Signing in with Google: the web sign-in screen and the device account's profile. */
@RunWith(AppRunner.class)
public class GoogleSignInTest {

	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	@Test
	public void webSignInReturnsTheIdentityOrCancels() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_google).performClick();
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		GoogleLoginActivity signIn = Robolectric.buildActivity(GoogleLoginActivity.class, started).setup().get();
		WebView web = (WebView) signIn.findViewById(R.id.velrito_google_webview);
		// The page loaded must be the google_login_url string resource.
		assertEquals(signIn.getString(R.string.google_login_url), shadowOf(web).getLastLoadedUrl());
		assertEquals(signIn, shadowOf(web).getJavascriptInterface(GoogleLoginActivity.JS_INTERFACE));

		// Called directly, as the page's script would call the interface.
		signIn.getIdentity("1234567");
		assertTrue(signIn.isFinishing());
		// 100 marks a sign-in that carries an identity; the cancelled case below gives 101.
		assertEquals(100, shadowOf(signIn).getResultCode());
		assertEquals("1234567", shadowOf(signIn).getResultIntent().getStringExtra("identity"));

		GoogleLoginActivity cancelled = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
		// An identity of only a space counts as cancelled.
		cancelled.getIdentity(" ");
		assertEquals(101, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void serviceReadsTheProfileOfTheAccountPicked() throws Exception {
		AccountManager accounts = AccountManager.get(app());
		Account account = new Account("player@gmail.com", "com.google");
		shadowOf(accounts).addAccount(account);
		shadowOf(accounts).addAccount(new Account("other@gmail.com", "com.google"));
		// The token is the account name in Base64, and the profile checked below carries that same
		// name.
		String token = Base64.encodeToString("player@gmail.com".getBytes("UTF-8"), Base64.NO_WRAP);
		// The token is stored only under this oauth2 type with both scopes, so it is found only
		// when that exact type is requested.
		accounts.setAuthToken(account,
				"oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email", token);
		// A one-element array lets the lambda hand the profile to the test.
		final GoogleProfileVO[] profile = new GoogleProfileVO[1];
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GoogleAuth.getInstance().login(activity, vo -> profile[0] = vo);
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(GoogleAuthService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run the service on its own, so it is built from the captured Intent
		// and its start command is run here.
		Robolectric.buildService(GoogleAuthService.class, service).create().startCommand(0, 1);

		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The first listed account is the one the token was set for.
		assertEquals("player@gmail.com", picker.getListView().getAdapter().getItem(0));
		shadowOf(picker).clickOnItem(0);
		// The profile arrives on a later turn of the main looper, so the test polls for it.
		waitFor(() -> profile[0] != null);
		assertEquals("player@gmail.com", profile[0].getEmail());
		assertEquals("player", profile[0].getName());
	}
}
