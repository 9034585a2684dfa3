/*
 * Turns a guest account into a named one. It takes the guest's user id, machine id and key from
 * the task user, plus the user name and password that become the new credentials. The raw server
 * reply goes to the listener, tagged as a guest bind. The call blocks the thread that runs it.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * @ClassName: VelritoGuestBindRunnable
 * @Description: 游客绑定
*/
public class VelritoGuestBindRunnable extends VelritoRunnable {

    /**
     * The type marks a guest-bind reply for the shared callback.
     */
    public VelritoGuestBindRunnable(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener) {
        super.setVelritoTaskUser(velritoTaskUser);
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_GUEST_BIND_TYPE);
    }

    @Override
    public void run() {
        // Each value comes from the task user at run time; the user name and password given here
        // become newUserName and newPassword in the service call.
        long userid = super.getVelritoTaskUser().getUserid();
        String gamecode = super.getVelritoTaskUser().getGameCode();
        String machineId = super.getVelritoTaskUser().getMachineId();
        String username = super.getVelritoTaskUser().getUserName();
        String password = super.getVelritoTaskUser().getPassword();
        String key = super.getVelritoTaskUser().getKey();
        String signature = super.getVelritoTaskUser().getSignature();

        // The argument order follows the interface: signature comes before machineId and key, not
        // in the order the values were read above.
        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .guestBind(userid, gamecode, username, password, signature ,machineId, key);

        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
