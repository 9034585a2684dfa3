package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * A request run on VelritoSDK's executor: it holds the task user it reads, the listener that gets
 * the reply and the type the reply is reported under.
 */
public abstract class VelritoRunnable implements Runnable {

	private VelritoTaskUser velritoTaskUser;
	private VelritoCallBackListener callBackListener;
	private int type;

	public VelritoTaskUser getVelritoTaskUser() {
		return velritoTaskUser;
	}

	public void setVelritoTaskUser(VelritoTaskUser velritoTaskUser) {
		this.velritoTaskUser = velritoTaskUser;
	}

	public VelritoCallBackListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(VelritoCallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
