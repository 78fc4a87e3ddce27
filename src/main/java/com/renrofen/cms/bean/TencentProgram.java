/*
 * Response wrapper holding an error code, an error message and one TencentSubContent in data.
 */
package com.renrofen.cms.bean;

public class TencentProgram {

    public String errorCode;        //错误code
    public String errorMessage;     //错误描述
    public TencentSubContent data;     //返回视频数据

}
