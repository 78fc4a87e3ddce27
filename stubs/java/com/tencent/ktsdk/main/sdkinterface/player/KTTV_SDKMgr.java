// Stand-in for the Tencent video SDK (com.tencent.ktsdk, not served): the player part of the SDK.
package com.tencent.ktsdk.main.sdkinterface.player;

public class KTTV_SDKMgr {
    private final KTTV_IAdConfig adConfig = new KTTV_IAdConfig() {
        @Override
        public void setEnableVipCountdown(boolean enable) {
        }
    };
    private final KTTV_IProxyFactory proxyFactory = new StandInProxyFactory();

    public KTTV_IAdConfig getAdConfig() {
        return adConfig;
    }

    public KTTV_IProxyFactory getProxyFactory() {
        return proxyFactory;
    }
}
