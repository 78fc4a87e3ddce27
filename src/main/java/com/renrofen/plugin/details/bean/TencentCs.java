package com.renrofen.plugin.details.bean;

import com.renrofen.cms.bean.TencentCsContent;

/**
 * A Tencent programme set (getTencentCs), read by Gson.
 */
public class TencentCs {
    public String errorCode;
    public String errorMessage;
    public TencentCsContent data;
}
