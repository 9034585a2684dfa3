/*
 * Posts statistics events through SDKManager. eventCall trims the name and, for td_uplevel, adds
 * the parameter to the value and may send an extra level-ten event. sendMsg packs the name and
 * value into a Bundle message.
 */
package com.alterio.sdk;

import android.os.Bundle;
import android.os.Message;

import com.alterio.common.inface.SDKManager;

public class EventStatistics {
	public static void eventCall(String eventString, String parameters) { 
		String event = null;
		// Trimming lets names with surrounding spaces still match, so " td_uplevel " takes the
		// level branch.
		String mEventString = eventString.trim();
		if (null == mEventString || "".equals(mEventString)) {
			return;
		}
		String eventAdditionString = mEventString;
		
		if ("td_uplevel".equals(mEventString)) {
			mEventString = EventStatisticsEnum.TD_UPLEVEL;
			// Example: eventCall("td_uplevel", "10") first sends td_uplevel_10 as both name and
			// value, then td_uplevel with value td_uplevel_10. A non-numeric parameter is caught,
			// so it skips only the extra event.
			eventAdditionString = EventStatisticsEnum.TD_UPLEVEL + "_" + parameters;
			
			if (parameters != null) {
				try{
					if (Integer.parseInt(parameters) == 10) {
						sendMsg(EventStatisticsEnum.TD_UPLEVEL_TEN, EventStatisticsEnum.TD_UPLEVEL_TEN);
					}
				} catch(Exception e) {
				
				}
			}
		}
		
		event = mEventString;
		if ("".equals(event) || null == event) 
			return;
		else {
			sendMsg(event, eventAdditionString);
		}
		
	}
	/**
	   * 发送统计信息
	   * */
	   public static void sendMsg(String event, String desc) {
		   Message msg = new Message();
		   // The keys event_name and event_value are the ones SDKInterfaceImpl.eventTrack reads
		   // back.
		   msg.what = SDKManager.EVENT_MESSAGE;
		   Bundle bundle = new Bundle();
		   bundle.putString("event_name", event);
		   bundle.putString("event_value", desc);
		   msg.setData(bundle);
		   SDKManager.sendMessage(msg);
		}
}
