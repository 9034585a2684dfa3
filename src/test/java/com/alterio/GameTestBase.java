/*
 * Gives each game test a fresh app process and device, starts the game activity through
 * Robolectric, and posts to the server replacement's publish endpoint to set the version keys the
 * game fetches. The server starts once per class. Each test begins with emptied singletons and
 * Unity messages, and it ends by publishing reset so that the next test sees the default version.
 */
package com.alterio;

import static com.valvivik.th.auonline.TestSupport.newDevice;
import static com.valvivik.th.auonline.TestSupport.newProcess;
import static com.valvivik.th.auonline.TestSupport.startServer;
import static com.valvivik.th.auonline.TestSupport.waitFor;

import android.view.ViewGroup;

import com.alterio.lovedance.LoveDanceActivity;
import com.unity3d.player.UnityPlayer;
import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game as the device starts it, against the server replacement. */
public abstract class GameTestBase {

	/**
	 * Endpoint of the server replacement that publish posts the version keys to.
	 */
	protected static final String PUBLISH = "http://apps.game-sdk.example/update/publish";

	@BeforeClass
	public static void server() throws Exception {
		startServer();
	}

	@Before
	public void newGameProcess() throws Exception {
		newProcess();
		newDevice();
		UnityPlayer.MESSAGES.clear();
	}

	@After
	public void unpublish() {
		publish("reset", "1");
	}

	/** The vendor publishes these keys of the version file. */
	protected static void publish(String... keyValues) {
		Map<String, String> body = new HashMap<String, String>();
		// Arguments are read as key and value pairs: publish("version", "9.0", "force", "1") gives
		// {version=9.0, force=1}. An odd count throws ArrayIndexOutOfBoundsException on the last
		// key.
		for (int i = 0; i < keyValues.length; i += 2) {
			body.put(keyValues[i], keyValues[i + 1]);
		}
		AndroidHttpAccess.httpPost(PUBLISH, body);
	}

	protected static ActivityController<LoveDanceActivity> launch() {
		// setup runs create, start and resume, so the start-up checks have already begun when this
		// returns.
		return Robolectric.buildActivity(LoveDanceActivity.class).setup();
	}

	protected static boolean showsUnityPlayer(LoveDanceActivity game) {
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		// The game counts as started only when the first child of the content view is the Unity
		// player; an empty content view counts as not started.
		return content.getChildCount() > 0 && content.getChildAt(0) instanceof UnityPlayer;
	}

	/** Starts the game with the published version and waits until the Unity player shows. */
	protected static LoveDanceActivity startedGame() throws Exception {
		final LoveDanceActivity game = launch().get();
		waitFor(() -> showsUnityPlayer(game));
		return game;
	}
}
