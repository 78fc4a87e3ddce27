/*
 * Response wrapper whose data carries a list of TencentSubContent items.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class TencentSubList {

    public String errorCode;        //错误code
    public String errorMessage;     //错误描述
    public List<TencentSubContent> data; // 子集list；


}
