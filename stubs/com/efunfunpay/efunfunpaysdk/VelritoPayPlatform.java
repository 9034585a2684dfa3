/*
 * Stand-in for the vendor's Google Play billing SDK (a billing service, not rebuilt): it records
 * each pay request it is handed and answers unpaid; nothing is charged or credited.
 */
package com.efunfunpay.efunfunpaysdk;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class VelritoPayPlatform {

	private static VelritoPayPlatform instance;

	/** serverId, userId, gameCode, sessionId, serverName, roleName of each request. */
	public static final List<String[]> REQUESTS = new ArrayList<String[]>();

	private final Context context;

	private VelritoPayPlatform(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized VelritoPayPlatform getInstance(Context context) {
		if (instance == null) {
			instance = new VelritoPayPlatform(context);
		}
		return instance;
	}

	public void goPayPage(String serverId, String userId, String gameCode, String sessionId,
			String serverName, String roleName) {
		REQUESTS.add(new String[] {serverId, userId, gameCode, sessionId, serverName, roleName});
		Toast.makeText(context, "Not paid: Google Play billing is not available", Toast.LENGTH_SHORT).show();
	}

	/** Nothing is ever charged here. */
	public boolean isPaid() {
		return false;
	}
}
