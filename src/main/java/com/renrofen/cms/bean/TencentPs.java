/*
 * Long-video response wrapper; isError reports failure for every errorCode except "0", null
 * included.
 */
package com.renrofen.cms.bean;

public class TencentPs {

    public String errorCode;        //错误code
    public String errorMessage;     //错误描述
    public TencentContent data;     //返回长视频数据

    // "0" 表示无错误
    public boolean isError() {
        return !"0".equals(errorCode);
    }
}
