/*
 * Binds a guest account to a user name and password. The constructor records the user data,
 * callback and guest-bind type on the base task, and doInBackground forwards the user's fields to
 * the login service.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoGuestBindAsyncTask extends VelritoAsyncTask {

	
	public VelritoGuestBindAsyncTask(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener){
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		super.setType(VelritoConfig.VELRITO_GUEST_BIND_TYPE);
	}
	
	@Override
	protected String doInBackground(String... params) {
		long userId			=	super.getVelritoTaskUser().getUserid();
		String gameCode		=	super.getVelritoTaskUser().getGameCode();
		String machineId	=	super.getVelritoTaskUser().getMachineId();
		String userName		=	super.getVelritoTaskUser().getUserName();
		String password		=	super.getVelritoTaskUser().getPassword();
		String appkey		=	super.getVelritoTaskUser().getAppkey();
		String signature	=	super.getVelritoTaskUser().getSignature();
		// The app key is passed as the service's key argument, and the params array is unused, so
		// every input comes from the task user.
		return VelritoLoginServiceImpl.getServiceInstance().guestBind(userId, gameCode, userName, password, signature, machineId, appkey);
	}

}
