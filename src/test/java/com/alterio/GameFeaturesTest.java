/*
 * Exercises LoveDanceActivity's features: some are ones the engine calls directly, such as the
 * server list JSON, saving a photo, capturing a texture, the birthday screen, repair and the extra
 * package download; others are ones the player triggers, such as losing the network, choosing a
 * server and pressing keys or touching. Results are read back from files under the SD path or the
 * app's files directory, from the UnityPlayer stub's MESSAGES list, and from dialogs, toasts and
 * started screens. The helpers build those screens from the intent the game sent. Asynchronous
 * results are awaited with waitFor, which idles the main looper until a condition holds or 15 s
 * pass.
 */
package com.alterio;

import static com.valvivik.th.auonline.TestSupport.app;
import static com.valvivik.th.auonline.TestSupport.waitFor;
import static com.valvivik.th.auonline.TestSupport.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import com.alterio.autoupdate.AlertDialog;
import com.alterio.autoupdate.AutoUpdate;
import com.alterio.common.activity.BirthdayActivity;
import com.alterio.common.activity.CameraActivity;
import com.alterio.lovedance.LoveDanceActivity;
import com.alterio.sdk.SelectServerTwActivity;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** BaseActivity's and the game's own features, as the engine and the player use them. */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
public class GameFeaturesTest extends GameTestBase {

	/**
	 * Formats the newest engine message as "Object.Method(arg)", for example {"MainLogic",
	 * "OnMessageBirthday", "1995-05-20"} gives "MainLogic.OnMessageBirthday(1995-05-20)". With no
	 * message it throws, since the index is -1.
	 */
	private static String lastMessage() {
		String[] m = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
		return m[0] + "." + m[1] + "(" + m[2] + ")";
	}

	@Test
	public void getServersListsTheVersionFilesServers() throws Exception {
		// getServers returns a JSON string that holds a "servers" array, an "upload" array with
		// ports, and the "versioncode".
		JSONObject servers = new JSONObject(startedGame().getServers());
		JSONArray list = servers.getJSONArray("servers");
		assertEquals(3, list.length());
		assertEquals("S1 Bangkok", list.getJSONObject(0).getString("name"));
		assertEquals("0", list.getJSONObject(0).getString("state"));
		assertEquals("1", list.getJSONObject(2).getString("state"));
		assertEquals("7101", servers.getJSONArray("upload").getJSONObject(0).getString("port"));
		assertEquals("1.0", servers.getString("versioncode"));

		// The maintenance flag is read when the game starts, so a second started game is needed to
		// see every server switched to state "1" with the maintenance text.
		publish("ismaintain", "1");
		list = new JSONObject(startedGame().getServers()).getJSONArray("servers");
		for (int i = 0; i < list.length(); i++) {
			assertEquals("1", list.getJSONObject(i).getString("state"));
			assertEquals("All servers are under maintenance", list.getJSONObject(i).getString("str"));
		}
	}

	@Test
	public void savePhotoWritesThePictureAndRegistersIt() throws Exception {
		LoveDanceActivity game = startedGame();
		// The folder is made first; savePhoto writes into it and returns the file's absolute path.
		new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
		String path = game.savePhoto(new byte[] {1, 2, 3}, "dance.jpg");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/dance.jpg").getAbsolutePath(), path);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(path).toPath()));
		// The saved file is also registered with the media store; the first insert carries its
		// path in the DATA column.
		assertEquals(path, shadowOf(game.getContentResolver()).getInsertStatements().get(0).getContentValues()
				.getAsString(MediaStore.MediaColumns.DATA));
	}

	/**
	 * Builds the capture screen from the game's next started intent, so it receives the mode,
	 * name, folder and sizes the game passed.
	 */
	private CameraActivity camera(LoveDanceActivity game) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
	}

	private static Bitmap png(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	@Test
	public void captureTextureWritesBothSizesAndTellsTheGame() throws Exception {
		LoveDanceActivity game = startedGame();
		File dir = new File(app().getFilesDir(), "textures");
		// In mode 0 the camera is asked for a picture. The 64×32 result is saved as name_big.png
		// scaled to width 400 and name_small.png scaled to height 50.
		game.captureTexture((byte) 0, "r7", dir.getPath(), 400, 200, 100, 50);
		CameraActivity camera = camera(game);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888)));
		File big = new File(dir, "r7_big.png");
		File small = new File(dir, "r7_small.png");
		assertEquals(400, png(big).getWidth());
		assertEquals(50, png(small).getHeight());
		// Both absolute paths go to the engine in one message, joined by "|".
		assertEquals("MainLogic.OnMessageCaptureTexture(" + big.getAbsolutePath() + "|" + small.getAbsolutePath() + ")",
				lastMessage());
		assertTrue(camera.isFinishing());

		Uri picked = Uri.parse("content://media/external/images/media/12");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, jpeg);
		// The picked picture's URI is given a PNG stream, so the screen can open it as the gallery
		// would.
		shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
		// In mode 1 the gallery is asked to pick, and no sizes are given.
		game.captureTexture((byte) 1, "r8", dir.getPath());
		CameraActivity gallery = camera(game);
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// Without sizes, the big picture takes the display width and the small one a quarter of
		// it, rounded down by integer division; a width of 1280 gives 320.
		int width = game.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, png(new File(dir, "r8_big.png")).getWidth());
		assertEquals(width / 4, png(new File(dir, "r8_small.png")).getWidth());

		// A cancelled capture must finish the screen and send nothing, so the message count is
		// kept to compare.
		int told = UnityPlayer.MESSAGES.size();
		game.captureTexture((byte) 0, "r9", dir.getPath());
		CameraActivity cancelled = camera(game);
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		assertEquals(told, UnityPlayer.MESSAGES.size());
	}

	/**
	 * The birthday screen's views are found by resource name at run time.
	 */
	private static DatePicker picker(Activity birthday) {
		return (DatePicker) birthday.findViewById(birthday.getResources().getIdentifier("ddl_birthday_picker", "id", birthday.getPackageName()));
	}

	private static void confirm(Activity birthday) {
		birthday.findViewById(birthday.getResources().getIdentifier("ddl_birthday_confirm", "id", birthday.getPackageName())).performClick();
	}

	@Test
	public void theBirthdayScreenSendsTheDate() throws Exception {
		LoveDanceActivity game = startedGame();
		game.showBirthdaySet();
		Activity create = Robolectric.buildActivity(BirthdayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// DatePicker months count from zero, so 4 is May; the message spells the date with a
		// one-based, zero-padded month.
		picker(create).updateDate(1995, 4, 20);
		confirm(create);
		assertEquals("MainLogic.OnMessageBirthday(1995-05-20)", lastMessage());
		assertTrue(create.isFinishing());

		// changeBirthdaySet prefills the picker from "yyyy-MM-dd", so December shows as month 11,
		// and confirming unchanged sends the same date back.
		game.changeBirthdaySet("2001-12-03");
		Activity change = Robolectric.buildActivity(BirthdayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		assertEquals(2001, picker(change).getYear());
		assertEquals(11, picker(change).getMonth());
		confirm(change);
		assertEquals("MainLogic.OnMessageBirthday(2001-12-03)", lastMessage());
	}

	@Test
	public void repairDeletesTheDownloadedDataAndShowsTheProgress() throws Exception {
		LoveDanceActivity game = startedGame();
		// A downloaded extra package is created so the test can check that repair deletes it
		// together with the config file.
		File extra = new File(AutoUpdate.getSDPath(), "extra/extra.pkg");
		extra.getParentFile().mkdirs();
		extra.createNewFile();
		assertTrue(AutoUpdate.getConfigFile().exists());
		game.getShowChooseOptions();
		// Advances the main looper clock by 150 ms, so tasks posted with up to that delay run and
		// the repair question is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButtonYes().performClick();
		// The deletion happens in the Yes click itself, so no looper run is needed before
		// checking.
		assertFalse(AutoUpdate.getConfigFile().exists());
		assertFalse(extra.exists());
		// message 2 shows the progress; message 1 then closes it and ends the app, so it is only
		// checked to be queued here
		while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
			// One task at a time, so the loop stops before the later message can close the dialog.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(game.mHandler.hasMessages(1));
	}

	@Test
	public void theExtraPackageIsDownloadedThenTheCheckRunsAgain() throws Exception {
		LoveDanceActivity game = startedGame();
		assertTrue(game.isBasePackage());
		// The extra package's size is reported as a string; the download must end with a file of
		// exactly that many bytes.
		assertEquals("4160", game.getExtraPackageSize());
		game.showDownloadExtraPackage();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButtonYes().performClick();
		// The download runs in the background, so the main looper is idled until the game no
		// longer counts as the base package.
		waitFor(() -> !game.isBasePackage());
		assertEquals(4160, new File(AutoUpdate.getSDPath(), "extra/extra.pkg").length());
		// the check ran again and started the game once more
		waitFor(() -> ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.startsWith("========StartGame end")).count() == 2);
	}

	@Test
	public void losingTheNetworkWhileTheGameRunsToasts() throws Exception {
		startedGame();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network plus the connectivity broadcast is what the game's receiver reacts to.
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForToast("The network is not available.");
	}

	@Test
	public void selectServerSavesAnOpenServerAndRefusesOneInMaintenance() throws Exception {
		startedGame();
		// Built without an intent; the list shows the three servers of the server list.
		SelectServerTwActivity select = Robolectric.buildActivity(SelectServerTwActivity.class).setup().get();
		ListView list = (ListView) select.findViewById(select.getResources().getIdentifier("ddl_server_list", "id", select.getPackageName()));
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is the server in maintenance: it only toasts the time given in the list, and
		// the screen stays open.
		list.performItemClick(null, 2, 2);
		waitForToast("under maintenance until 18:00");
		assertFalse(select.isFinishing());
		// Choosing the open server at position 1 writes its address to server.ini and closes the
		// screen.
		list.performItemClick(null, 1, 1);
		assertEquals("ip=127.0.0.1\n", new String(Files.readAllBytes(new File(AutoUpdate.getSDPath(), "config/server.ini").toPath()), "UTF-8"));
		assertTrue(select.isFinishing());
	}

	@Test
	public void keysAndTouchesReachTheUnityPlayer() throws Exception {
		LoveDanceActivity game = startedGame();
		// The UnityPlayer stub is the content view's first child and records each event it is
		// handed.
		UnityPlayer player = (UnityPlayer) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		game.dispatchKeyEvent(down);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		long now = SystemClock.uptimeMillis();
		MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
		game.dispatchTouchEvent(touch);
		// An ACTION_MULTIPLE event carrying the text "abc"; the game reports it as handled.
		KeyEvent multiple = new KeyEvent(now, "abc", 0, 0);
		assertTrue(game.dispatchKeyEvent(multiple));
		// Four events in order: key down, key up, touch and the multiple event, so index 1 is the
		// key up.
		assertEquals(4, player.events.size());
		assertEquals(down, player.events.get(0));
		assertEquals(MotionEvent.ACTION_DOWN, ((MotionEvent) player.events.get(2)).getAction());
		assertEquals(multiple, player.events.get(3));
	}
}
