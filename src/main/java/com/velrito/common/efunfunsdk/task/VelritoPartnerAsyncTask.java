/*
 * Logs in through a partner. The constructor records the user data, callback and partner-login
 * type on the base task, and doInBackground sends the game code, user name, signature and
 * registration source to the login service.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoPartnerAsyncTask extends VelritoAsyncTask {

	
	public VelritoPartnerAsyncTask(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener){
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		super.setType(VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE);
	}
	
	@Override
	protected String doInBackground(String... params) {
		String gameCode		=	super.getVelritoTaskUser().getGameCode();
		String userName		=	super.getVelritoTaskUser().getUserName();
		String signature	=	super.getVelritoTaskUser().getSignature();
		String regFrom		=	super.getVelritoTaskUser().getRegFrom();
		// The service reply becomes the task result as it is, and params are ignored.
		return VelritoLoginServiceImpl.getServiceInstance().partnerLogin(gameCode, userName, signature, regFrom);
	}

}
