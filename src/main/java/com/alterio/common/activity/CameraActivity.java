/*
 * A one-shot activity that starts a picture source, waits for its result and then finishes.
 * onCreate reads the role, folder and sizes from the intent and starts the camera or the gallery.
 * onActivityResult decodes the returned bitmap, scales it twice and saves both PNGs. It sends the
 * paths only when both saves succeed.
 */
package com.alterio.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture for the game (type 0 from the camera app, any other type from the gallery),
 * writes it under savePath as roleId_big.png and roleId_small.png in the sizes asked (the screen's
 * size and a quarter of it when none are given) and tells the game both paths with
 * MainLogic.OnMessageCaptureTexture("big|small"). A cancelled pick just closes.
 */
public class CameraActivity extends Activity {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	private String roleId;
	private String savePath;
	private int bigWidth;
	private int bigHeight;
	private int smallWidth;
	private int smallHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Read as a byte extra, so a value stored as an int is not found and falls back to 0, the
		// camera.
		byte type = intent.getByteExtra("type", (byte) 0);
		roleId = intent.getStringExtra("roleId");
		savePath = intent.getStringExtra("savePath");
		bigWidth = intent.getIntExtra("bigWidth", 0);
		bigHeight = intent.getIntExtra("bigHeight", 0);
		smallWidth = intent.getIntExtra("smallWidth", 0);
		smallHeight = intent.getIntExtra("smallHeight", 0);
		// If any one of the four sizes is missing or not positive, all four are replaced: a 1280
		// by 720 screen gives 1280x720 big and 320x180 small.
		if (bigWidth <= 0 || bigHeight <= 0 || smallWidth <= 0 || smallHeight <= 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			bigWidth = dm.widthPixels;
			bigHeight = dm.heightPixels;
			smallWidth = dm.widthPixels / 4;
			smallHeight = dm.heightPixels / 4;
		}
		// Only the first creation starts the pick; after a recreation the pending result still
		// arrives, and starting again would open a second picker.
		if (savedInstanceState == null) {
			if (type == 0) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			} else {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_GALLERY);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap picture = null;
		if (resultCode == RESULT_OK && data != null) {
			try {
				if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
					// Without an output file requested, the camera app returns only a small
					// thumbnail in the data extra.
					picture = (Bitmap) data.getExtras().get("data");
				} else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
					try (InputStream in = getContentResolver().openInputStream(data.getData())) {
						// decodeStream returns null for data it cannot decode, which then ends
						// like a cancel.
						picture = BitmapFactory.decodeStream(in);
					}
				}
			} catch (IOException e) {
				Log.e("Unity", "captureTexture: " + e);
			}
		}
		if (picture != null) {
			File big = new File(savePath, roleId + "_big.png");
			File small = new File(savePath, roleId + "_small.png");
			// Both copies are scaled to exactly the given sizes without keeping the aspect ratio,
			// and the small one is written only if the big one saved.
			if (save(Bitmap.createScaledBitmap(picture, bigWidth, bigHeight, true), big)
					&& save(Bitmap.createScaledBitmap(picture, smallWidth, smallHeight, true), small)) {
				UnityPlayer.UnitySendMessage("MainLogic", "OnMessageCaptureTexture",
						big.getAbsolutePath() + "|" + small.getAbsolutePath());
			}
		}
		// Every path ends here, including a cancel and any failure.
		finish();
	}

	private static boolean save(Bitmap bitmap, File file) {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e("Unity", "captureTexture: " + e);
			return false;
		}
	}
}
