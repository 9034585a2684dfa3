package com.velrito.efunfunplatformsdk.lw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

/**
 * Uploads the photo VelritoPlatform.shareLocalPhoto hands over ("image", with "name",
 * "caption", "description" and "link") to Facebook, toasts the result and closes.
 */
public class FbShareLocalPhotoActivity extends FacebookShareActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		final Bitmap image = intent.getParcelableExtra("image");
		final Bundle params = new Bundle();
		params.putString("name", intent.getStringExtra("name"));
		params.putString("caption", intent.getStringExtra("caption"));
		params.putString("message", intent.getStringExtra("description"));
		params.putString("link", intent.getStringExtra("link"));
		withPublishSession(new SessionAction() {
			@Override
			public void run(Session session) {
				if (session == null) {
					done(false);
					return;
				}
				Request request = Request.newUploadPhotoRequest(session, image, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						done(response.getError() == null);
					}
				});
				request.getParameters().putAll(params);
				request.executeAsync();
			}
		});
	}

	private void done(boolean shared) {
		VelritoUtil.showToast(this, getString(getVelritoResId(shared ? "velrito_share_suc" : "velrito_text_fail", "string")));
		finish();
	}
}
