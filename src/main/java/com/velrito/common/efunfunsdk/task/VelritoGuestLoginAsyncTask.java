/*
 * Guest login as an AsyncTask. doInBackground reads the game code and machine id from the task
 * user and returns the service's raw reply, which the base class then delivers to the listener
 * under the guest-login type. Any params passed to execute are ignored.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoGuestLoginAsyncTask extends VelritoAsyncTask {

	
	public VelritoGuestLoginAsyncTask(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener){
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		super.setType(VelritoConfig.VELRITO_GUEST_LOGIN_TYPE);
	}
	
	@Override
	protected String doInBackground(String... params) {
		String gameCode		=	super.getVelritoTaskUser().getGameCode();
		String machineId	=	super.getVelritoTaskUser().getMachineId();
		return VelritoLoginServiceImpl.getServiceInstance().guestLogin(gameCode, machineId);
	}

}
