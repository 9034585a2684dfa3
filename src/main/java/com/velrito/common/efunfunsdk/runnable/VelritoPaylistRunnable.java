package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

/**
 * Like the language runnable, it does not extend VelritoRunnable, so run passes its type
 * itself. The reply reaches the listener unparsed.
 */
public class VelritoPaylistRunnable implements Runnable {
	private String gamecode;
	private String wireless;
	private VelritoCallBackListener listener;
	public VelritoPaylistRunnable(String gamecode, String wireless, VelritoCallBackListener listener) {
		this.gamecode = gamecode;
		this.wireless = wireless;
		this.listener = listener;
	}

	@Override
	public void run() {
		String rs = VelritoLoginServiceImpl.getServiceInstance().getPayList(gamecode,wireless);
		if(listener != null){
			listener.onCallback(VelritoConfig.VELRITO_PAYLIST_TYPE, rs);
		}
	}

}
