// Stand-in for the Tencent KTSDK entry (com.tencent.ktsdk, not served): the VIP-charge object and
// the MTA report object the app calls; reports go nowhere.
package com.tencent.ktsdk.main;

import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

public class TvTencentSdk {

    private static final TvTencentSdk INSTANCE = new TvTencentSdk();

    private final VipChargeInterface vipCharge = new VipChargeInterface();
    private final ReportInterface report = new ReportInterface();

    public static TvTencentSdk getInstance() {
        return INSTANCE;
    }

    public VipChargeInterface getVipChargeObj() {
        return vipCharge;
    }

    public ReportInterface getReportObj() {
        return report;
    }
}
