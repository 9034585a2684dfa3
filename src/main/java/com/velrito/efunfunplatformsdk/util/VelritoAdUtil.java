/*
 * Sends a single ad-tracking GET carrying the device's machine code and the game code, retrying
 * hourly. sendAdRequest schedules an AdTask on the timer unless the "isSend" preference is already
 * true. Each run counts one attempt. A non-empty reply, or reaching the attempt limit, sets
 * isSend, cancels the timer and saves the preference so later launches skip scheduling.
 */
package com.velrito.efunfunplatformsdk.util;

import android.content.Context;

import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.common.efunfunsdk.util.VelritoLog;

import java.util.Timer;
import java.util.TimerTask;

public class VelritoAdUtil {
	
	private boolean isSend;
	private final String tag = VelritoAdUtil.class.getSimpleName();
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static VelritoAdUtil velritoAdUtil;
	/**
	 * Static, so every AdTask adds to the same total. stopAdTask resets it to zero.
	 */
	private static int count = 0;
	private static final int maxTimes = 3;
	private String ad_url_prefix = "http://madv.publisher.example/mobileAdv.do?method=mobile_adv_saveuse&machineid=";
	
	/**
	 * Daemon timer, so it does not keep the process alive. stopAdTask sets it to null, which makes
	 * later sendAdRequest calls do nothing.
	 */
	private Timer timer = new Timer(true);
	
	private VelritoAdUtil() {
	}
	
	public static VelritoAdUtil getInstance() {
		if(velritoAdUtil == null) {
			velritoAdUtil = new VelritoAdUtil();
		}
		return velritoAdUtil;
	}
	
	/**
	 * Schedules the ad monitoring request hourly until it has been sent.
	 * 
	 * @param context
	 */
	public void sendAdRequest(Context context) {
		final String machineId = VelritoUtil.getMachineCode(context);
		final String ad_url = ad_url_prefix + machineId + 
				"&gamecode=" + VelritoConstant.GAME_CODE + "&advfrom=android";
		if (!isSendSuccess(context) && timer != null) {
			// No initial delay, then a period of 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
			timer.schedule(new AdTask(context, ad_url), 0, 60 * 60 * 1000);
		}
	}
	
	private boolean isSendSuccess(Context context) {
		return VelritoPlatform.getInstance().getSharedPreferencesBoolean(context, "isSend", false);
	}
	
	/**
	 * Does nothing unless isSend has been set. Callers set it just before calling.
	 */
	private void stopAdTask(Context context) {
		if (isSend) {
			timer.cancel();
			count = 0;
			VelritoPlatform.getInstance().saveSharedPreferencesBoolean(context, "isSend", true);
			timer = null;
		}
	}


	 class AdTask extends TimerTask {
		
		private Context context;
		private String ad_url;

		public AdTask(Context context, String ad_url) {
			this.context = context;
			this.ad_url = ad_url;
		}
		
		@Override
		public void run() {
			// Runs 1 to 3 each raise count and may send a request. If all three get no reply, run
			// 4 finds count == 3 and stops the task without sending.
			if (count < maxTimes) {
				count++;
				VelritoLog.i(tag, "count = " + count);
				if (VelritoUtil.checkNetworkState(context)) {
					final String result = AndroidHttpAccess.httpGet(ad_url);
					if (result != null && !"".equals(result)) {
						isSend = true;
						stopAdTask(context);
						VelritoLog.i(tag, "result = " + result);
					}
				}
			} else {
				isSend = true;
				stopAdTask(context);
				VelritoLog.i(tag, "count > 3  or sended");
			}
		}
		
	}

}
