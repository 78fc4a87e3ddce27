package com.renrofen.plugin.usercenter.v2.data.ticket;

/**
 * A placed order: its code and the pay QR code, valid for qrExpireTime seconds.
 */
public class SubmitOrder {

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

        private String code;
        private String qrCodeUrl;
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
