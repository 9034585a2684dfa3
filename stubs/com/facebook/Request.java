/*
 * Stand-in for the Facebook SDK 3 Request (see Session): the me request answers the session's
 * user id, the photo upload completes unless there is no photo; callbacks come on the main thread
 * as the service's answers would.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	private static int photos;

	private final Session session;
	private Bundle parameters = new Bundle();
	private final Runnable answer;

	private Request(Session session, Runnable answer) {
		this.session = session;
		this.answer = answer;
	}

	public static Request newMeRequest(final Session session, final GraphUserCallback callback) {
		return new Request(session, new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					callback.onCompleted(null, new Response(new FacebookRequestError("session not open"), null));
					return;
				}
				final String id = session.getUserId();
				callback.onCompleted(new GraphUser() {
					@Override
					public String getId() {
						return id;
					}
				}, new Response(null, id));
			}
		});
	}

	public static Request newUploadPhotoRequest(final Session session, final Bitmap image, final Callback callback) {
		return new Request(session, new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					callback.onCompleted(new Response(new FacebookRequestError("session not open"), null));
				} else if (image == null) {
					callback.onCompleted(new Response(new FacebookRequestError("no photo"), null));
				} else {
					callback.onCompleted(new Response(null, session.getUserId() + "_photo" + (++photos)));
				}
			}
		});
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public Session getSession() {
		return session;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
