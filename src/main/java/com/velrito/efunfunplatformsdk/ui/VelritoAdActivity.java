package com.velrito.efunfunplatformsdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velrito.efunfunplatformsdk.listener.VelritoAdFinishListener;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

/**
 * The logo screen: the logo full screen until SHOW_MILLIS pass or it is tapped; then it closes and
 * tells the platform's VelritoAdFinishListener (VELRITO_TO_ENTER, true).
 */
public class VelritoAdActivity extends VelritoBaseActivity {

	private static final long SHOW_MILLIS = 2000;

	private final Handler handler = new Handler();
	private boolean finished;

	private final Runnable finishAd = new Runnable() {
		@Override
		public void run() {
			if (finished) {
				return;
			}
			finished = true;
			finish();
			VelritoAdFinishListener listener = VelritoPlatform.getInstance().getVelritoAdFinishListener();
			if (listener != null) {
				listener.onAdFinishResult(VelritoConstant.VELRITO_TO_ENTER, true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getVelritoResId("velrito_ad", "layout"));
		findViewById(getVelritoResId("velrito_ad_image", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAd.run();
			}
		});
		handler.postDelayed(finishAd, SHOW_MILLIS);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(finishAd);
		super.onDestroy();
	}
}
