// Stand-in for the Tencent video SDK (com.tencent.ktsdk, not served): the ad settings; the stand-in
// plays no Tencent ads, so they change nothing.
package com.tencent.ktsdk.main.sdkinterface.player;

public interface KTTV_IAdConfig {
    void setEnableVipCountdown(boolean enable);
}
