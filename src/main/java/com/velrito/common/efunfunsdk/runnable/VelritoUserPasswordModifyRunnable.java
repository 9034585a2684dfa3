/*
 * Changes a user's password. Everything but the new password comes from the task user: id, game
 * code, user name, current password, key and signature. The new password is given separately to
 * the constructor. The raw reply goes to the listener under the password-change type, on the
 * thread that runs this.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * 
 * @ClassName: VelritoUserPasswordModifyRunnable
 * @Description: 用户修改密码
 * 
 *
 */
public class VelritoUserPasswordModifyRunnable extends VelritoRunnable {

    /**
     * Held apart from the task user, whose password field is sent as the old password.
     */
    private String newPassword;

    public VelritoUserPasswordModifyRunnable(String newPassword, VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
        super();
        this.newPassword = newPassword;
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_PASSWORD_MODIFY_TYPE);
    }

    @Override
    public void run() {
        long userid = super.getVelritoTaskUser().getUserid();
        String gamecode = super.getVelritoTaskUser().getGameCode();
        String username = super.getVelritoTaskUser().getUserName();
        // The task user's stored password is taken as the old password to be replaced.
        String oldPassword = super.getVelritoTaskUser().getPassword();
        String key = super.getVelritoTaskUser().getKey();
        String signature = super.getVelritoTaskUser().getSignature();

        // Argument order follows the interface: old then new password, then signature, then key.
        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .userPasswordModify(userid, gamecode, username, oldPassword, newPassword ,signature, key);

        // The type marks a password-change reply for the listener.
        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
