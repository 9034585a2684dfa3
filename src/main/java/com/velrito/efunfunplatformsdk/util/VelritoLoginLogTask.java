package com.velrito.efunfunplatformsdk.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.common.efunfunsdk.util.MD5;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Records a login with the back office (VELRITO_BACK_LOG), then tells the platform's handler:
 * what 1000 when the server took it, 1001 otherwise, with "user", "logintype" and "isFreeLogin".
 */
public class VelritoLoginLogTask implements Runnable {
	private static final String TAG = "VelritoLoginLogTask";

	private String loginType;
	private VelritoUser user;
	private Handler handler;
	private boolean isFreeLogin;
	private String siteCode;

	public VelritoLoginLogTask(Context context, String loginType, VelritoUser user, Handler handler,
			boolean isFreeLogin, String siteCode) {
		this.loginType = loginType;
		this.user = user;
		this.handler = handler;
		this.isFreeLogin = isFreeLogin;
		this.siteCode = siteCode;
	}

	@Override
	public void run() {
		String timestamp = System.currentTimeMillis() + "";
		Map<String, String> body = new HashMap<String, String>();
		body.put("uid", user.getLoginId());
		body.put("logintype", loginType);
		body.put("sitecode", siteCode);
		body.put("gamecode", VelritoConstant.GAME_CODE);
		body.put("timestamp", timestamp);
		body.put("signature", MD5.getMD5(VelritoConstant.VELRITO_BACK_LOG_SIGNATURE + user.getLoginId()
				+ loginType + siteCode + timestamp));
		String result = AndroidHttpAccess.httpPost(VelritoConstant.VELRITO_BACK_LOG, body);
		int what = 1001;
		try {
			if (result != null && VelritoConstant.VELRITO_LOGIN_SUCCESS.equals(new JSONObject(result).optString("code"))) {
				what = 1000;
			}
		} catch (Exception e) {
			VelritoLog.e(TAG, "login log answer: " + e.getMessage());
		}
		Message msg = Message.obtain();
		msg.what = what;
		Bundle data = new Bundle();
		data.putParcelable("user", user);
		data.putString("logintype", loginType);
		data.putBoolean("isFreeLogin", isFreeLogin);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
