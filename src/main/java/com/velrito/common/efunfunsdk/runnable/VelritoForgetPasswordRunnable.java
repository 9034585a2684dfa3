/*
 * Sends a forgotten-password request for the task user's name on whatever thread calls run, then
 * hands the raw reply to the listener under the forget-password type. The constructor's task user
 * must be non-null, because run reads it directly.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * @ClassName: VelritoForgetPasswordRunnable
 * @Description: 忘记密码
*/
public class VelritoForgetPasswordRunnable extends VelritoRunnable {

    public VelritoForgetPasswordRunnable(VelritoTaskUser velritoTaskUser,
                                         VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_FORGET_PASSWORD_TYPE);
    }

    @Override
    public void run() {
        // User names are e-mails, so the one address collected is both the name and the mail.
        String username = super.getVelritoTaskUser().getUserName();

        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .forgetPassword(username, username);

        // With no listener the request still goes out, and its reply is dropped.
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
