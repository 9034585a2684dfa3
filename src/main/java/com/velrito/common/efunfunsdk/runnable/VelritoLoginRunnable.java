/*
 * Logs a user in with the game code, user name, password and signature from the task user. It
 * calls the shared login service and delivers the raw reply to the listener, tagged as a login.
 * Parsing is left to the listener, and the request runs on the calling thread.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * @ClassName: VelritoLoginRunnable
 * @Description: 用户登录
*/
public class VelritoLoginRunnable extends VelritoRunnable {

    /**
     * The type marks a login reply for the shared callback.
     */
    public VelritoLoginRunnable(VelritoTaskUser velritoTaskUser,
                                VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_LOGIN_TYPE);
    }

    @Override
    public void run() {
        // Reads the same four fields as the register runnable; only the service method and the
        // type differ.
        String gamecode = super.getVelritoTaskUser().getGameCode();
        String username = super.getVelritoTaskUser().getUserName();
        String password = super.getVelritoTaskUser().getPassword();
        String signature = super.getVelritoTaskUser().getSignature();
        
        // The blocking service call returns the server reply as a String, which is forwarded
        // unchanged.
        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .userLogin(gamecode, username, password, signature);
        
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
