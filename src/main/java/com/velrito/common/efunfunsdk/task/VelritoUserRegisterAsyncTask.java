/*
 * Registers a new account. The constructor records the user data, callback and register type on
 * the base task, and doInBackground forwards game code, user name, password and signature to the
 * login service.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoUserRegisterAsyncTask extends VelritoAsyncTask {

	
	public VelritoUserRegisterAsyncTask(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener){
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		super.setType(VelritoConfig.VELRITO_REGISTER_TYPE);
	}
	
	@Override
	protected String doInBackground(String... params) {
		String gameCode		=	super.getVelritoTaskUser().getGameCode();
		String userName		=	super.getVelritoTaskUser().getUserName();
		String password		=	super.getVelritoTaskUser().getPassword();
		String signature	=	super.getVelritoTaskUser().getSignature();
		
		// The service Base64-encodes the password before sending it, and if encoding throws, an
		// empty string is sent instead.
		return VelritoLoginServiceImpl.getServiceInstance().userRegister(gameCode, userName, password, signature);
	}

}
