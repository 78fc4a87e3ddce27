// Stand-in for the Tencent KTSDK entry (com.tencent.ktsdk, not served): the VIP-charge object, the
// player part (KTTV_SDKMgr, made by initPlayerSdk), the preload object and the MTA report object the
// app calls; reports go nowhere. The device GUID is made once per run
// (the app needs a non-empty one); the plug-in upgrade QUA is empty.
package com.tencent.ktsdk.main;

import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.UUID;

public class TvTencentSdk {

    private static final TvTencentSdk INSTANCE = new TvTencentSdk();

    private final VipChargeInterface vipCharge = new VipChargeInterface();
    private final ReportInterface report = new ReportInterface();
    private final PreloadInterface preload = new PreloadInterface();
    private KTTV_SDKMgr playerObj;
    private final String guid = UUID.randomUUID().toString().replace("-", "");

    public static TvTencentSdk getInstance() {
        return INSTANCE;
    }

    public VipChargeInterface getVipChargeObj() {
        return vipCharge;
    }

    /**
     * Makes the player part on first call.
     */
    public synchronized void initPlayerSdk() {
        if (playerObj == null) {
            playerObj = new KTTV_SDKMgr();
        }
    }

    public KTTV_SDKMgr getPlayerObj() {
        return playerObj;
    }

    public PreloadInterface getPreloadObj() {
        return preload;
    }

    public ReportInterface getReportObj() {
        return report;
    }

    public String getGuid() {
        return guid;
    }

    public String getPluginUpgradeQua() {
        return "";
    }
}
