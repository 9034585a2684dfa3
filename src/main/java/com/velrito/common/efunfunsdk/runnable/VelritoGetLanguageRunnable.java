package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;

/**
 * Implements Runnable directly instead of extending VelritoRunnable, so its type code 12 is
 * hard-coded in run.
 */
public class VelritoGetLanguageRunnable implements Runnable{
	private String gamecode;
	private VelritoCallBackListener listener;
	public VelritoGetLanguageRunnable(String gc, VelritoCallBackListener listener){
		gamecode = gc;
		this.listener = listener;
	}

	@Override
	public void run() {
		String rs = VelritoLoginServiceImpl.getServiceInstance().getLanguage(gamecode);
		if(listener != null){
			listener.onCallback(12, rs);
		}
	}

}
