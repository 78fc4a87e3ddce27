package com.renrofen.pub.ad;

import java.util.List;

/**
 * 播放器中广告数据实体
 */

public class PlayerAdInfo {
    //"mid":"mid1499734126128",    //material id
    public String m_mid;
    //"aid":"aid1499734126075",    //抓拍传图活动id
    public String m_aid;

    //"pos":"1",    //广告投放位置
    public String m_pos;

    //"ext": ""    //预留扩展位，json格式字符串
    public String m_ext;

    //"material":[],    //对象列表，有效对象列表
    public List<MaterialInfo> m_material;

}
