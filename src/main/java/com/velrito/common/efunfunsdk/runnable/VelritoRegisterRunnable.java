package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * @ClassName: VelritoRegisterRunnable
 * @Description: 用户注册
*/
public class VelritoRegisterRunnable extends VelritoRunnable {

    /**
     * Type 2 separates a registration reply from a login reply (type 1); both are built from the
     * same four task-user fields.
     */
    public VelritoRegisterRunnable(VelritoTaskUser velritoTaskUser,
                                   VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(2);
    }

    @Override
    public void run() {
        String gamecode = super.getVelritoTaskUser().getGameCode();
        String username = super.getVelritoTaskUser().getUserName();
        String password = super.getVelritoTaskUser().getPassword();
        String signature = super.getVelritoTaskUser().getSignature();
        
        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .userRegister(gamecode, username, password, signature);
        
        // The listener is called on whatever thread runs this runnable.
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
