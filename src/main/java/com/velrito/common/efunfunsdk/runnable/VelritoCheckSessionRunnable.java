/*
 * Checks a stored session against the server. It reads user id, session id, signature and game
 * code from the task user set in the constructor. Then it calls the shared login service and
 * passes the raw reply, tagged as a session check, to the listener. run calls the service on
 * whatever thread runs it, and a task user must be set before run.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * @ClassName: VelritoCheckSessionRunnable
 * @Description: 检查session
*/
public class VelritoCheckSessionRunnable extends VelritoRunnable {

    /**
     * The type lets a listener shared by several runnables tell a session-check reply apart.
     */
    public VelritoCheckSessionRunnable(VelritoTaskUser velritoTaskUser,
                                       VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_CHECK_SESSION_TYPE);
    }

    @Override
    public void run() {
        // All four values are read when run starts, so changes to the task user after that do not
        // affect this request.
        long userid = super.getVelritoTaskUser().getUserid();
        String sessionid = super.getVelritoTaskUser().getSessionid();
        String signature = super.getVelritoTaskUser().getSignature();
        String gamecode = super.getVelritoTaskUser().getGameCode();

        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .checkSession(userid, gamecode, sessionid,signature);
        
        // With no listener the reply is dropped; the request has still been sent.
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }

}
