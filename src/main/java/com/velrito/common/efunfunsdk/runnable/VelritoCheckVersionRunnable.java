package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

/**
 * Asks the service whether versionCode is current and reports the reply under
 * VELRITO_CHECK_VERSION_TYPE. Values are fixed at construction, so one instance checks one version.
 */
public class VelritoCheckVersionRunnable extends VelritoRunnable {
    private String gamecode;
    private String signature;
    private String versionCode;

    public VelritoCheckVersionRunnable(String gamecode, String signature, String versionCode, VelritoCallBackListener callBackListener) {
        this.gamecode = gamecode;
        this.signature = signature;
        this.versionCode = versionCode;
        super.setCallBackListener(callBackListener);
        super.setType(VelritoConfig.VELRITO_CHECK_VERSION_TYPE);
    }

    @Override
    public void run() {

        String resultStr = VelritoLoginServiceImpl.getServiceInstance()
                .checkVersion(gamecode, signature, versionCode);

        if (super.getCallBackListener() != null) {
            super.getCallBackListener().onCallback(super.getType(), resultStr);
        }
    }
}
