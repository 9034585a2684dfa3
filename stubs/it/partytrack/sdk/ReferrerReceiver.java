/*
 * Stand-in for the Party Track SDK's install-referrer receiver (an ad-attribution service): records the referrers
 * it is given and sends nothing.
 */
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ReferrerReceiver extends BroadcastReceiver {

	public static final List<String> REFERRERS = new ArrayList<String>();

	@Override
	public void onReceive(Context context, Intent intent) {
		REFERRERS.add(intent.getStringExtra("referrer"));
	}
}
