// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.shopping.bean.AddToCartRecv
// (no registry serves the SDK): the add-to-cart answer as ResponseParser fills it.
package com.jd.smartcloudmobilesdk.shopping.bean;

import java.io.Serializable;

public class AddToCartRecv implements Serializable {
    private String code;
    private String errorMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
