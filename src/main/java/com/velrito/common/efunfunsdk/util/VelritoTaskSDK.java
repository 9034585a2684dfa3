/*
 * Every public method here runs the same kind of if/else-if chain over its arguments and the
 * VelritoTaskUser fields, and writes any error to VelritoLog under TAG. The last branch builds a
 * task from the same user object and listener and starts it. Each method needs a different set of
 * fields, so the same VelritoTaskUser can pass one call and fail another. Login goes to a static
 * thread pool shared by every caller in the process. The other calls each build a new
 * VelritoAsyncTask subclass and call execute() on it. The class keeps no per-call state.
 */
package com.velrito.common.efunfunsdk.util;

import android.content.Context;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.runnable.VelritoLoginRunnable;
import com.velrito.common.efunfunsdk.task.VelritoAsyncTask;
import com.velrito.common.efunfunsdk.task.VelritoGuestBindAsyncTask;
import com.velrito.common.efunfunsdk.task.VelritoGuestLoginAsyncTask;
import com.velrito.common.efunfunsdk.task.VelritoPartnerAsyncTask;
import com.velrito.common.efunfunsdk.task.VelritoServerListAsyncTask;
import com.velrito.common.efunfunsdk.task.VelritoUserRegisterAsyncTask;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static entry points that each check an VelritoTaskUser and start one network task. Each returns
 * true only when that task was started. Checks run in order and only the first failing one is
 * logged.
 */
public class VelritoTaskSDK {
    /**
     * Used as the log tag for every error message in this class.
     */
    private static final String TAG = "VelritoSDK";
    /**
     * With ThreadPoolExecutor, a task waits here only while both core threads are busy. Threads
     * beyond the core are created only once these 10 slots are full.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);// 缓冲队列
    private static ThreadFactory threadFactory = new ThreadFactory() {
        // The atomic counter gives each new thread its own number even if the pool creates two
        // threads at once, so names run "myThreadPool thread:0", then ":1", and so on.
        private final AtomicInteger integer = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:"
                    + integer.getAndIncrement());
        }
    };
    /**
     * Runs 2 core threads and at most 10 in total; threads beyond the core end after 1000 seconds
     * idle. Once 10 threads are busy and 10 tasks are queued, a 21st pending login makes execute
     * throw RejectedExecutionException, which reaches the caller of velritoLogin.
     */
    private static ExecutorService threadPool = new ThreadPoolExecutor(2, 10,
            1000, TimeUnit.SECONDS, workQueue, threadFactory);

    /**
     * 关闭构造函数
     */
    private VelritoTaskSDK() {
    }

    /**
     * 登陆接口
     *
     * @param context                  环境
     * @param velritoTaskUser          传入的gamecode,signature,appkey,userName,password
     * @param velritoCallBackListener
     */
    public static boolean velritoLogin(Context context, VelritoTaskUser velritoTaskUser,
                                       VelritoCallBackListener velritoCallBackListener) {
        // Login is the only call here that runs on threadPool; the others start their own
        // VelritoAsyncTask. It requires gameCode, signature and appkey before looking at the
        // account fields.
        boolean result = false;
        // Only the first failed check is logged. For example, with a null listener and an empty
        // gameCode, only "VelritoCallBackListener is null !" appears.
        if (context == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (velritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (velritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getSignature())) {
            VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getAppkey())) {
            VelritoLog.e(TAG, "VelritoTaskUser.appKey is null !");
        } else if (VelritoSDKUtil.checkNetworkState(context)
                && !StringUtil.isEmptyString(velritoTaskUser.getUserName())
                && !StringUtil.isEmptyString(velritoTaskUser.getPassword())
                && VelritoSDKUtil.validatePassword(velritoTaskUser.getPassword())
                ) {
            // This branch is reached only when checkNetworkState passes, userName and password are
            // non-empty, and validatePassword accepts the password. If any of these fails, no
            // branch here logs anything and the method returns false. The && chain stops at the
            // first false, so validatePassword never receives an empty password.
            VelritoLoginRunnable velritoLoginRunnable = new VelritoLoginRunnable(
                    velritoTaskUser, velritoCallBackListener);
            threadPool.execute(velritoLoginRunnable);
            // This is set only after execute returns without throwing. True means the runnable was
            // handed to the pool, not that the login succeeded.
            result = true;
        }
        return result;
    }

    /**
     * 注册接口
     *
     * @param context                  环境
     * @param velritoTaskUser          传入的gamecode,signature,appkey,userName,password
     * @param velritoCallBackListener
     */
    public static boolean velritoRegister(Context context,
                                          VelritoTaskUser velritoTaskUser,
                                          VelritoCallBackListener velritoCallBackListener) {
        // The checks match velritoLogin up to appkey. The final condition also needs userName to
        // pass validateEmail.
        boolean result = false;
        if (context == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (velritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (velritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getSignature())) {
            VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getAppkey())) {
            VelritoLog.e(TAG, "VelritoTaskUser.appKey is null !");
        } else if (VelritoSDKUtil.checkNetworkState(context)
                && !StringUtil.isEmptyString(velritoTaskUser.getUserName())
                && !StringUtil.isEmptyString(velritoTaskUser.getPassword())
                && VelritoSDKUtil.validateEmail(velritoTaskUser.getUserName())
                && VelritoSDKUtil.validatePassword(velritoTaskUser.getPassword())) {
            // This is reached only when the network check, both emptiness checks, validateEmail
            // and validatePassword all pass. If any of them fails, this method logs nothing itself
            // and returns false.
            VelritoAsyncTask velritoUserRegisterAsyncTask = new VelritoUserRegisterAsyncTask(
                    velritoTaskUser, velritoCallBackListener);
            // execute() starts the task and returns at once, so the true that follows means the
            // task was started, not that it finished.
            velritoUserRegisterAsyncTask.execute();
            result = true;
        }
        return result;
    }

    /**
     * 游客绑定接口
     *
     * @param context
     * @param velritoTaskUser
     * @param velritoCallBackListener
     */

    public static boolean velritoGuestBind(Context context, VelritoTaskUser velritoTaskUser,
                                           VelritoCallBackListener velritoCallBackListener) {
        // Requires gameCode and machineId instead of signature and appkey. The userName and
        // password rules match velritoRegister.
        boolean result = false;
        // Here context is read only by checkNetworkState in the final condition.
        if (velritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (velritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getMachineId())) {
            VelritoLog.e(TAG, "VelritoTaskUser.machineId is null !");
        } else if (VelritoSDKUtil.checkNetworkState(context)
                && !StringUtil.isEmptyString(velritoTaskUser.getUserName())
                && !StringUtil.isEmptyString(velritoTaskUser.getPassword())
                && VelritoSDKUtil.validateEmail(velritoTaskUser.getUserName())
                && VelritoSDKUtil.validatePassword(velritoTaskUser.getPassword())) {
            // The final condition has the same five parts as in velritoRegister. If any of them
            // fails, this method returns false without logging.
            VelritoAsyncTask velritoGuestBindAsyncTask = new VelritoGuestBindAsyncTask(
                    velritoTaskUser, velritoCallBackListener);
            velritoGuestBindAsyncTask.execute();
            result = true;
        }
        return result;
    }

    /**
     * 游客登陆接口
     *
     * @param context
     * @param velritoTaskUser
     * @param velritoCallBackListener
     */

    public static boolean velritoGuestLogin(Context context, VelritoTaskUser velritoTaskUser,
                                            VelritoCallBackListener velritoCallBackListener) {
        // This call has no network, userName or password checks. Any user with non-empty gameCode
        // and machineId starts the task, for example one built with VelritoTaskUser(gameCode,
        // machineId).
        boolean result = false;
        if (context == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (velritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (velritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getMachineId())) {
            VelritoLog.e(TAG, "VelritoTaskUser.machineId is null !");
        } else {
            // Every check passed, so this final else always starts a task and returns true.
            VelritoAsyncTask velritoGuestLoginAsyncTask = new VelritoGuestLoginAsyncTask(
                    velritoTaskUser, velritoCallBackListener);
            velritoGuestLoginAsyncTask.execute();
            result = true;
        }
        return result;
    }

    /**
     * 伙伴登陆配置接口
     *
     * @param context
     * @param velritoTaskUser
     * @param velritoCallBackListener
     */

    public static boolean velritoPartnerLogin(Context context, VelritoTaskUser velritoTaskUser,
                                              VelritoCallBackListener velritoCallBackListener) {
        // This call needs userName, appkey, signature and regFrom, but not a password or a network
        // check. userName is checked before appkey and signature, so if all three are empty only
        // the userName message is logged.
        boolean result = false;
        if (context == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (velritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (velritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getUserName())) {
            VelritoLog.e(TAG, "VelritoTaskUser.userName is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getAppkey())) {
            VelritoLog.e(TAG, "VelritoTaskUser.appkey is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getSignature())) {
            VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
        }else if (StringUtil.isEmptyString(velritoTaskUser.getRegFrom())) {
    		 VelritoLog.e(TAG, "VelritoTaskUser.regFrom is null !");
    	} else {
            // The task is reached only after regFrom is checked. regFrom is set only through
            // setRegFrom.
            VelritoAsyncTask velritoPartnerAsyncTask = new VelritoPartnerAsyncTask(
                    velritoTaskUser, velritoCallBackListener);
            velritoPartnerAsyncTask.execute();
            result = true;
        }
        return result;
    }

    /**
     * 服务器列表接口
     *
     * @param context
     * @param velritoTaskUser
     * @param velritoCallBackListener
     */

    public static boolean velritoServerList(Context context, VelritoTaskUser velritoTaskUser,
                                            VelritoCallBackListener velritoCallBackListener) {
        // These are the same first six checks as velritoLogin. Account fields and network state
        // are not looked at here.
        boolean result = false;
        if (context == null) {
            VelritoLog.e(TAG, "Context is null !");
        } else if (velritoTaskUser == null) {
            VelritoLog.e(TAG, "VelritoTaskUser is null !");
        } else if (velritoCallBackListener == null) {
            VelritoLog.e(TAG, "VelritoCallBackListener is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getGameCode())) {
            VelritoLog.e(TAG, "VelritoTaskUser.gameCode is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getSignature())) {
            VelritoLog.e(TAG, "VelritoTaskUser.signature is null !");
        } else if (StringUtil.isEmptyString(velritoTaskUser.getAppkey())) {
            VelritoLog.e(TAG, "VelritoTaskUser.appkey is null !");
        } else {
            // Once gameCode, signature and appkey are present, the task always starts and true is
            // returned.
            VelritoAsyncTask velritoServerListAsyncTask = new VelritoServerListAsyncTask(
                    velritoTaskUser, velritoCallBackListener);
            velritoServerListAsyncTask.execute();
            result = true;
        }
        return result;
    }


}
