/*
 * Turns the server-list response into VelritoServerInfo objects, stores them on VelritoPlatform
 * and picks the current server, then reports the result as a Message to the handler last set
 * through setmHandler. It sends 2000 for a non-empty list, 2001 for an empty, missing or
 * unparseable response, and 2002 when reading an element fails. The 2001 paths in onCallback and
 * the 2002 path also call loginFail. Every message carries the typeLogin value set beforehand,
 * which starts as an empty string.
 */
package com.velrito.efunfunplatformsdk.listener.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelritoServerListListenerImpl implements VelritoCallBackListener {

	private final String tag = "VelritoServerListListenerImpl";
	private Handler mHandler;
	private static VelritoServerListListenerImpl serverListListenerImpl;
	private String typeLogin = "";

	private VelritoServerListListenerImpl() {

	}

	public static VelritoServerListListenerImpl getInstance() {
		if (serverListListenerImpl == null) {
			serverListListenerImpl = new VelritoServerListListenerImpl();
		}
		return serverListListenerImpl;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public String getTypeLogin() {
		return typeLogin;
	}

	public void setTypeLogin(String typeLogin) {
		this.typeLogin = typeLogin;
	}

	@Override
	public void onCallback(int type, String result) {
		try {
			// 请求服务器列表
			if (type == VelritoConfig.VELRITO_SERVER_TYPE) {
				// A usable response must contain serverid after its first character; anything else
				// is reported as 2001 with loginFail. Malformed text that still passes this test
				// throws from the JSONArray constructor and lands in the catch below, again as
				// 2001.
				if (result != null && !"".equals(result.trim())
						&& result.indexOf("serverid") > 0) {
					parseJsonArray(result);
				} else {
					// 显示提示文本
					sendMessage("2001");
					VelritoPlatform.getInstance().loginFail();
					VelritoLog.i(tag, "result not jsonStr !");
				}
			}

		} catch (JSONException e) {
			// 显示提示文本
			sendMessage("2001");
			VelritoPlatform.getInstance().loginFail();
			e.printStackTrace();
		}
	}

	/**
	 * Each element becomes one VelritoServerInfo that copies only the keys present, so an absent
	 * key leaves its field unset. An element that getJSONObject or getString rejects aborts the
	 * whole list with 2002 before anything is stored.
	 */
	private void parseJsonArray(String jsonObjStr) throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonObjStr);
		ArrayList<VelritoServerInfo> velritoServerInfos = new ArrayList<VelritoServerInfo>();
		VelritoServerInfo velritoServerInfo = null;

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				velritoServerInfo = new VelritoServerInfo();

				JSONObject velritoJson = jsonArray.getJSONObject(i);

				if (velritoJson.has("serverid")) {
					velritoServerInfo
							.setServerid(velritoJson.getString("serverid"));
				}
				if (velritoJson.has("name")) {
					velritoServerInfo.setName(velritoJson.getString("name"));
				}
				if (velritoJson.has("address")) {
					velritoServerInfo.setAddress(velritoJson
							.getString("address"));
				}
				if (velritoJson.has("port")) {
					velritoServerInfo.setPort(velritoJson.getString("port"));
				}
				if (velritoJson.has("game")) {
					velritoServerInfo.setGame(velritoJson.getString("game"));
				}
				if (velritoJson.has("type")) {
					velritoServerInfo.setType(velritoJson.getString("type"));
				}
				if (velritoJson.has("iswalled")) {
					velritoServerInfo.setIswalled(velritoJson
							.getString("iswalled"));
				}
				if (velritoJson.has("vers")) {
					velritoServerInfo.setVers(velritoJson.getString("vers"));
				}
				if (velritoJson.has("md5")) {
					velritoServerInfo.setMd5(velritoJson.getString("md5"));
				}
				if (velritoJson.has("status")) {
					velritoServerInfo.setStatus(velritoJson.getString("status"));
				}
				if (velritoJson.has("info")) {
					velritoServerInfo.setInfo(velritoJson.getString("info"));
				}

				velritoServerInfos.add(velritoServerInfo);
			}

			// The list is stored even when empty and replaces any earlier list.
			VelritoPlatform.getInstance().setServerInfos(velritoServerInfos);

			if (velritoServerInfos != null && velritoServerInfos.size() > 0) {
				// The 2000 message is queued before the current server is updated below.
				sendMessage("2000");
				VelritoServerInfo serverInfoTemp = VelritoPlatform
						.getInstance().getServerInfo();
				// A previously chosen server is kept when the new list contains an equal entry;
				// otherwise the first entry becomes current. For example, a list [s1, s2] with no
				// earlier choice selects s1.
				if (serverInfoTemp != null
						&& velritoServerInfos.contains(serverInfoTemp)) {
					VelritoPlatform.getInstance().setServerInfo(serverInfoTemp);
				} else {
					VelritoPlatform.getInstance().setServerInfo(
							velritoServerInfos.get(0));
				}
			} else {
				// An empty array reports 2001 but, unlike the other failures, does not call
				// loginFail.
				sendMessage("2001");
			}

		} catch (JSONException e) {
			// 显示提示文本
			sendMessage("2002");
			e.printStackTrace();
			VelritoPlatform.getInstance().loginFail();
		}
	}

	/**
	 * Drops the message silently when no handler is set.
	 */
	public void sendMessage(String message) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("message", message);
		data.putString("typeLogin", typeLogin);
		data.putInt("type", VelritoConfig.VELRITO_SERVER_TYPE);
		msg.setData(data);
		if (mHandler != null)
			mHandler.sendMessage(msg);
	}

}
