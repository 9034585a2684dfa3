/*
 * Stand-in for the Unity engine's player view (a whole engine, not rebuilt): a plain placeholder
 * view. It records what the game would be told through UnitySendMessage and the input events
 * injected into it, and logs them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	private static final String TAG = "Unity";

	public static Activity currentActivity;

	/** object, method, message of each UnitySendMessage, in order. */
	public static final List<String[]> MESSAGES = new ArrayList<String[]>();

	/** The input events injected, in order. */
	public final List<InputEvent> events = new ArrayList<InputEvent>();

	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(20, 20, 60));
		TextView label = new TextView(context);
		label.setText("Unity player");
		label.setTextColor(Color.WHITE);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		synchronized (MESSAGES) {
			MESSAGES.add(new String[] {gameObject, method, message});
		}
		Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}

	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
		settings.putInt("gles_mode", glesMode);
	}

	public void quit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean injectEvent(InputEvent event) {
		events.add(event);
		return true;
	}
}
