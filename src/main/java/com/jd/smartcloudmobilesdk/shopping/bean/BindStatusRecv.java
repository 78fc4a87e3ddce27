/*
 * Holds the reply to a bind-status query: a bind flag plus an error message and code.
 */
package com.jd.smartcloudmobilesdk.shopping.bean;

import java.io.Serializable;

public class BindStatusRecv implements Serializable {
    /**
     * An int, so a flag that was never set reads 0, the same as unbound. Any value other than 0 or
     * 1 is kept as is.
     */
    private int isBind;//0:未绑定1:绑定
    private String errorMsg;//错误消息
    private String code;//异常编码

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    @Override
    public String toString() {
        return "BindStatusRecv{" +
                "isBind=" + isBind +
                ", errorMsg='" + errorMsg + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
