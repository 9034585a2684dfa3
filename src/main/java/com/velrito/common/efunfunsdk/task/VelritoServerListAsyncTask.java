/*
 * Fetches the server list for a game. The constructor stores the user data, callback and
 * server-list type, and doInBackground passes game code, signature and site code to the login
 * service.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoServerListAsyncTask extends VelritoAsyncTask {

	
	public VelritoServerListAsyncTask(VelritoTaskUser velritoTaskUser , VelritoCallBackListener callBackListener){
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		super.setType(VelritoConfig.VELRITO_SERVER_TYPE);
	}
	
	@Override
	protected String doInBackground(String... params) {
		String gameCode			=	super.getVelritoTaskUser().getGameCode();
		String signature		=	super.getVelritoTaskUser().getSignature();
		String sitecode			=	super.getVelritoTaskUser().getSitecode();
		
		// A null or blank site code makes the service fall back to the request without a site
		// code.
		return VelritoLoginServiceImpl.getServiceInstance().requestServerList(gameCode, signature, sitecode);
	}

}
