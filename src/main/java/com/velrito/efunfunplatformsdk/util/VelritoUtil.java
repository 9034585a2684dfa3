package com.velrito.efunfunplatformsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;

/**
 * The platform's helpers; those the base SDK already has are handed on to it.
 */
public class VelritoUtil {

	public static void showToast(Context context, String message) {
		VelritoSDK.showToast(context, message);
	}

	public static boolean checkNetworkState(Context context) {
		return VelritoSDKUtil.checkNetworkState(context);
	}

	public static boolean validateEmail(String email) {
		return VelritoSDKUtil.validateEmail(email);
	}

	/**
	 * The device's IMEI, else its Wi-Fi MAC; "" when it has neither.
	 */
	public static String getMachineCode(Context context) {
		String machineCode = VelritoSDKUtil.getIMEI(context);
		if ("".equals(machineCode)) {
			machineCode = VelritoSDKUtil.getLocalMacAddress(context);
		}
		return machineCode == null ? "" : machineCode;
	}

	/**
	 * VelritoConstant's code of the network in use: VELRITO_TYPE_WIFI on Wi-Fi, the NETWORK_TYPE_
	 * code of the mobile network's subtype, NETWORK_TYPE_UNKNOWN otherwise.
	 */
	public static int checkNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return VelritoConstant.NETWORK_TYPE_UNKNOWN;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return VelritoConstant.VELRITO_TYPE_WIFI;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return VelritoConstant.NETWORK_TYPE_UNKNOWN;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return VelritoConstant.NETWORK_TYPE_GPRS;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return VelritoConstant.NETWORK_TYPE_EDGE;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return VelritoConstant.NETWORK_TYPE_CDMA;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return VelritoConstant.NETWORK_TYPE_IDEN;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return VelritoConstant.NETWORK_TYPE_1xRTT;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return VelritoConstant.NETWORK_TYPE_UMTS;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return VelritoConstant.NETWORK_TYPE_EVDO_0;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return VelritoConstant.NETWORK_TYPE_EVDO_A;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return VelritoConstant.NETWORK_TYPE_EVDO_B;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return VelritoConstant.NETWORK_TYPE_HSDPA;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return VelritoConstant.NETWORK_TYPE_HSUPA;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return VelritoConstant.NETWORK_TYPE_HSPA;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return VelritoConstant.NETWORK_TYPE_HSPAP;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return VelritoConstant.NETWORK_TYPE_EHRPD;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return VelritoConstant.NETWORK_TYPE_LTE;
		default:
			return VelritoConstant.NETWORK_TYPE_UNKNOWN;
		}
	}
}
