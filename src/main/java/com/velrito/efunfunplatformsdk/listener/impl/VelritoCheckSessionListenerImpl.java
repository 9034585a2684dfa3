/*
 * Handles the session-check response. A JSON result whose code is 1000 stores its key and ck on
 * VelritoPlatform, and every outcome is reported as a code in a Message to the Handler last set.
 * getInstance lazily creates one shared instance, so that handler is shared by every caller.
 */
package com.velrito.efunfunplatformsdk.listener.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoCheckSessionListenerImpl implements VelritoCallBackListener {

	private final String tag = "VelritoCheckSessionListenerImpl";
	private final String FAIL_CODE = "1111";
	private static VelritoCheckSessionListenerImpl checkSessionListenerImpl;
	private Handler mHandler;

	private VelritoCheckSessionListenerImpl() {

	}

	public static VelritoCheckSessionListenerImpl getInstance() {
		if (checkSessionListenerImpl == null) {
			checkSessionListenerImpl = new VelritoCheckSessionListenerImpl();
		}
		return checkSessionListenerImpl;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onCallback(int type, String result) {
		Log.e("VELRITO_CHECK_SESSION_TYPE", String.valueOf(result));
		// 检查session
		if (type == VelritoConfig.VELRITO_CHECK_SESSION_TYPE) {
			try {
				VelritoLog.i(tag, "result=" + result);
				// The indexOf > 0 test turns away null, blank or code-less text, which is reported
				// as 1111. getString below throws when code is missing, which also ends as 1111.
				if (result != null && !"".equals(result.trim())
						&& result.indexOf("code") > 0) {
					JSONObject jsonObj = new JSONObject(result);

					String code = jsonObj.getString("code");

					// Only 1000 counts as success; any other code is passed on to the handler
					// unchanged.
					if (null != code && code.equals("1000")) {
						VelritoPlatform.getInstance().setVelritoKey(
								jsonObj.optString("key"));
						VelritoPlatform.getInstance().setVelritoCK(
								jsonObj.optString("ck"));
						sendMessage("1000");
					} else {
						// 检查session失败
						VelritoLog.i(tag, "code is fail..." + code);
						sendMessage(code);
					}
				} else {
					// 检查session失败
					sendMessage(FAIL_CODE);
					VelritoLog.i(tag, "result not jsonStr !");
				}
			} catch (JSONException e) {
				// 检查session失败
				sendMessage(FAIL_CODE);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Puts the code under "code" together with the session-check type; the message is dropped
	 * silently when no handler has been set.
	 */
	public void sendMessage(String code) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("code", code);
		data.putInt("type", VelritoConfig.VELRITO_CHECK_SESSION_TYPE);
		msg.setData(data);
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
