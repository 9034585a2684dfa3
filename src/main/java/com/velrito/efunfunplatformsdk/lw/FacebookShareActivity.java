package com.velrito.efunfunplatformsdk.lw;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.velrito.efunfunplatformsdk.lw.listener.VelritoShareCallback;
import com.velrito.efunfunplatformsdk.ui.VelritoBaseActivity;

import java.util.Arrays;

/**
 * Base of the Facebook share screens: posts through the open Facebook session, opening one for
 * publish when none is open.
 */
public class FacebookShareActivity extends VelritoBaseActivity {

	public static final String SHARE_SUCCESS = "1000";
	public static final String SHARE_CANCEL = "1001";
	public static final String SHARE_FAIL = "1002";

	/** Gets the open session, or null when none could be opened. */
	protected interface SessionAction {
		void run(Session session);
	}

	protected void withPublishSession(final SessionAction action) {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			action.run(session);
			return;
		}
		session = new Session.Builder(this).setApplicationId(getString(getVelritoResId("app_id", "string"))).build();
		Session.setActiveSession(session);
		session.openForPublish(new Session.OpenRequest(this).setPermissions(Arrays.asList("publish_actions"))
				.setCallback(new Session.StatusCallback() {
					@Override
					public void call(Session opened, SessionState state, Exception exception) {
						if (state.isOpened() || state.isClosed()) {
							opened.removeCallback(this);
							action.run(state.isOpened() ? opened : null);
						}
					}
				}));
	}

	/**
	 * Shows the feed dialog with params; the callback gets SHARE_SUCCESS when a post id comes
	 * back, SHARE_CANCEL when the player closes it and SHARE_FAIL on an error.
	 */
	public void publishFeedDialog(final Bundle params, final VelritoShareCallback callback) {
		withPublishSession(new SessionAction() {
			@Override
			public void run(Session session) {
				if (session == null) {
					callback.callback(SHARE_FAIL);
					return;
				}
				new WebDialog.FeedDialogBuilder(FacebookShareActivity.this, session, params)
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								if (error == null && values != null && values.getString("post_id") != null) {
									callback.callback(SHARE_SUCCESS);
								} else if (error == null) {
									callback.callback(SHARE_CANCEL);
								} else {
									callback.callback(SHARE_FAIL);
								}
							}
						}).build().show();
			}
		});
	}
}
