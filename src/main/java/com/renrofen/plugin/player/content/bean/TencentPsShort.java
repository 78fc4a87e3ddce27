package com.renrofen.plugin.player.content.bean;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

/**
 * The short (tidbit) list of a Tencent series.
 */
public class TencentPsShort {
    public String errorCode;
    public String errorMessage;
    public List<TencentSubContent> data;
}
