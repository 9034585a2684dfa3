/*
 * Requests the game's server list using the game code, signature and site code from the task user.
 * It calls the three-argument requestServerList on the shared service and passes the raw reply to
 * the listener under the server-list type, on the calling thread.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * 
 * @ClassName: VelritoServerListRunnable
 * @Description: 游戏服务器列表
 * 
 *
 */
public class VelritoServerListRunnable extends VelritoRunnable {

    public VelritoServerListRunnable(VelritoTaskUser velritoTaskUser, 
            VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        // The type marks a server-list reply.
        super.setType(VelritoConfig.VELRITO_SERVER_TYPE);
    }

    @Override
    public void run() {
        String gamecode = super.getVelritoTaskUser().getGameCode();
        String signature = super.getVelritoTaskUser().getSignature();

        // Using the site code selects the three-argument overload; the two-argument form without
        // it is not used here.
        String sitecode = super.getVelritoTaskUser().getSitecode();
        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .requestServerList(gamecode, signature ,sitecode);

        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
