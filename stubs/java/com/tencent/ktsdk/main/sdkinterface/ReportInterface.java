// Stand-in for the Tencent KTSDK report object (com.tencent.ktsdk, not served): MTA reports are
// dropped.
package com.tencent.ktsdk.main.sdkinterface;

public class ReportInterface {
    public void mtaReport(String data) {
    }
}
