/*
 * Performs a guest login with the task user's game code and machine id and reports the raw reply
 * to the listener under the guest-login type. It sends the same request as
 * VelritoGuestLoginAsyncTask, but on the thread that executes run rather than through AsyncTask,
 * so the listener is also called on that thread.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * @ClassName: VelritoGuestLoginRunnable
 * @Description: 游客登录
*/
public class VelritoGuestLoginRunnable extends VelritoRunnable {

    public VelritoGuestLoginRunnable(VelritoTaskUser velritoTaskUser,
                                     VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_GUEST_LOGIN_TYPE);
    }

    @Override
    public void run() {
        String gamecode = super.getVelritoTaskUser().getGameCode();
        String machineId = super.getVelritoTaskUser().getMachineId();

        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .guestLogin(gamecode, machineId);

        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
