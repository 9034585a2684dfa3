package com.velrito.efunfunplatformsdk.lw.listener;

public interface VelritoShareCallback {

    /**
     * 分享回调
     *
     * @param result callback信息
     */
    public void callback(String result);
}
