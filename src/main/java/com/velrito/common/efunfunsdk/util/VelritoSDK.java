/*
 * Static entry point that checks request arguments and hands each accepted request to a background
 * executor. Each public request method tests its inputs in a fixed order and logs the first
 * missing one. If every check passes, it wraps the user object and listener in a request runnable,
 * submits it to the shared executorService and returns true. True only means the request was
 * queued; the outcome reaches the caller later through the VelritoCallBackListener. The init
 * methods swap the executor, which decides whether queued requests run one at a time or in
 * parallel. The class also holds a single shared Toast and a language string taken from the device
 * locale.
 */
package com.velrito.common.efunfunsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.runnable.VelritoCheckSessionRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoCheckVersionRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoForgetPasswordRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGameRoleRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGetLanguageRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGuestBindRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoGuestLoginRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoLoginRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoPartnerRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoPaylistRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoRegisterRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoServerListRunnable;
import com.velrito.common.efunfunsdk.runnable.VelritoUserPasswordModifyRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * 描述：SDK 接口实现类
 * </p>
 */
public class VelritoSDK {
    private static final String TAG = "VelritoSDK";
    /**
     * Shared across all callers of showToast and created lazily on the first call, so it stays
     * null until a toast is shown.
     */
    private static Toast toast = null;
    /**
     * Stored here and exposed only through the two accessors below; no method in this class
     * branches on it.
     */
    private static boolean isTest = false;
    /**
     * Public and mutable, so any class may read or overwrite it. It keeps this default until
     * setLanguage runs.
     */
    public static String language = "en_US";

    public static boolean isTest() {
        return isTest;
    }

    public static void setTest(boolean aIsTest) {
        isTest = aIsTest;
    }

    /**
     * Created when the class loads, so requests can be submitted before any init method is called.
     * A single thread runs queued requests one at a time, in the order they were submitted.
     */
    private static ExecutorService executorService = Executors
            .newSingleThreadExecutor();

    /**
     * <p>
     * 初始化单线程
     *
     * @return void
     */
    public static void initSingleExecutorThread() {
        // Replacing the field affects only later submissions. Tasks already queued keep running on
        // the executor they were given to, which is shut down once they are done.
        ExecutorService previous = executorService;
        executorService = Executors.newSingleThreadExecutor();
        previous.shutdown();
    }

    /**
     * <p>
     * 初始化指定数量线程
     *
     * @param nThreads 线程数
     * @return void
     */
    public static void initFixedExecutorThread(int nThreads) {
        ExecutorService previous = executorService;
        // Executors.newFixedThreadPool throws IllegalArgumentException when nThreads is zero or
        // negative. That happens before the shutdown below, so a bad count leaves the current
        // executor in place. With nThreads greater than one, requests may run at the same time and
        // finish in any order.
        executorService = Executors.newFixedThreadPool(nThreads);
        previous.shutdown();
    }

    /**
     * <p>
     * 初始化可缓存线程
     *
     * @return void
     */
    public static void initCachedExecutorThread() {
        ExecutorService previous = executorService;
        // A cached pool starts a new thread whenever none is idle, so a burst of requests runs in
        // parallel with no upper bound on the thread count.
        executorService = Executors.newCachedThreadPool();
        previous.shutdown();
    }

    /**
     * <p>
     * 获取 ExecutorService 对象
     *
     * @return ExecutorService
     */
    public static ExecutorService getExecutorService() {
        // Every init method assigns a newly created executor, so this branch is a fallback only.
        // The request methods below read the field directly rather than calling this getter.
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        return executorService;
    }

    /**
     * 禁止构造
     */
    private VelritoSDK() {

    }

    /**
     * <p>
     * 登录
     *
     * @para context 应用的Context对象
     * @para velritoTaskUser VelritoTaskUser Object
     * @para velritoCallBackListener VelritoCallBackListener Object
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */
    public static boolean velritoLogin(Context aContext,
                                       VelritoTaskUser aVelritoTaskUser,
                                       VelritoCallBackListener aVelritoCallBackListener) {
        // The same pattern runs through every request method: rst starts false and becomes true
        // only on the branch that submits a runnable.
        boolean rst = false;
        if (aContext == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (aVelritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getSignature())) {
            VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
        } else if (!VelritoSDKUtil.checkNetworkState(aContext)) {
        } else if (!(StringUtil.isEmptyString(aVelritoTaskUser.getUserName()))
                && !(StringUtil.isEmptyString(aVelritoTaskUser.getPassword()))) {

            VelritoLoginRunnable loginRunnable = new VelritoLoginRunnable(
                    aVelritoTaskUser, aVelritoCallBackListener);
            // The current field value is used, so a request submitted after an init call runs on
            // the new executor.
            executorService.execute(loginRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * <p>
     * 注册，userName 必须为 email 格式
     *
     * @para context 应用的Context对象
     * @para velritoTaskUser VelritoTaskUser Object
     * @para velritoCallBackListener VelritoCallBackListener Object
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */
    public static boolean velritoRegister(Context aContext,
                                          VelritoTaskUser aVelritoTaskUser,
                                          VelritoCallBackListener aVelritoCallBackListener) {
        boolean rst = false;
        if (aContext == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (aVelritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getSignature())) {
            VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
        } else if (!VelritoSDKUtil.checkNetworkState(aContext)) {
        } else if (!(StringUtil.isEmptyString(aVelritoTaskUser.getUserName()))
                && !(StringUtil.isEmptyString(aVelritoTaskUser.getPassword()))
                && (VelritoSDKUtil.validateEmail(aVelritoTaskUser.getUserName()))) {
            VelritoRegisterRunnable registerRunnable = new VelritoRegisterRunnable(
                    aVelritoTaskUser, aVelritoCallBackListener);
            executorService.execute(registerRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * <p>
     * 正式帐号游客绑定
     *
     * @para context 应用的Context对象
     * @para velritoTaskUser VelritoTaskUser Object
     * @para velritoCallBackListener VelritoCallBackListener Object
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */
    public static boolean velritoGuestBind(Context aContext,
                                           VelritoTaskUser aVelritoTaskUser,
                                           VelritoCallBackListener aVelritoCallBackListener) {
        boolean rst = false;
        // Unlike login, the chain starts with the user object. The context is first used in the
        // network-state call further down.
        if (aVelritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else {
            // This check is a separate if, not part of the else-if chain. An empty key is logged,
            // but the remaining checks still run and the request can still be submitted.
            if (StringUtil.isEmptyString(aVelritoTaskUser.getKey())) {
                VelritoLog.e(TAG, "VelritoTaskUser.key is null");
            }
            if (StringUtil.isEmptyString(aVelritoTaskUser.getGameCode())) {
                VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
            } else if (StringUtil.isEmptyString(aVelritoTaskUser
                    .getMachineId())) {
                VelritoLog.e(TAG, "VelritoTaskUser.machineId is null !");
            } else if (StringUtil.isEmptyString(aVelritoTaskUser
                    .getSignature())) {
                VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
            } else if (!VelritoSDKUtil.checkNetworkState(aContext)) {
            } else if (!(StringUtil.isEmptyString(aVelritoTaskUser
                    .getUserName()))
                    && !(StringUtil.isEmptyString(aVelritoTaskUser
                    .getPassword()))
                    && (VelritoSDKUtil.validateEmail(aVelritoTaskUser
                    .getUserName()))) {

                VelritoGuestBindRunnable guestBindRunnable = new VelritoGuestBindRunnable(
                        aVelritoTaskUser, aVelritoCallBackListener);
                executorService.execute(guestBindRunnable);
                rst = true;
            }
        }
        return rst;
    }

    /**
     * <p>
     * 游客登录
     *
     * @para context 应用的Context对象
     * @para velritoTaskUser VelritoTaskUser Object
     * @para velritoCallBackListener VelritoCallBackListener Object
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */
    public static boolean velritoGuestLogin(Context aContext,
                                            VelritoTaskUser aVelritoTaskUser,
                                            VelritoCallBackListener aVelritoCallBackListener) {
        boolean rst = false;
        if (aContext == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (aVelritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getMachineId())) {
            VelritoLog.e(TAG, "VelritoTaskUser.machineId is null !");
        } else {
            VelritoGuestLoginRunnable guestLoginRunnable = new VelritoGuestLoginRunnable(
                    aVelritoTaskUser, aVelritoCallBackListener);
            executorService.execute(guestLoginRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * <p>
     * 合作方登录
     *
     * @para context 应用的Context对象
     * @para velritoTaskUser VelritoTaskUser Object
     * @para velritoCallBackListener VelritoCallBackListener Object
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */
    public static boolean velritoPartnerLogin(Context aContext,
                                              VelritoTaskUser aVelritoTaskUser,
                                              VelritoCallBackListener aVelritoCallBackListener) {
        boolean rst = false;
        if (aContext == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (aVelritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getUserName())) {
            VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getSignature())) {
            VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getRegFrom())) {
            VelritoLog.e(TAG, "VelritoTaskUser.regFrom is null !");
        } else {
            VelritoPartnerRunnable partnerRunnable = new VelritoPartnerRunnable(
                    aVelritoTaskUser, aVelritoCallBackListener);
            executorService.execute(partnerRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * <p>
     * 服务器列表信息
     *
     * @para context 应用的Context对象
     * @para velritoTaskUser VelritoTaskUser Object
     * @para velritoCallBackListener VelritoCallBackListener Object
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */
    public static boolean velritoServerList(Context aContext,
                                            VelritoTaskUser aVelritoTaskUser,
                                            VelritoCallBackListener aVelritoCallBackListener) {
        boolean rst = false;
        if (aContext == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (aVelritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getSignature())) {
            VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
        } else {
            VelritoServerListRunnable serverListRunnable = new VelritoServerListRunnable(
                    aVelritoTaskUser, aVelritoCallBackListener);
            executorService.execute(serverListRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * <p>
     * 修改 password
     *
     * @para context 应用的Context对象
     * @para aVelritoTaskUser VelritoTaskUser对象
     * @para aVelritoCallBackListener VelritoCallBackListener 监听函数
     * @para newPassword 新 password
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */
    public static boolean velritoPasswordUpdate(Context aContext,
                                                VelritoTaskUser aVelritoTaskUser,
                                                VelritoCallBackListener aVelritoCallBackListener,
                                                String newPassword) {
        boolean rst = false;
        if (aContext == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (aVelritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getUserName())) {
            VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getKey())) {
            VelritoLog.e(TAG, "VelritoTaskUser.key is null");
        } else if (StringUtil.isEmptyString(newPassword)) {
            VelritoLog.e(TAG, "newPassword is null !");
        } else {
            VelritoUserPasswordModifyRunnable userPasswordModifyRunnable = new VelritoUserPasswordModifyRunnable(
                    newPassword, aVelritoTaskUser, aVelritoCallBackListener);
            executorService.execute(userPasswordModifyRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * 忘记密码
     *
     * @para context 应用的Context对象
     * @para aVelritoTaskUser VelritoTaskUser对象
     * @para aVelritoCallBackListener VelritoCallBackListener 监听函数
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */
    public static boolean velritoForgetPassword(Context aContext,
                                                VelritoTaskUser aVelritoTaskUser,
                                                VelritoCallBackListener aVelritoCallBackListener) {
        boolean rst = false;
        if (aContext == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (aVelritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getUserName())) {
            VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
        } else {
            VelritoForgetPasswordRunnable forgetPasswordRunnable = new VelritoForgetPasswordRunnable(
                    aVelritoTaskUser, aVelritoCallBackListener);
            executorService.execute(forgetPasswordRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * 会话检查
     *
     * @para context 应用的Context对象
     * @para aVelritoTaskUser VelritoTaskUser对象
     * @para aVelritoCallBackListener VelritoCallBackListener 监听函数
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */
    public static boolean velritoCheckSession(Context aContext,
                                              VelritoTaskUser aVelritoTaskUser,
                                              VelritoCallBackListener aVelritoCallBackListener) {

        boolean rst = false;
        if (aContext == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (aVelritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (aVelritoTaskUser.getUserid() == 0) {
            VelritoLog.e(TAG, "VelritoTaskUser.userid is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getSignature())) {
            VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
        } else if (StringUtil.isEmptyString(aVelritoTaskUser.getSessionid())) {
            VelritoLog.e(TAG, "VelritoTaskUser.sessionid is null !");
        } else {
            VelritoCheckSessionRunnable checkSessionRunnable = new VelritoCheckSessionRunnable(
                    aVelritoTaskUser, aVelritoCallBackListener);
            executorService.execute(checkSessionRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * 版本检查
     *
     * @para gamecode 游戏编码
     * @para signature 签名
     * @para versionCode 版本号
     * @para velritoCallBackListener VelritoCallBackListener 监听函数
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */

    public static boolean velritoCheckVersion(String gamecode, String signature, String versionCode, VelritoCallBackListener aVelritoCallBackListener) {

        boolean rst = false;
        // Only the listener is checked. gamecode, signature and versionCode reach the runnable as
        // given, including null or empty values.
        if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else {
            VelritoCheckVersionRunnable checkVersionRunnable = new VelritoCheckVersionRunnable(gamecode, signature, versionCode, aVelritoCallBackListener);
            executorService.execute(checkVersionRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * 获取语言
     *
     * @para gamecode 游戏编码
     * @para velritoCallBackListener VelritoCallBackListener 监听函数
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */

    public static boolean velritoGetLanguage(String gamecode, VelritoCallBackListener aVelritoCallBackListener) {

        boolean rst = false;
        // As with the version check, only the listener is checked, and gamecode is passed through
        // unchecked.
        if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else {
            VelritoGetLanguageRunnable getLanguageRunnable = new VelritoGetLanguageRunnable(gamecode, aVelritoCallBackListener);
            executorService.execute(getLanguageRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * 获取paylist
     *
     * @para gamecode 游戏编码
     * @para wireless wireless
     * @para velritoCallBackListener VelritoCallBackListener 监听函数
     * @return boolean true：可以 false:不能
     * @tag 接口方法
     */

    public static boolean velritoGetPaylist(String gamecode, String wireless, VelritoCallBackListener aVelritoCallBackListener) {

        boolean rst = false;
        // gamecode and wireless are not checked here. Only a null listener stops the request.
        if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else {
            VelritoPaylistRunnable getPaylistRunnable = new VelritoPaylistRunnable(gamecode, wireless, aVelritoCallBackListener);
            executorService.execute(getPaylistRunnable);
            rst = true;
        }
        return rst;


    }

    /**
     * 服务器信息
     *
     * @para uid userId
     * @para gameCode 游戏编码
     * @para serverCode serverCode
     * @para appkey appKey
     * @para signature 签名
     * @para sessionId sessionId
     * @para aVelritoCallBackListener VelritoCallBackListener 监听函数
     * @return boolean true：可以 false:不能
     * @deprecated
     */
    @Deprecated
    public static boolean velritoGameRole(String uid, String gameCode,
                                          String serverCode, String appkey, String signature,
                                          String sessionId,
                                          VelritoCallBackListener aVelritoCallBackListener) {
        boolean rst = false;
        // The string arguments are checked before the listener. uid is never checked and is
        // forwarded as given, even when it is empty.
        if (StringUtil.isEmptyString(gameCode)) {
            VelritoLog.e(TAG, "gameCode is null !");
        } else if (StringUtil.isEmptyString(serverCode)) {
            VelritoLog.e(TAG, "serverCode is null !");
        } else if (StringUtil.isEmptyString(appkey)) {
            VelritoLog.e(TAG, "appkey is null !");
        } else if (StringUtil.isEmptyString(signature)) {
            VelritoLog.e(TAG, "signature is null !");
        } else if (StringUtil.isEmptyString(sessionId)) {
            VelritoLog.e(TAG, "sessionId is null !");
        } else if (aVelritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else {
            VelritoGameRoleRunnable gameRoleRunnable = new VelritoGameRoleRunnable(
                    uid, gameCode, serverCode, appkey, signature, sessionId,
                    aVelritoCallBackListener);
            executorService.execute(gameRoleRunnable);
            rst = true;
        }
        return rst;
    }

    /**
     * A single shared Toast is reused, so a new message replaces the text on screen instead of
     * queuing another toast. The Toast keeps the application context of the first call's context;
     * later contexts don't matter.
     */
    public static void showToast(Context context, CharSequence messageStr) {
        // The first non-null context decides which application context the Toast keeps. A null
        // context on that first call fails with NullPointerException at getApplicationContext.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), messageStr, Toast.LENGTH_SHORT);
        } else {
            toast.setText(messageStr);
        }
        // show is called in both branches, so a repeated message is shown again even when its text
        // has not changed.
        toast.show();
    }


    public static void setLanguage(Context context) {
        // The configuration comes from the context's resources, so the result reflects that
        // context's current locale when this runs.
        Configuration config = context.getResources().getConfiguration();
        // The language and country codes are joined with a hyphen. For example, language "fr" and
        // country "CA" give "fr-CA". A locale with no country gives a trailing hyphen, such as
        // "fr-".
        language = config.locale.getLanguage() + "-" + config.locale.getCountry();

    }
}
