/*
 * Checks for a newer app version and handles the extra download, using files under the game's
 * folder on external storage. check() fetches the version text on a worker thread and stores it as
 * config/version.txt. AppConfig then reads keys such as version, force and extraurl back from that
 * file, so every reader sees the last stored copy. The verdict reaches the game as message 1002 or
 * 1003 on its handler, or as StartGame on the UI thread.
 */
package com.alterio.autoupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.alterio.common.activity.BaseActivity;
import com.alterio.common.config.AppConfig;
import com.alterio.util.CommonUtils;
import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.common.efunfunsdk.util.VelritoSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The game's update check: reads the version file (a properties text: version, force, apkurl, the
 * servers, the extra package...), keeps it as the game's config under the game's folder and
 * compares its version with the app's: a newer forced one posts 1002 to the game's handler, a
 * newer optional one 1003, otherwise the game starts. It also fetches the extra resource package.
 */
public class AutoUpdate {
	private static final String TAG = "Unity";
	private static final String GAME_FOLDER = "lovedance";

	/**
	 * Other classes reach the running game through this field and use it directly, so it must be
	 * assigned before they run.
	 */
	public static BaseActivity activity;

	private final Context context;
	private final String verUrl;
	private final String testverurl;
	private final String platformTag;
	private final BaseActivity game;

	public AutoUpdate(Context context, int iconId, String verUrl, String testverurl, BaseActivity game) {
		this(context, iconId, verUrl, testverurl, game, null);
	}

	/**
	 * platformTag may be null, which leaves the version URL unchanged.
	 */
	public AutoUpdate(Context context, int iconId, String verUrl, String testverurl, BaseActivity game,
			String platformTag) {
		this.context = context;
		this.verUrl = verUrl;
		this.testverurl = testverurl;
		this.game = game;
		this.platformTag = platformTag;
	}

	/** The game's folder on external storage. */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + GAME_FOLDER;
	}

	/** The kept version file. */
	public static File getConfigFile() {
		return new File(getSDPath() + File.separator + "config", "version.txt");
	}

	/** Writes the chosen server's address to config/server.ini; true when written. */
	public static boolean saveLocalServerIni(String ip) {
		return write(new File(getSDPath() + File.separator + "config", "server.ini"), ("ip=" + ip + "\n").getBytes());
	}

	private static boolean write(File file, byte[] data) {
		// Creates the missing parent folders first, because FileOutputStream does not create
		// directories.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "write " + file + ": " + e);
			return false;
		}
	}

	public void check() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = VelritoSDK.isTest() ? testverurl : verUrl;
				if (CommonUtils.isNotEmpty(platformTag)) {
					// Appends the tag with the right separator: v.txt becomes v.txt?platform=tw,
					// and v.txt?a=1 becomes v.txt?a=1&platform=tw.
					url += (url.contains("?") ? "&" : "?") + "platform=" + platformTag;
				}
				String text = AndroidHttpAccess.httpGet(url);
				// An empty or failed fetch keeps the previously stored file, so the comparison
				// below uses the last good copy, or nothing on a first run.
				if (CommonUtils.isNotEmpty(text)) {
					write(getConfigFile(), text.getBytes());
				}
				String version = AppConfig.getInstance().getProperty("version");
				// With no stored version the game simply starts; a stored version ahead of the
				// installed one, such as 1.2.10 against 1.2.9, asks for an update.
				if (version != null && compareVersions(version.trim(), versionName()) > 0) {
					// Only the exact value 1 means forced; a missing or other value gives the
					// optional update.
					boolean forced = "1".equals(AppConfig.getInstance().getProperty("force"));
					game.mHandler.sendEmptyMessage(forced ? 1002 : 1003);
				} else {
					// This runs on the worker thread, so StartGame is posted to the UI thread.
					game.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							game.StartGame();
						}
					});
				}
			}
		}).start();
	}

	private String versionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version 0, so any stored version above 0 asks for an
			// update.
			return "0";
		}
	}

	/**
	 * Compares dot-separated parts as numbers from left to right, padding the shorter version with
	 * zeros and reading a non-numeric part as 0. For example, 1.2 equals 1.2.0, and 1.10 is above
	 * 1.9 because 10 > 9. Returns -1, 0 or 1.
	 */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parseInt(x[i]) : 0;
			int q = i < y.length ? parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- extra package

	/** Where the extra package the version file names (extraurl) is kept; null when it names none. */
	private static File getExtraFile() {
		String url = AppConfig.getInstance().getProperty("extraurl");
		if (!CommonUtils.isNotEmpty(url)) {
			return null;
		}
		// Named after the URL's last path segment, so an extraurl ending in /res/extra.zip is kept
		// as extra/extra.zip; a URL with no slash is used whole.
		return new File(getSDPath() + File.separator + "extra", url.substring(url.lastIndexOf('/') + 1));
	}

	/** True until the extra package is downloaded. */
	public boolean isBasePackage() {
		File extra = getExtraFile();
		// Also true when the version file names no extra package.
		return extra == null || !extra.exists();
	}

	/** The extra package's size in bytes, as the version file gives it ("" when it names none). */
	public String getExtraPackageSize() {
		String size = AppConfig.getInstance().getProperty("extrasize");
		return size == null ? "" : size;
	}

	/** Asks, then downloads the extra package with a progress dialog and runs the check again. */
	public void showDownloadExtraPackage() {
		// Safe to call from any thread, because the dialog is built on the UI thread.
		game.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final AlertDialog ask = new AlertDialog(game);
				ask.initDialog();
				ask.setTitle(game.getString(ResourceUtil.getStringId(game, "ddl_app_name")));
				ask.setMessage(String.format(game.getString(ResourceUtil.getStringId(game, "ddl_extra_prompt")),
						getExtraPackageSize()));
				ask.getButtonYes().setText(ResourceUtil.getStringId(game, "ddl__confirm"));
				ask.getButtonNo().setText(ResourceUtil.getStringId(game, "ddl__cancel"));
				ask.getButtonYes().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ask.myDialogCancel();
						downloadExtraPackage();
					}
				});
				ask.getButtonNo().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ask.myDialogCancel();
					}
				});
				ask.myDialogShow();
			}
		});
	}

	private void downloadExtraPackage() {
		final ProgressDialog progress = new ProgressDialog(game);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage(game.getString(ResourceUtil.getStringId(game, "ddl_extra_downloading")));
		progress.setCancelable(false);
		progress.show();
		final String url = AppConfig.getInstance().getProperty("extraurl");
		// Both are read once here, from the config as it stood when the player confirmed.
		final File target = getExtraFile();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = download(url, target, progress);
				game.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
					}
				});
				if (done) {
					game.mHandler.sendEmptyMessage(1001);
				} else {
					game.showToast(game.getString(ResourceUtil.getStringId(game, "ddl_extra_fail")));
				}
			}
		}).start();
	}

	private static boolean download(String url, File target, ProgressDialog progress) {
		// The download goes to a .part file that is renamed only at the end, so isBasePackage
		// stays true while a download is partial or has failed.
		File part = new File(target.getPath() + ".part");
		part.getParentFile().mkdirs();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != 200) {
				return false;
			}
			// An unknown length (-1) or a length of 0 becomes a maximum of 1, so the bar's maximum
			// stays positive.
			progress.setMax(Math.max(connection.getContentLength(), 1));
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				int n;
				int total = 0;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					total += n;
					progress.setProgress(total);
				}
			}
			// A rename that fails counts as a failed download.
			return part.renameTo(target);
		} catch (IOException e) {
			Log.e(TAG, "extra package: " + e);
			return false;
		}
	}
}
