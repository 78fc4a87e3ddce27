/*
 * Pay-server answer listing the user's coupons. Msg supplies errorCode and errorMessage, and
 * response splits the coupons into two lists, unused and expired, that share one bean type. A
 * coupon-list row (UnusedVoucher) keeps only faceAmt, memo and a single status-or-validity text,
 * while this bean carries statusDesc, validStartTime and validEndTime apart.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

import java.util.List;

/**
 * The user's coupons: usable and expired ones.
 */
public class UnusedVouchers extends MsgResponse<UnusedVouchers.ResponseBean> {

    public static class ResponseBean {

        /**
         * Coupons still usable; null until set, so check it before iterating.
         */
        private List<VoucherBean> unusedVouchers;
        /**
         * Coupons already expired, in the same bean type as the usable ones; null until set.
         */
        private List<VoucherBean> expiredVouchers;

        public List<VoucherBean> getUnusedVouchers() {
            return unusedVouchers;
        }

        public void setUnusedVouchers(List<VoucherBean> unusedVouchers) {
            this.unusedVouchers = unusedVouchers;
        }

        public List<VoucherBean> getExpiredVouchers() {
            return expiredVouchers;
        }

        public void setExpiredVouchers(List<VoucherBean> expiredVouchers) {
            this.expiredVouchers = expiredVouchers;
        }

        /**
         * One coupon: faceAmt is a whole number, memo is its description, and the validity bounds
         * and statusDesc stay as the server's text, none of them parsed here.
         */
        public static class VoucherBean {

            private int faceAmt;
            private String memo;
            private String validStartTime;
            private String validEndTime;
            private String statusDesc;

            public int getFaceAmt() {
                return faceAmt;
            }

            public void setFaceAmt(int faceAmt) {
                this.faceAmt = faceAmt;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public String getValidStartTime() {
                return validStartTime;
            }

            public void setValidStartTime(String validStartTime) {
                this.validStartTime = validStartTime;
            }

            public String getValidEndTime() {
                return validEndTime;
            }

            public void setValidEndTime(String validEndTime) {
                this.validEndTime = validEndTime;
            }

            public String getStatusDesc() {
                return statusDesc;
            }

            public void setStatusDesc(String statusDesc) {
                this.statusDesc = statusDesc;
            }
        }
    }
}
