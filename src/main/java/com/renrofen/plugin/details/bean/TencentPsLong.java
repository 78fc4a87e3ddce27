package com.renrofen.plugin.details.bean;

/**
 * A Tencent series' episodes (getTencentPsLong): total and data, as the main page's bean.
 */
public class TencentPsLong extends tv.newtv.cboxtv.bean.TencentPsLong {
}
