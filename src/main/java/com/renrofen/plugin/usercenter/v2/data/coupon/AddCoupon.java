package com.renrofen.plugin.usercenter.v2.data.coupon;

/**
 * Answer to binding a coupon code: the coupon bound.
 */
public class AddCoupon {

    private int errorCode;
    private String errorMessage;
    private ResponseBean response;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {

        private VoucherBean voucher;

        public VoucherBean getVoucher() {
            return voucher;
        }

        public void setVoucher(VoucherBean voucher) {
            this.voucher = voucher;
        }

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
