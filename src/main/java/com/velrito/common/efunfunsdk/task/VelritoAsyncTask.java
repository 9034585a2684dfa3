package com.velrito.common.efunfunsdk.task;

import android.os.AsyncTask;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * A request run as an AsyncTask: doInBackground asks the server, and the reply reaches the
 * listener on the main thread under the task's type.
 */
public abstract class VelritoAsyncTask extends AsyncTask<String, Void, String> {

	private VelritoTaskUser velritoTaskUser;
	private VelritoCallBackListener callBackListener;
	private int type;

	@Override
	protected void onPostExecute(String result) {
		if (callBackListener != null) {
			callBackListener.onCallback(type, result);
		}
	}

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
