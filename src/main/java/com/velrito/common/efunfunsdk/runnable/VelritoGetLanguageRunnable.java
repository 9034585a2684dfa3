/*
 * Fetches language data for one game code through the shared login service and hands the raw reply
 * to the listener, tagged with VELRITO_GET_LANGUAGE_TYPE.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

/**
 * Implements Runnable directly instead of extending VelritoRunnable, so run passes its type
 * itself.
 */
public class VelritoGetLanguageRunnable implements Runnable{
	private String gamecode;
	private VelritoCallBackListener listener;
	/**
	 * The game code is fixed here, so each instance asks for one game's language data.
	 */
	public VelritoGetLanguageRunnable(String gc, VelritoCallBackListener listener){
		gamecode = gc;
		this.listener = listener;
	}

	@Override
	public void run() {
		String rs = VelritoLoginServiceImpl.getServiceInstance().getLanguage(gamecode);
		// A null listener means the reply is fetched and then discarded.
		if(listener != null){
			listener.onCallback(VelritoConfig.VELRITO_GET_LANGUAGE_TYPE, rs);
		}
	}

}
