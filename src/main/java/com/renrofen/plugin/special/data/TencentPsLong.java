/*
 * Holds a response: error code, message, total count and a list of sub-content items.
 */
package com.renrofen.plugin.special.data;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

public class TencentPsLong {
    public String errorCode;
    public String errorMessage;
    public int total;
    public List<TencentSubContent> data;
}
