/*
 * Drives the game activity's start-up against the server replacement and checks which screen
 * follows. When no newer version is published, the Unity player shows. A newer version marked
 * forced offers a download and keeps the player from showing, while a newer unforced version can
 * be dismissed to reach the player. With no active network a settings dialog appears, and
 * returning from settings with the network back starts the game. Each test publishes its version
 * keys before launching because the activity checks them during setup, and GameTestBase resets
 * them after every test.
 */
package com.alterio;

import static com.valvivik.th.auonline.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.alterio.autoupdate.AlertDialog;
import com.alterio.lovedance.LoveDanceActivity;
import com.valvivik.th.auonline.AppRunner;
import com.valvivik.th.auonline.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** LoveDanceActivity's start-up: network check, update check, then the game. */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
public class GameStartTest extends GameTestBase {

	private static AlertDialog waitForDialog() throws Exception {
		// A dialog may appear only after background replies are handled on the main looper, so
		// this polls until the latest dialog is the app's AlertDialog type; a platform dialog
		// shown earlier does not satisfy the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, String id) {
		Context c = dialog.getContext();
		// The view id is resolved by name at run time from the app's resources. An unknown name
		// gives id 0, findViewById then returns null, and the cast and getText fail.
		return ((TextView) dialog.findViewById(c.getResources().getIdentifier(id, "id", c.getPackageName()))).getText().toString();
	}

	@Test
	public void theSameVersionStartsTheGame() throws Exception {
		LoveDanceActivity game = startedGame();
		// The configured version must read 1.0, and with nothing published by this test the game
		// reaches the Unity player without finishing.
		assertEquals("1.0", com.alterio.common.config.AppConfig.getInstance().getProperty("version"));
		assertFalse(game.isFinishing());
	}

	@Test
	public void aNewerForcedVersionAsksToUpdate() throws Exception {
		// Published before launch so that the activity's setup sees version 9.0 with force set to
		// 1.
		publish("version", "9.0", "force", "1");
		LoveDanceActivity game = launch().get();
		AlertDialog dialog = waitForDialog();
		assertEquals("A new version of the game is out.", text(dialog, "ddl_alert_message"));
		assertEquals("Exit", dialog.getButtonNo().getText().toString());
		dialog.getButtonYes().performClick();
		Intent download = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download address ends with the published version as its v parameter, so it must
		// carry the 9.0 published above.
		assertEquals("http://apps.game-sdk.example/update/lovedance.apk?v=9.0", download.getDataString());
		assertFalse(showsUnityPlayer(game));
	}

	@Test
	public void aNewerOptionalVersionCanBeLeftForLater() throws Exception {
		// Only the version key is published, with no force key, and the test expects that to make
		// the dialog optional.
		publish("version", "1.1");
		LoveDanceActivity game = launch().get();
		AlertDialog dialog = waitForDialog();
		assertEquals("Later", dialog.getButtonNo().getText().toString());
		dialog.getButtonNo().performClick();
		assertTrue(showsUnityPlayer(game));
	}

	@Test
	public void withoutNetworkTheNetworkDialogShows() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored after the activity comes back from settings.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Must happen before launch, since the network check runs during setup.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoveDanceActivity game = launch().get();
		AlertDialog dialog = waitForDialog();
		assertEquals("Settings", dialog.getButtonYes().getText().toString());
		assertEquals("Exit", dialog.getButtonNo().getText().toString());
		dialog.getButtonYes().performClick();
		// The settings screen is started for a result, which is why it is read with
		// getNextStartedActivityForResult; delivering that result is what lets the activity check
		// the network again.
		Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
		// the player turns the network on in the settings and comes back: the game starts
		shadowOf(cm).setActiveNetworkInfo(network);
		// RESULT_CANCELED is delivered, as a settings screen left with back would give, and the
		// game still starts, so the new check follows the return itself rather than a success
		// code.
		shadowOf(game).receiveResult(settings, Activity.RESULT_CANCELED, null);
		waitFor(() -> showsUnityPlayer(game));
		// The network dialog must be gone once the game is showing.
		assertFalse(dialog.isShowing());
	}
}
