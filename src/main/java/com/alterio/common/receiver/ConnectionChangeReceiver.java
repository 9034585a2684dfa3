package com.alterio.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alterio.autoupdate.AutoUpdate;
import com.alterio.autoupdate.ResourceUtil;
import com.alterio.common.activity.BaseActivity;

/**
 * Registered while the game runs: tells the player when the network is lost.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!BaseActivity.isNetworkAvailable(context) && AutoUpdate.activity != null) {
			AutoUpdate.activity.showToast(context.getString(ResourceUtil.getStringId(context, "ddl_net_prompt")));
		}
	}
}
