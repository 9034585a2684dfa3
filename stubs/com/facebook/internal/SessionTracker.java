/*
 * Stand-in for the Facebook SDK 3 SessionTracker (see com.facebook.Session): follows the given
 * session, or the active one when none is given.
 */
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

public class SessionTracker {

	private final Session.StatusCallback callback;
	private Session session;
	private boolean tracking;

	public SessionTracker(Context context, Session.StatusCallback callback, Session session, boolean startTracking) {
		this.callback = callback;
		this.session = session;
		if (startTracking) {
			startTracking();
		}
	}

	public Session getSession() {
		return session != null ? session : Session.getActiveSession();
	}

	public void setSession(Session newSession) {
		if (tracking && getSession() != null) {
			getSession().removeCallback(callback);
		}
		session = newSession;
		if (tracking && getSession() != null) {
			getSession().addCallback(callback);
		}
	}

	public void startTracking() {
		tracking = true;
		if (getSession() != null) {
			getSession().addCallback(callback);
		}
	}
}
