package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;

/**
 * Like the language runnable, it does not extend VelritoRunnable, so code 13 is fixed in run. The
 * reply reaches the listener unparsed.
 */
public class VelritoPlylistRunnable implements Runnable {
	private String gamecode;
	private String wireless;
	private VelritoCallBackListener listener;
	public VelritoPlylistRunnable(String gamecode, String wireless, VelritoCallBackListener listener) {
		this.gamecode = gamecode;
		this.wireless = wireless;
		this.listener = listener;
	}

	@Override
	public void run() {
		String rs = VelritoLoginServiceImpl.getServiceInstance().getPayList(gamecode,wireless);
		if(listener != null){
			listener.onCallback(13, rs);
		}
	}

}
