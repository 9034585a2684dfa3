/*
 * Registers a new account with game code, user name, password and signature from the task user. It
 * calls userRegister on the shared login service and forwards the raw reply to the listener under
 * VELRITO_REGISTER_TYPE. The service call blocks whatever thread runs it.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * @ClassName: VelritoRegisterRunnable
 * @Description: 用户注册
*/
public class VelritoRegisterRunnable extends VelritoRunnable {

    /**
     * The type separates a registration reply from a login reply; both are built from the
     * same four task-user fields.
     */
    public VelritoRegisterRunnable(VelritoTaskUser velritoTaskUser,
                                   VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_REGISTER_TYPE);
    }

    @Override
    public void run() {
        String gamecode = super.getVelritoTaskUser().getGameCode();
        String username = super.getVelritoTaskUser().getUserName();
        String password = super.getVelritoTaskUser().getPassword();
        String signature = super.getVelritoTaskUser().getSignature();
        
        // The same four values a login would send go to userRegister instead, so the reply's type
        // is the only thing that tells the two apart downstream.
        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .userRegister(gamecode, username, password, signature);
        
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
