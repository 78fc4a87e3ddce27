package com.renrofen.plugin.details.bean;

import com.renrofen.cms.bean.TencentSeason;

import java.util.List;

/**
 * The seasons of a Tencent series (search2 with searchType 4), read by Gson.
 */
public class Season {
    public String errorCode;
    public String errorMessage;
    public List<TencentSeason> data;
}
