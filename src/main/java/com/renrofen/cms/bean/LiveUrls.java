/*
 * Plain holder of three public String fields, with no methods or checks.
 */
package com.renrofen.cms.bean;

public class LiveUrls {
    public String source;
    public String liveId;
    public String url;
}
