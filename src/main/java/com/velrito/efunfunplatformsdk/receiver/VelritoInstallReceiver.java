/*
 * Passes one received broadcast on to several install-tracking receivers in turn. The campaign
 * receiver and the referral capture get every intent, two more get it only when the action is the
 * Play Store install-referrer broadcast, and when the user check passes the site code is saved to
 * shared preferences as "dornetor".
 */
package com.velrito.efunfunplatformsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.kochava.android.tracker.ReferralCapture;
import com.mobileapptracker.Tracker;
import com.dornetor.sdk.base.PGCampaignTrackingReceiver;
import com.dornetor.sdk.base.DornetorSDK;

import it.partytrack.sdk.ReferrerReceiver;

/**
 * 渠道po启动收集
 *
 */
public class VelritoInstallReceiver extends BroadcastReceiver {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        VelritoLog.i(TAG, "onReceive...");
        PGCampaignTrackingReceiver pgCampaignReceiver = new PGCampaignTrackingReceiver();
        pgCampaignReceiver.onReceive(context, intent);
        // Only the install-referrer broadcast goes to these two receivers.
        if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")){
            Tracker tracker = new Tracker();
            tracker.onReceive(context, intent);
            ReferrerReceiver itp = new ReferrerReceiver();
            itp.onReceive(context, intent);
        }
        if(DornetorSDK.isDornetorUser(context)){
            VelritoPlatform.getInstance().saveSharedPreferencesString(context, "user_site_code","dornetor");
        }
        ReferralCapture refCap = new ReferralCapture();
        refCap.onReceive(context, intent);
    }

}
