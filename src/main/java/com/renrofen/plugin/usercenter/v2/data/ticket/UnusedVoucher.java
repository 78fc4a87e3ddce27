package com.renrofen.plugin.usercenter.v2.data.ticket;

/**
 * One row of the coupon list: amount (in fen), description, and the status or validity text.
 */
public class UnusedVoucher {

    private final int faceAmt;
    private final String memo;
    private final String statusDescValidEndTime;

    public UnusedVoucher(int faceAmt, String memo, String statusDescValidEndTime) {
        this.faceAmt = faceAmt;
        this.memo = memo;
        this.statusDescValidEndTime = statusDescValidEndTime;
    }

    public int getFaceAmt() {
        return faceAmt;
    }

    public String getMemo() {
        return memo;
    }

    public String getStatusDescValidEndTime() {
        return statusDescValidEndTime;
    }
}
