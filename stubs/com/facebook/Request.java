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

	private final Bundle parameters = new Bundle();
	private final Runnable answer;

	private Request(Runnable answer) {
		this.answer = answer;
	}

	public static Request newMeRequest(final Session session, final GraphUserCallback callback) {
		return new Request(new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					callback.onCompleted(null, new Response(new FacebookRequestError()));
					return;
				}
				final String id = session.getUserId();
				callback.onCompleted(new GraphUser() {
					@Override
					public String getId() {
						return id;
					}
				}, new Response(null));
			}
		});
	}

	public static Request newUploadPhotoRequest(final Session session, final Bitmap image, final Callback callback) {
		return new Request(new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					callback.onCompleted(new Response(new FacebookRequestError()));
				} else if (image == null) {
					callback.onCompleted(new Response(new FacebookRequestError()));
				} else {
					callback.onCompleted(new Response(null));
				}
			}
		});
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
