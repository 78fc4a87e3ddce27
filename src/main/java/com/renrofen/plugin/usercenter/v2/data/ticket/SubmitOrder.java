/*
 * Pay-server answer to placing an order: Msg's errorCode tells whether it succeeded, and response
 * holds the order code, the pay QR address and that QR code's lifetime.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

/**
 * A placed order: its code and the pay QR code, valid for qrExpireTime seconds.
 */
public class SubmitOrder extends MsgResponse<SubmitOrder.ResponseBean> {

    public static class ResponseBean {

        private String code;
        private String qrCodeUrl;
        /**
         * Held as a long, unlike MZUrl's int expire_in; nothing here converts it to milliseconds.
         */
        private long qrExpireTime;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public void setQrCodeUrl(String qrCodeUrl) {
            this.qrCodeUrl = qrCodeUrl;
        }

        public long getQrExpireTime() {
            return qrExpireTime;
        }

        public void setQrExpireTime(long qrExpireTime) {
            this.qrExpireTime = qrExpireTime;
        }
    }
}
