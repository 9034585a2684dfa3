/*
 * Asks the login service for the role on one game server and reports the raw reply to the listener
 * under the role type. The six values captured by the constructor are passed on unchanged. This
 * runnable keeps its own fields and never sets a task user, so getVelritoTaskUser returns null for
 * it.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

/**
 * @ClassName: VelritoGameRoleRunnable
 * @Description: 游戏角色
*/
public class VelritoGameRoleRunnable extends VelritoRunnable {
    private String uid;
    private String gameCode;
    private String serverCode;
    private String appkey;
    private String signature;
    private String sessionId;

    public VelritoGameRoleRunnable(String uid, String gameCode, String serverCode, String appkey,
                                   String signature, String sessionId,
                                   VelritoCallBackListener callBackListener) {
        this.uid = uid;
        this.gameCode = gameCode;
        this.serverCode = serverCode;
        this.appkey = appkey;
        this.signature = signature;
        this.sessionId = sessionId;
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_ROLE_TYPE);
    }

    @Override
    public void run() {
        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .getRole(uid, gameCode, serverCode, appkey, signature, sessionId);

        // The request has already completed by this point, so a null listener only means the reply
        // is discarded.
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
