package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoGuestLoginAsyncTask extends VelritoAsyncTask {

	
	public VelritoGuestLoginAsyncTask(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener){
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		super.setType(3);
	}
	
	@Override
	protected String doInBackground(String... params) {
		String gameCode		=	super.getVelritoTaskUser().getGameCode();
		String machineId	=	super.getVelritoTaskUser().getMachineId();
		return VelritoLoginServiceImpl.getServiceInstance().guestLogin(gameCode, machineId);
	}

}
