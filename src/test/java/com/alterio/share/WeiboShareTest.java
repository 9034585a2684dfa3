/*
 * Checks the share flow that AlterioShareWeiBoInterface starts. Sharing a photo opens a chooser
 * activity that shows the image. Each chooser button finishes the chooser and opens the Sina or
 * Tencent share screen, and sending from that screen records the platform name, text and photo
 * path in Platform.SHARED and shows a toast. Activities are not started for real: each step takes
 * the next started Intent from the previous activity's shadow and builds the target with
 * Robolectric. The tests also check that empty or over-long text is refused with a toast and that
 * an empty or null photo path opens nothing.
 */
package com.alterio.share;

import static com.valvivik.th.auonline.TestSupport.app;
import static com.valvivik.th.auonline.TestSupport.waitFor;
import static com.valvivik.th.auonline.TestSupport.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;

import com.alterio.GameTestBase;
import com.alterio.autoupdate.ResourceUtil;
import com.alterio.lovedance.LoveDanceActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.valvivik.th.auonline.AppRunner;
import org.robolectric.annotation.Config;

/** Sharing the game's photo to Sina and Tencent Weibo, as the engine calls it. */
@RunWith(AppRunner.class)
@Config(qualifiers = "land")
public class WeiboShareTest extends GameTestBase {

	private static String photo() throws Exception {
		// Writes a real 40x20 PNG into the app's files directory, so the chooser and share screens
		// have a decodable image to show.
		File file = new File(app().getFilesDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when the next started activity is not of the expected class, and otherwise builds
		// it from the same Intent so its extras carry over.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void click(Activity activity, String id) {
		// Ids are looked up by name through ResourceUtil because these screens' ids are given here
		// as strings.
		activity.findViewById(ResourceUtil.getId(activity, id)).performClick();
	}

	private static EditText text(Activity activity, String prefix) {
		// Each share screen names its text field with its prefix followed by editText, for example
		// sina_activity_editText.
		return (EditText) activity.findViewById(ResourceUtil.getId(activity, prefix + "editText"));
	}

	/** The chooser for the photo, then the share screen of that button. */
	private Activity shareScreen(LoveDanceActivity game, String path, String button, Class<? extends Activity> type) {
		// The chooser's Intent is read below from the game's shadow.
		new AlterioShareWeiBoInterface().sharePhoto(path, "Dance with me!");
		ddlShareMainActivity chooser = open(game, ddlShareMainActivity.class);
		assertNotNull(((ImageView) chooser.findViewById(ResourceUtil.getId(chooser, "ddl_share_image"))).getDrawable());
		click(chooser, button);
		// The chooser must finish once a platform is chosen, and the share screen is then taken
		// from the chooser's started Intent.
		assertTrue(chooser.isFinishing());
		return open(chooser, type);
	}

	@Test
	public void bothWeibosShareTheTextAndPhoto() throws Exception {
		LoveDanceActivity game = startedGame();
		String path = photo();
		// Each row holds the chooser button id, the share screen class, that screen's id prefix,
		// and the platform name that must come first in the recorded share and in the toast.
		Object[][] screens = {{"ddl_share_sina", SinaShareActivity.class, "sina_activity_", "SinaWeibo"},
				{"ddl_share_tencent", TencentShareActivity.class, "activity_", "TencentWeibo"}};
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity share = shareScreen(game, path, (String) s[0], (Class<? extends Activity>) s[1]);
			String prefix = (String) s[2];
			assertNotNull(((ImageView) share.findViewById(ResourceUtil.getId(share, prefix + "image"))).getDrawable());
			assertEquals("Dance with me!", text(share, prefix).getText().toString());
			// The size is read before sending, so the new record is found at this index even after
			// the first pass of the loop has added one.
			int shared = Platform.SHARED.size();
			click(share, prefix + "fasong");
			waitFor(() -> Platform.SHARED.size() > shared);
			// Each record holds the platform name, the text and the photo path, in that order.
			assertArrayEquals(new String[] {(String) s[3], "Dance with me!", path}, Platform.SHARED.get(shared));
			waitForToast(s[3] + " 成功 at ACTION_SHARE");
			assertTrue(share.isFinishing());
		}
	}

	@Test
	public void emptyOrLongTextsAreNotShared() throws Exception {
		LoveDanceActivity game = startedGame();
		Activity share = shareScreen(game, photo(), "ddl_share_sina", SinaShareActivity.class);
		int shared = Platform.SHARED.size();
		text(share, "sina_activity_").setText("");
		click(share, "sina_activity_fasong");
		waitForToast("分享内容不能为空");
		StringBuilder longText = new StringBuilder();
		// 141 characters, one past the 140 named in the expected toast.
		for (int i = 0; i < 141; i++) {
			longText.append('x');
		}
		text(share, "sina_activity_").setText(longText);
		click(share, "sina_activity_fasong");
		waitForToast("分享内容字节数不能超过140");
		// Neither refused send may add a record.
		assertEquals(shared, Platform.SHARED.size());
		// Clicking sina_activity_qu must finish the screen without sharing.
		click(share, "sina_activity_qu");
		assertTrue(share.isFinishing());

		new AlterioShareWeiBoInterface().sharePhoto("", "text");
		new AlterioShareWeiBoInterface().sharePhoto(null, "text");
		// Neither the empty path nor the null path may open the chooser.
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
