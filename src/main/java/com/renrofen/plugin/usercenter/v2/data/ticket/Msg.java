package com.renrofen.plugin.usercenter.v2.data.ticket;

/**
 * Plain answer of the pay server: errorCode 0 is success; getToken carries its sign token in errorMessage.
 */
public class Msg {

    private int errorCode;
    private String errorMessage;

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
}
