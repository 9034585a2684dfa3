/*
 * Claims an activity gift for a user on a background thread, posting the user, type, activity
 * code, game code and count to the send-goods endpoint and handing the response, or a localized
 * error string, to the listener under the SEND_GOODS key. Input is checked before any network
 * call, and every path through doWork reports once through callBack.
 */
package com.velrito.efunfunplatformsdk.lw.runnable;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 领取礼物
 *
 */
public class VelritoSendGoodsRunnable implements Runnable {

    private final String TAG = VelritoSendGoodsRunnable.class.getSimpleName();

    /**
     * Used only to look up the localized error strings by resource name.
     */
    private Context context;
    private String userid;
    private String type;
    private String activitecode;
    private String gameCode;
    private int count;
    private String signature;
    private VelritoCallBackListener callBackListener;
    @SuppressWarnings("unused")
    private String appkey;

    public VelritoSendGoodsRunnable(Context context, String userid, String type, String activitecode, String gameCode, int count, String signature, String appkey, VelritoCallBackListener callbackListener) {
        this.context = context;
        this.userid = userid;
        this.type = type;
        this.activitecode = activitecode;
        this.gameCode = gameCode;
        this.count = count;
        this.signature = signature;
        this.appkey = appkey;
        this.callBackListener = callbackListener;
    }

    @Override
    public void run() {
        // Gives this worker thread a Looper so that anything doWork or the listener does that
        // needs one on the calling thread can work; quitSafely before loop makes loop handle only
        // the messages already queued and then return, so the thread ends.
        Looper.prepare();
        doWork();
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

    /**
     * 领取礼物
     */
    private void doWork() {
        String result = "";
        // Blank or whitespace-only strings fail, but for count only zero is rejected, so a count
        // of 3 or -1 both go on to the request.
        if (isEmptyString(userid) || isEmptyString(type) || isEmptyString(activitecode) || isEmptyString(gameCode) || count == 0) {
            result = context.getString(context.getResources().getIdentifier("velrito_param_error", "string", context.getPackageName()));
            callBack(result);
            return;
        }
        // Sent as a header in milliseconds.
        String timestamp = System.currentTimeMillis() + "";
        try {
            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("timestamp", timestamp);
            Map<String, String> bodyMap = new HashMap<String, String>();
            bodyMap.put("uid", userid);
            bodyMap.put("type", type);
            bodyMap.put("activitecode", activitecode);
            bodyMap.put("gamecode", gameCode);
            bodyMap.put("count", count+"");
            Log.e("lhr","uid = "+userid+" type = "+type+" activitecode = "+activitecode+" gamecode = "+gameCode+" count = "+count);

            // On success the raw response body is passed to the listener unchanged.
            result = AndroidHttpAccess.httpPost("https://api.example/mobileActivite.do?method=sendGoods", headerMap, bodyMap);
            callBack(result);
        } catch (Exception e) {
            // Any failure in building or sending the request is reported as the generic
            // system-error string, not the exception text.
            result = context.getString(context.getResources().getIdentifier("velrito_system_error", "string", context.getPackageName()));
            callBack(result);
            VelritoLog.e(TAG, "Exception: " + e.getMessage());
        }
    }

    protected boolean isEmptyString(String str) {
        return str == null || "".equals(str.trim());
    }

    private void callBack(String result) {
        if (callBackListener != null) {
            callBackListener.onCallback(VelritoConstant.SEND_GOODS, result);
        }
    }
}
