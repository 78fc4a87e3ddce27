package com.renrofen.plugin.details.bean;

import java.util.List;

/**
 * The Tencent programme set's programmes (getTencentCsPs), read by Gson.
 */
public class TencentCsPs {
    private String errorCode;
    private String errorMessage;
    private List<TencentCsPsData> data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<TencentCsPsData> getData() {
        return data;
    }
}
