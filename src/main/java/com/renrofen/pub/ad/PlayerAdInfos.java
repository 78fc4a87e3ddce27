package com.renrofen.pub.ad;

import java.util.List;

/**
 * 广告集合数据实体
 */

public class PlayerAdInfos {


    //"type":"vod/live",  //
    public String m_type;

    //"info":[],    //对象列表，有效对象列表
    public List<PlayerAdInfo> m_info;
}
