package com.renrofen.plugin.details.bean;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

/**
 * A Tencent series' tidbits (getTencentPsShort), read by Gson.
 */
public class TencentPsShort {
    public String errorCode;
    public String errorMessage;
    public List<TencentSubContent> data;
}
