/*
 * Plain holder of an ad's ids, position, play time and material list.
 */
package com.renrofen.libs.bean;

import com.renrofen.pub.ad.MaterialInfo;

import java.util.List;

public class AdInfo {
    public int m_aid;
    public int m_mid;
    public int playTime;
    public String m_pos;
    public List<MaterialInfo> m_material;
}
