/*
 * An error code and message, a total count and a list of TencentSubContent, all as public fields.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class TencentPsLong {
    public String errorCode;
    public String errorMessage;
    public int total;
    public List<TencentSubContent> data;
}
