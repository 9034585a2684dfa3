/*
 * Opens one launcher activity of the app's own package under Robolectric and reports what it
 * shows. The test resolves the MAIN and LAUNCHER intent against the package manager and takes the
 * activity named by the launch.activity system property, or else the first match. It drives that
 * activity through setup and pumps the main looper for about three seconds so posted work can
 * finish. It then prints the visible texts of the window and of any showing dialog, reports the
 * latest toast and draws the window into target/<class>.png.
 */
package com.valvivik.th.auonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's launcher under Robolectric, in landscape: opens one launcher activity of the
 * manifest, lets its start-up run, prints the texts on screen and saves a screenshot.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

	/**
	 * System property holding the fully qualified class name to open; when it is unset or empty,
	 * the first launcher found is used.
	 */
	static final String ACTIVITY = "launch.activity";

	@Test
	@SuppressWarnings("deprecation")
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// installed apps are signed; the device's external storage is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the shadowed package info one fixed signature, so signature lookups on this
		// package return it.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] {new Signature("3082019b30820104a0030201")};
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
		String wanted = System.getProperty(ACTIVITY, "");
		ResolveInfo chosen = null;
		for (ResolveInfo info : launchers) {
			// Keeps only the first match, so the order of the query's results decides which
			// launcher wins when several qualify.
			if (chosen == null && (wanted.isEmpty() || wanted.equals(info.activityInfo.name))) {
				chosen = info;
			}
		}
		if (chosen == null) {
			throw new IllegalArgumentException("no launcher activity " + wanted + " in " + launchers.size() + " launchers");
		}
		Intent intent = new Intent(main).setClassName(context, chosen.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(chosen.activityInfo.name);
		// setup() runs create, start, post-create, resume and visible in order, so the window is
		// attached before the looper is pumped.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// let the start-up's background requests come back
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// One more idle drains whatever was posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getName() + " ==");
		View decor = activity.getWindow().getDecorView();
		print(decor, "  ");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The shown-dialogs list keeps dialogs that were shown once, even after they were
			// dismissed.
			if (dialog.isShowing()) {
				System.out.println("== dialog ==");
				print(dialog.getWindow().getDecorView(), "  ");
			}
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
		File file = new File("target", type.getSimpleName() + ".png");
		// At w640dp-h360dp with xhdpi's factor of 2, the window is about 1280 by 720 pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Prints each shown TextView that has text, depth first in child order and all at the same
	 * indent; a view that is not shown ends the walk for its whole subtree.
	 */
	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
