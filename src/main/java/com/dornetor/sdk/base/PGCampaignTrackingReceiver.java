/*
 * Hands the install-referrer broadcast to four library receivers, then pulls utm_source out of the
 * referrer string. A source containing "dornetor" is stored as pg_source in default preferences,
 * where DornetorSDK.isDornetorUser reads it. Any non-null referrer on an install action is then
 * passed to SDKUtils.
 */
package com.dornetor.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.adjust.sdk.ReferrerReceiver;
import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.mixpanel.android.mpmetrics.InstallReferrerReceiver;
import com.netpub.pubtracesdk.CampaignReferrerReceiver;
import com.dornetor.sdk.pgbase.utils.SDKUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * When an application is installed using an Android market app,
 * we can get the referrer data (utm params)
 * and forward it to 1) Mixpanel 2) Pubtrace 3) GA 4) Adjust
 * @see InstallReferrerReceiver
 */
public class PGCampaignTrackingReceiver extends BroadcastReceiver {
    private static final String TAG =PGCampaignTrackingReceiver.class.getSimpleName();

    private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final String CAMPAIGN_KEY = "referrer";

    /**
     * Group 2 holds the utm_source value. It must start the string or follow &, and it ends at &,
     * # or the end. For "utm_medium=cpc&utm_source=dornetor_ads#x" it captures "dornetor_ads". For
     * "utm_source=a=b" there is no match, because the value cannot contain =.
     */
    private final Pattern UTM_SOURCE_PATTERN = Pattern.compile("(^|&)utm_source=([^&#=]*)([#&]|$)");


    @Override
    public void onReceive(Context context, Intent intent) {

        // The library receivers run before the action check, so they get every broadcast this
        // receiver gets, not only install referrers.
        InstallReferrerReceiver mixpanelReferrerTracking = new InstallReferrerReceiver();
        mixpanelReferrerTracking.onReceive(context,intent);

        CampaignReferrerReceiver pubtraceReferrerTracking = new CampaignReferrerReceiver();
        pubtraceReferrerTracking.onReceive(context,intent);

        CampaignTrackingReceiver gaReferrerTracking = new CampaignTrackingReceiver();
        gaReferrerTracking.onReceive(context,intent);

        // adjust
        ReferrerReceiver adjustReferrerTracking = new ReferrerReceiver();
        adjustReferrerTracking.onReceive(context, intent);

        String action = intent.getAction();
        if(!INSTALL_ACTION.equals(action)){
            Log.v(TAG, "no action");
            return;
        }

        String rawReferrerString = intent.getStringExtra(CAMPAIGN_KEY);
        Log.v(TAG, "Referrer: " + rawReferrerString);

        if(rawReferrerString == null){
            return;
        }

        Matcher sourceMatcher = UTM_SOURCE_PATTERN.matcher(rawReferrerString);

        String source = this.find(sourceMatcher);

        // contains is case-sensitive, so "Dornetor_ads" is not stored. A pg_source saved earlier
        // is never cleared here.
        if(source != null && source.contains("dornetor")) {

            // Common preference
            SharedPreferences commonPref = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously, so the value is saved before onReceive returns.
            commonPref.edit().putString("pg_source", source).commit();
        }

        // Runs whether or not a utm_source was found or matched "dornetor".
        SDKUtils.saveReferer(context, rawReferrerString);
    }


    /**
     * Returns the URL-decoded value of the first utm_source, or null when nothing matches or
     * decoding fails. For example, "dornetor%5Fads" decodes to "dornetor_ads", and + becomes a
     * space. A bad escape such as "%zz" throws IllegalArgumentException and yields null.
     */
    private String find(Matcher matcher){
        if(matcher.find()){
            String encodedString = matcher.group(2);
            if(encodedString != null){
                try {
                    return URLDecoder.decode(encodedString, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    Log.e(TAG, "Could not decode a parameter into UTF-8");
                }
            }
        }
        return null;
    }
}
