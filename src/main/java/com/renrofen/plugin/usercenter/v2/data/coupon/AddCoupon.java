/*
 * Data holder for the pay server's answer to binding a coupon code. Msg supplies errorCode and
 * errorMessage, and the response holds one voucher with its face amount and the end of its
 * validity.
 */
package com.renrofen.plugin.usercenter.v2.data.coupon;

import com.renrofen.plugin.usercenter.v2.data.ticket.MsgResponse;

/**
 * Answer to binding a coupon code: the coupon bound.
 */
public class AddCoupon extends MsgResponse<AddCoupon.ResponseBean> {

    /**
     * Payload under response; voucher stays null until it is set.
     */
    public static class ResponseBean {

        private VoucherBean voucher;

        public VoucherBean getVoucher() {
            return voucher;
        }

        public void setVoucher(VoucherBean voucher) {
            this.voucher = voucher;
        }

        /**
         * The bound coupon: faceAmt is a whole number, and validEndTime is kept as the server's
         * text without being parsed here.
         */
        public static class VoucherBean {

            private int faceAmt;
            private String validEndTime;

            public int getFaceAmt() {
                return faceAmt;
            }

            public void setFaceAmt(int faceAmt) {
                this.faceAmt = faceAmt;
            }

            public String getValidEndTime() {
                return validEndTime;
            }

            public void setValidEndTime(String validEndTime) {
                this.validEndTime = validEndTime;
            }
        }
    }
}
