/*
 * Stand-in for ShareSDK's Platform (see ShareSDK): a share completes (action 9) when it has a text
 * and its image file exists, and fails otherwise; the answer comes on a background thread.
 */
package cn.sharesdk.framework;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {

	public static final int ACTION_SHARE = 9;

	/** platform name, text, image path of each share that completed. */
	public static final List<String[]> SHARED = new ArrayList<String[]>();

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void share(final ShareParams params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = params.text != null && !params.text.isEmpty() && params.imagePath != null
						&& new File(params.imagePath).isFile();
				if (ok) {
					synchronized (SHARED) {
						SHARED.add(new String[] {name, params.text, params.imagePath});
					}
				}
				if (listener == null) {
					return;
				}
				if (ok) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("no text or no image"));
				}
			}
		}).start();
	}

	public static class ShareParams {
		private String text;
		private String imagePath;

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
