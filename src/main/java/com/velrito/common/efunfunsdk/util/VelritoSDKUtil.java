package com.velrito.common.efunfunsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述：SDK工具类 1. 判断网络 2. 获取手机 IMEI或MAC地址等 3. 解析JSON 4. 打印log信息
 * </p>
 */
public class VelritoSDKUtil {
    /**
     * TAG
     */
    private static final String TAG = VelritoSDKUtil.class.getSimpleName();
    private static final String EMAIL_REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
    /**
     * One or more letters, digits, dots or underscores. Spaces and other symbols fail, and so does
     * an empty string.
     */
    private static final String PASSWORD_REGEX = "^[a-zA-Z0-9._]+$";
    private static Pattern EmailPattern = Pattern.compile(EMAIL_REGEX,
            Pattern.CASE_INSENSITIVE);
    private static Pattern PasswordPattern = Pattern.compile(PASSWORD_REGEX,
            Pattern.CASE_INSENSITIVE);

    /**
     * <p>
     * 判断网络状态
     *
     * @param aContext
     * @return true：可用 false：不可用
     */
    public static boolean checkNetworkState(Context aContext) {
        // No active network gives false rather than an exception.
        boolean rst = false;
        ConnectivityManager conn = (ConnectivityManager) aContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn.getActiveNetworkInfo() != null) {
            rst = conn.getActiveNetworkInfo().isAvailable();
        }
        return rst;
    }

    /**
     * <p>
     * 获取 IMEI
     *
     * @param aContext
     * @return String IMEI Object
     */
    public static String getIMEI(Context aContext) {
        TelephonyManager tm = (TelephonyManager) aContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null device id becomes "", so callers only need to compare with "".
        String imei = tm.getDeviceId();
        if (imei != null) {
            Log.i(TAG, " imei = " + imei);
        } else {
            imei = "";
        }
        return imei;
    }

    /**
     * <p>
     * 获取 MAC 地址
     *
     * @param aContext
     * @return String MAC 地址
     */
    public static String getLocalMacAddress(Context aContext) {
        String macAddress = "";
        WifiManager wifi = (WifiManager) aContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            Log.i(TAG, " mac = " + info.getMacAddress());
            macAddress = info.getMacAddress();
        }
        return macAddress;
    }

    /**
     * <p>
     * 获取 machineId（MAC 地址）
     *
     * @param aContext
     * @return String machineId
     */
    public static String getMachineId(Context aContext) {
        String machineId = "";
        // Only the MAC address is used here. An empty result reaches guest login and guest bind,
        // which reject an empty machineId.
        if (!("".equals(getLocalMacAddress(aContext)))) {
            machineId = getLocalMacAddress(aContext);
        } else {
            Log.e(TAG, "IMEI AND MAC is null");
        }
        return machineId;
    }

    /**
     * <p>
     * 发送短信
     *
     * @param aMsgContent 内容
     * @param aActivity   Activity Context Object
     * @return void
     */
    public static void sendMsg(Activity aActivity, String aMsgContent) {
        String imei = getIMEI(aActivity);
        // Nothing is sent when the device reports no IMEI.
        if (null == imei || ("".equals(imei.trim()))) {
            return;
        }
        // The "smsto:" URI has no recipient, so the messaging app opens with only the body filled
        // in.
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                smsToUri);
        mIntent.putExtra("sms_body", aMsgContent);
        aActivity.startActivity(mIntent);
    }

    /**
     * <p>
     * 打开新 URL
     *
     * @param aActivity Activity Context Object
     * @param aUrl      URL
     * @return void
     */
    public static void openNewUrl(Activity aActivity, String aUrl) {
        Uri uri = Uri.parse(aUrl);
        aActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * <p>
     * JSON 解析
     *
     * @param jsonStr
     * @return VelritoResultUser VelritoResultUser 对象
     */
    public static VelritoResultUser parseJson(String jsonStr) {
        // Returns null only for null input. A parse failure still returns an object, with no
        // fields set.
        VelritoResultUser rstUser = null;
        if (jsonStr == null) {
            Log.i(TAG, "jsonStr is null !");
        } else {
            rstUser = new VelritoResultUser();
            try {
                // Strips a wrapper so that, for example, "null({...})" is reduced to "{...}"
                // before parsing.
                if (jsonStr.startsWith("null")) {
                    jsonStr = jsonStr.substring("null".length());
                }
                if (jsonStr.startsWith("(")) {
                    jsonStr = jsonStr.substring(1);
                }
                if (jsonStr.endsWith(")")) {
                    jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
                }

                JSONObject jsonObject = new JSONObject(jsonStr);
                // Each field is set only when its key is present. Absent keys leave the defaults
                // of VelritoResultUser.
                if (jsonObject.has("code")) {
                    rstUser.setCode(jsonObject.getString("code"));
                }
                if (jsonObject.has("message")) {
                    rstUser.setMessage(jsonObject.getString("message"));
                }
                if (jsonObject.has("userid")) {
                    rstUser.setUserid(jsonObject.getLong("userid"));
                }
                if (jsonObject.has("state")) {
                    rstUser.setState(jsonObject.getInt("state"));
                }
                if (jsonObject.has("usertype")) {
                    rstUser.setUsertype(jsonObject.getString("usertype"));
                }
                if (jsonObject.has("sessionid")) {
                    rstUser.setSessionid(jsonObject.getString("sessionid"));
                }
                if (jsonObject.has("ck")) {
                    rstUser.setCk(jsonObject.getString("ck"));
                }
                if (jsonObject.has("key")) {
                    rstUser.setKey(jsonObject.getString("key"));
                }
            } catch (JSONException e) {
                // the response may carry session ids and keys, so only its length is logged
                Log.i(TAG, "jsonStr length=" + jsonStr.length());
                Log.e(TAG, "JSONException:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return rstUser;
    }

    public static boolean validateEmail(String email) {
        // VelritoSDK checks for an empty string before calling this. A null argument makes
        // Pattern.matcher throw NullPointerException.
        Matcher matcher = EmailPattern.matcher(email);
        return matcher.matches();
    }
    public static boolean validatePassword(String password) {
        Matcher matcher = PasswordPattern.matcher(password);
        return matcher.matches();
    }
}
