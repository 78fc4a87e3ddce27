package com.renrofen.plugin.details.bean;

import com.renrofen.cms.bean.TencentContent;

import java.util.List;

/**
 * A Tencent column's past issues (getTencentPastPs), read by Gson.
 */
public class TencentPastPs {
    public String errorCode;
    public String errorMessage;
    public int total;
    public List<TencentContent> data;
}
