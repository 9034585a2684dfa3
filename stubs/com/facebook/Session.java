/*
 * Stand-in for the Facebook SDK 3 Session (a sign-in service, not rebuilt): only the calls the app
 * makes. A session opened for publish opens at once, through its registered callbacks, for the
 * Facebook user id that the JVM system property "facebook.userId" gives (the account signed in on
 * this device), and closes as failed when none is given. The opened user id is kept as the
 * token cache, so openActiveSessionFromCache finds it again until closeAndClearTokenInformation.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {

	public static final String USER_ID_PROPERTY = "facebook.userId";
	private static final String CACHE = "com.facebook.stub.session";

	private static Session activeSession;
	/** UiLifecycleHelpers of resumed screens: their callback follows the active session. */
	static final Set<UiLifecycleHelper> WATCHERS = new LinkedHashSet<UiLifecycleHelper>();

	private final Context context;
	private final Set<StatusCallback> callbacks = new LinkedHashSet<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String userId;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	Session(Context context) {
		this.context = context.getApplicationContext();
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
		if (session != null) {
			for (UiLifecycleHelper watcher : WATCHERS) {
				session.addCallback(watcher.callback);
			}
		}
	}

	/** The cached session, opened and made active; null when nothing is cached. */
	public static Session openActiveSessionFromCache(Context context) {
		String cached = cache(context).getString("userId", null);
		if (cached == null) {
			return null;
		}
		Session session = new Session(context);
		session.userId = cached;
		session.state = SessionState.OPENED;
		setActiveSession(session);
		return session;
	}

	private static SharedPreferences cache(Context context) {
		return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForPublish(OpenRequest request) {
		addCallback(request.callback);
		String id = System.getProperty(USER_ID_PROPERTY);
		if (id == null || id.trim().isEmpty()) {
			changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("no Facebook account signed in"));
			return;
		}
		userId = id;
		cache(context).edit().putString("userId", id).commit();
		changeState(SessionState.OPENED, null);
	}

	public void closeAndClearTokenInformation() {
		cache(context).edit().clear().commit();
		userId = null;
		changeState(SessionState.CLOSED, null);
	}

	private void changeState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}

	String getUserId() {
		return userId;
	}

	public static final class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session(context);
		}
	}

	public static final class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}
	}
}
