/*
 * Checks the pay screen a game opens with velritoPay: which pay options its UI control answer
 * turns on, the store purchase request, the web pay page with its JavaScript calls and SMS
 * sending, and the guest bind that comes before paying. Tests log in with a registered account or
 * as a guest, then open pay for a given server id and level through pay(), which waits until the
 * screen has its control answer. Server id and level pick the cases the server answers for. Native
 * graphics mode lets the banner image decode as on a device.
 */
package com.velrito.efunfunplatformsdk;

import static com.valvivik.th.auonline.TestSupport.app;
import static com.valvivik.th.auonline.TestSupport.waitFor;
import static com.valvivik.th.auonline.TestSupport.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.efunfunpay.efunfunpaysdk.VelritoPayPlatform;
import com.kochava.android.tracker.Feature;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.ui.VelritoGuestBindActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoPayActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoWebPayActivity;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;

/** Pay as a game opens it with velritoPay; the banner is decoded as a device does (native graphics). */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest extends PlatformTestBase {

	/** Logs an account in through the login screen. */
	private void accountLogin() throws Exception {
		// A newly registered account, so the login returns state "0" and pay opens without a bind
		// step.
		String email = newEmail();
		registered(email, "secret1");
		platform.velritoLogin(game, login);
		Activity screen = next(game, com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity.class);
		type(screen, "velrito_login_username", email);
		type(screen, "velrito_login_password", "secret1");
		click(screen, "velrito_login_button");
		waitForLogin();
	}

	/**
	 * Only id and name are set; the name S plus the id is what pay passes on as the server name,
	 * S2 for id 2.
	 */
	private VelritoServerInfo server(String id) {
		VelritoServerInfo server = new VelritoServerInfo();
		server.setServerid(id);
		server.setName("S" + id);
		return server;
	}

	/** The pay screen for that server and level, once the UI control has answered. */
	private VelritoPayActivity pay(String serverId, int level) throws Exception {
		// The player id "77" and a null last argument are passed as they stand; only the server
		// and level vary between cases.
		platform.velritoPay(game, login.user, server(serverId), "Hero Kim", "77", level, null);
		VelritoPayActivity pay = next(game, VelritoPayActivity.class);
		// The ad loading view is hidden once the UI control has answered, so the screen's options
		// are final after this wait.
		waitFor(() -> view(pay, "eff_pay_ad_loading").getVisibility() == View.GONE);
		return pay;
	}

	private static int backgroundId(View view) {
		// The resource the background was made from, to tell which drawable the pay entry uses.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void thePayScreenShowsWhatTheUiControlAllows() throws Exception {
		accountLogin();
		// Server 1 at level 5: neither the web pay entry nor the banner shows.
		VelritoPayActivity basic = pay("1", 5);
		assertEquals("Account ID: " + login.user.getLoginId(), ((TextView) view(basic, "eff_pay_uid")).getText().toString());
		assertEquals("Role: Hero Kim", ((TextView) view(basic, "eff_pay_name")).getText().toString());
		assertEquals(View.GONE, view(basic, "eff_pay_dir").getVisibility());
		assertEquals(View.GONE, view(basic, "eff_pay_ad").getVisibility());

		// Server 2 at level 12: the web pay entry shows with a sale label and the sale background.
		VelritoPayActivity sale = pay("2", 12);
		assertEquals(View.VISIBLE, view(sale, "eff_pay_dir").getVisibility());
		assertEquals(View.VISIBLE, view(sale, "eff_pay_saletext").getVisibility());
		assertEquals("20%", ((TextView) view(sale, "eff_pay_saletext")).getText().toString());
		assertEquals(sale.getResources().getIdentifier("eff_pay_dir_sale", "drawable", sale.getPackageName()),
				backgroundId(view(sale, "eff_pay_dir")));

		// the banner's folder on the shared storage also holds other apps' files
		File othersFile = new File(Environment.getExternalStorageDirectory(), "cache/other-app.dat");
		// Creates the folder if needed so the other app's file can exist before the banner is
		// stored there.
		othersFile.getParentFile().mkdirs();
		assertTrue(othersFile.createNewFile());
		// Server 1 at level 25: the banner shows instead of the sale label.
		VelritoPayActivity banner = pay("1", 25);
		assertEquals(View.VISIBLE, view(banner, "eff_pay_dir").getVisibility());
		assertEquals(View.GONE, view(banner, "eff_pay_saletext").getVisibility());
		assertEquals(View.VISIBLE, view(banner, "eff_pay_ad").getVisibility());
		// Storing the banner leaves the other app's file in the shared folder.
		assertTrue(othersFile.exists());

		// Server 9 gets no usable answer, so the screen reports it and closes.
		VelritoPayActivity failed = pay("9", 25);
		waitForToast("The pay page is not available now.");
		assertTrue(failed.isFinishing());
	}

	@Test
	public void googlePayReachesTheBillingStandInUnpaid() throws Exception {
		accountLogin();
		VelritoPayActivity pay = pay("1", 5);
		click(pay, "eff_pay_google");
		// The last request the pay platform recorded, the one this click made.
		String[] request = VelritoPayPlatform.REQUESTS.get(VelritoPayPlatform.REQUESTS.size() - 1);
		// Expected order: server id, login id, game code, session id, server name, role name.
		assertArrayEquals(new String[] {"1", login.user.getLoginId(), "AUTH", login.user.getSessionid(), "S1", "Hero Kim"}, request);
		// The purchase is left unpaid, which the screen reports with a toast.
		assertFalse(VelritoPayPlatform.getInstance(app()).isPaid());
		waitForToast("Not paid");
	}

	@Test
	public void webPayLoadsThePageAndServesItsCalls() throws Exception {
		accountLogin();
		VelritoPayActivity pay = pay("2", 12);
		click(pay, "eff_pay_dir");
		// Built from the started intent so the controller can destroy the screen at the end.
		ActivityController<VelritoWebPayActivity> screen = Robolectric.buildActivity(VelritoWebPayActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup();
		VelritoWebPayActivity web = screen.get();
		WebView page = (WebView) view(web, "eff_web_paypage");
		// The view has loaded the pay URL by the time setup returns.
		String url = shadowOf(page).getLastLoadedUrl();
		// the view starts the page as a device's does
		shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
		// Only the prefix is compared, because the ram parameter ends the URL and its value
		// differs per call.
		assertTrue(url, url.startsWith("http://mpay.platform.example/webpay/pay.jsp?method=index&gameCode=AUTH&wireless="
				+ VelritoUtil.checkNetworkType(app()) + "&sessionID=" + login.user.getSessionid() + "&uid="
				+ login.user.getLoginId() + "&sc=2&roleName=Hero+Kim&scName=S2&ram="));
		// The activity itself is the object the page calls as closeView.
		assertEquals(web, shadowOf(page).getJavascriptInterface("closeView"));

		web.sendCoin("100");
		// A coin amount of 100 is reported as a purchase of 100 to both tracking libraries.
		assertTrue(AppsFlyerLib.EVENTS.contains("purchase=100"));
		assertTrue(Feature.EVENTS.contains("purchase=100"));

		web.sendSms("4545", "PAY 100", "", "smsDone");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("4545", sms.getDestinationAddress());
		assertEquals("PAY 100", sms.getText());
		PendingIntent sent = sms.getSentIntent();
		// Reports the SMS as sent; the page is then told through a javascript: URL with code 200.
		sent.send(app(), Activity.RESULT_OK, null);
		waitFor(() -> "javascript:smsDone(200)".equals(shadowOf(page).getLastLoadedUrl()));

		// a page that a link led to off the pay site sends no SMS
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.vendor.example/");
		// The page that was left off the pay site is now the current page when sendSms runs.
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://www.vendor.example/", null);
		// Clears the earlier SMS so a null below means this call sent nothing.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		web.sendSms("4545", "PAY 100", "", "smsDone");
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		web.close();
		// close() finishes the activity.
		assertTrue(web.isFinishing());

		// a role name may be left out
		platform.getWebPay(game, login.user, login.server, null);
		String noRole = shadowOf(game).getNextStartedActivity().getStringExtra("url");
		// The role parameter is still present, just empty.
		assertTrue(noRole, noRole.contains("&roleName=&"));
		// Destroying the screen must unregister both of its SMS receivers.
		screen.pause().stop().destroy();
		shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(web, web.SMS_SEND_ACTION);
		shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(web, web.SMS_DELIVERED_ACTION);
	}

	@Test
	public void aGuestBindsFirstThenPays() throws Exception {
		guestLogin();
		// A guest cannot pay directly; the platform opens the bind screen instead.
		platform.velritoPay(game, login.user, login.server, "Hero", "0", 15, null);
		Intent intent = shadowOf(game).peekNextStartedActivity();
		// The bind screen is told why it opened and which level to carry on to pay.
		assertEquals("pay_bind", intent.getStringExtra("type"));
		assertEquals(15, intent.getIntExtra("level", 0));
		VelritoGuestBindActivity bind = next(game, VelritoGuestBindActivity.class);
		type(bind, "velrito_guest_username", newEmail());
		type(bind, "velrito_guest_password", "secret1");
		type(bind, "velrito_guest_password_confirm", "secret1");
		click(bind, "velrito_guest_bind_button");
		// The pay screen starts only after the bind request answers.
		waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		Intent pay = shadowOf(bind).getNextStartedActivity();
		assertEquals(VelritoPayActivity.class.getName(), pay.getComponent().getClassName());
		com.velrito.efunfunplatformsdk.dto.VelritoUser bound = pay.getParcelableExtra("userinfo");
		// The bound user is now an account, state "0", with the same login id as the guest.
		assertEquals("0", bound.getState());
		assertEquals(login.user.getLoginId(), bound.getLoginId());
		assertEquals(15, pay.getIntExtra("level", 0));
	}
}
