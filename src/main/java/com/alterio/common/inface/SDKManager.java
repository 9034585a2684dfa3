package com.alterio.common.inface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alterio.common.annotations.CalledByU3D;
import com.unity3d.player.UnityPlayer;

/**
 * The engine's entry to the game SDK: it holds the SDK interface and the role, and carries
 * messages to the main thread: 202 (an event: event_name, event_value) goes to eventTrack, any
 * other number to the game as MainLogic.OnMessage.
 */
public class SDKManager {

	public static final int EVENT_MESSAGE = 202;

	public static Activity currentActivity;
	public static String roleName;
	public static String roleid;
	public static String rolelevel;

	private static SDKInterface sdkInterface;
	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == EVENT_MESSAGE) {
				if (sdkInterface != null) {
					sdkInterface.eventTrack(msg.getData());
				}
			} else {
				UnityPlayer.UnitySendMessage("MainLogic", "OnMessage", String.valueOf(msg.what));
			}
		}
	};

	/** Creates the SDK interface of that class and calls its init(). */
	public static void init(Class<? extends SDKInterface> type) {
		try {
			sdkInterface = type.newInstance();
		} catch (Exception e) {
			Log.e("Unity", "SDKManager init: " + e);
			return;
		}
		sdkInterface.init();
	}

	@CalledByU3D
	public static void login() {
		sdkInterface.login();
	}

	@CalledByU3D
	public static void pay(int payId) {
		sdkInterface.pay(payId, currentActivity);
	}

	@CalledByU3D
	public static void logout() {
		sdkInterface.logout();
	}

	@CalledByU3D
	public static void changeAccount() {
		sdkInterface.changeAccount();
	}

	@CalledByU3D
	public static void expandMessage(int iMsg) {
		sdkInterface.expandMessage(iMsg);
	}

	@CalledByU3D
	public static void eventTrack(Bundle params) {
		sdkInterface.eventTrack(params);
	}

	/** Keeps the role that entered the game and tells an interface that wants to know. */
	@CalledByU3D
	public static void enterGame(String name, String id, String level) {
		roleName = name;
		roleid = id;
		rolelevel = level;
		if (sdkInterface instanceof SDKEnterGameInterface) {
			((SDKEnterGameInterface) sdkInterface).enterGame();
		}
	}

	public static void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public static void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}
}
