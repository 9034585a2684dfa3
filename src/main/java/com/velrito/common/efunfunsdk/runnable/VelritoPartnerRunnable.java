/*
 * Logs in a user who came through a partner channel, with no password sent. The game code, user
 * name, signature and registration source come from the task user. The raw reply is reported to
 * the listener under the partner-login type, on the thread that runs this.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * @ClassName: VelritoPartnerRunnable
 * @Description: 渠道合作方登录
*/
public class VelritoPartnerRunnable extends VelritoRunnable {

    /**
     * The type marks a partner-login reply.
     */
    public VelritoPartnerRunnable(VelritoTaskUser velritoTaskUser,
                                  VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE);
    }

    @Override
    public void run() {
        String gamecode = super.getVelritoTaskUser().getGameCode();
        String username = super.getVelritoTaskUser().getUserName();
        String signature = super.getVelritoTaskUser().getSignature();
        // regFrom is the only field here that the plain login does not send; it goes last in the
        // service call.
        String regfrom = super.getVelritoTaskUser().getRegFrom();

        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .partnerLogin(gamecode, username, signature, regfrom);

        // A null listener drops the reply after the request has been made.
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
