/*
 * Stand-in for the Facebook SDK 3 feed dialog (see com.facebook.Session): a plain one that
 * completes at once, with a post id made from its parameters when the session is open, with an
 * error otherwise.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.TreeSet;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Session session;
	private final Bundle parameters;
	private OnCompleteListener listener;

	private WebDialog(Session session, Bundle parameters) {
		this.session = session;
		this.parameters = parameters;
	}

	public void show() {
		if (listener == null) {
			return;
		}
		if (session == null || !session.isOpened()) {
			listener.onComplete(null, new FacebookException("session not open"));
			return;
		}
		StringBuilder posted = new StringBuilder();
		for (String key : new TreeSet<String>(parameters.keySet())) {
			posted.append(key).append('=').append(parameters.get(key)).append('&');
		}
		Bundle values = new Bundle();
		values.putString("post_id", Integer.toHexString(posted.toString().hashCode()));
		listener.onComplete(values, null);
	}

	public static class FeedDialogBuilder {
		private final WebDialog dialog;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			dialog = new WebDialog(session, parameters);
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			dialog.listener = listener;
			return this;
		}

		public WebDialog build() {
			return dialog;
		}
	}
}
