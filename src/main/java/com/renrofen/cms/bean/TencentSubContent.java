/*
 * Holds one subset video record as public String fields and exposes part of them through
 * TencentStyle3Target. Every value is text, including duration, episode and the head and tail
 * times, so callers parse them before doing arithmetic. The interface getters only return fields
 * and never derive or convert a value, and toString lists the fields for logging. Nothing checks
 * the values, so any field left out of the payload stays null.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;
import com.renrofen.pub.annotation.Title;

public class TencentSubContent implements TencentStyle3Target {
    public String programId; // 节目ID
    /**
     * Gson reads this field from either the key vid or the key vId. If a payload carries both, the
     * one read last is kept, and serialization always writes vid.
     */
    @SerializedName(value = "vid", alternate = {"vId"})
    public String vid; // VID
    @Title
    public String title; // 节目标题
    public String pinyin; // 拼音
    public String drm; // 是否支持DRM
    public String cFull;
    public String copyright; // 版权信息
    public String headTime; // 片头时间
    public String tailTime; // 片尾时间
    public String isTrailer; // 是否为预告片
    /**
     * Each picture size has its own String field, and only pic640360 feeds getImageUrl, so a
     * record that carries only another size returns null from it.
     */
    public String pic640360;
    public String pic496x280;
    public String pic228128;
    public String pic332187;
    public String pic360204;
    public String pic160x90;
    public String description;// 简介
    public String descShort;// 专辑描述
    public String duration; // 时长
    public String url; // 视频播放地址
    public String subType;// 专辑子类型
    public String subGenre;// 专辑子分类
    public String categoryMap; // 专辑分类
    public String tag; // 标签
    public String type; // 类型
    public String typeName; // 类型名称
    public String publishDate;
    public String episode; // 集数
    public String columnId; // 专辑ID
    public String positiveTrailer;
    public String videoCheckupTime;
    public String coverList;
    public String tryTimeSecond;
    public String subtypeId;
    public String cSourceId;//外部注入id
    public String cInjectId;//内部注入id
    public String seriesIds;//合集列表
    public String vipFlag;
    public String contentType;

    @Override
    public String toString() {
        // Builds the text by concatenation, and a null field prints inside the quotes as
        // title='null', which looks the same as a title whose text is null. The picture fields
        // after pic640360 come later than in the declaration order, and a field added to the class
        // is not printed until it is also added here.
        return "TencentSubContent{" +
                "programId='" + programId + '\'' +
                ", vid='" + vid + '\'' +
                ", title='" + title + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", drm='" + drm + '\'' +
                ", cFull='" + cFull + '\'' +
                ", copyright='" + copyright + '\'' +
                ", headTime='" + headTime + '\'' +
                ", tailTime='" + tailTime + '\'' +
                ", isTrailer='" + isTrailer + '\'' +
                ", pic640360='" + pic640360 + '\'' +
                ", description='" + description + '\'' +
                ", descShort='" + descShort + '\'' +
                ", duration='" + duration + '\'' +
                ", url='" + url + '\'' +
                ", subType='" + subType + '\'' +
                ", subGenre='" + subGenre + '\'' +
                ", categoryMap='" + categoryMap + '\'' +
                ", tag='" + tag + '\'' +
                ", type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", episode='" + episode + '\'' +
                ", columnId='" + columnId + '\'' +
                ", positiveTrailer='" + positiveTrailer + '\'' +
                ", videoCheckupTime='" + videoCheckupTime + '\'' +
                ", coverList='" + coverList + '\'' +
                ", tryTimeSecond='" + tryTimeSecond + '\'' +
                ", subtypeId='" + subtypeId + '\'' +
                ", pic160x90='" + pic160x90 + '\'' +
                ", pic496x280='" + pic496x280 + '\'' +
                ", pic228128='" + pic228128 + '\'' +
                ", pic332187='" + pic332187 + '\'' +
                ", pic360204='" + pic360204 + '\'' +
                ", cSourceId='" + cSourceId + '\'' +
                ", cInjectId='" + cInjectId + '\'' +
                ", seriesIds='" + seriesIds + '\'' +
                ", vipFlag='" + vipFlag + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }

    /**
     * Each interface getter returns its field directly; the result is null whenever the payload
     * lacked that key.
     */
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getImageUrl() {
        // Returns pic640360 only, with no fallback to pic496x280 or any other size when it is null
        // or empty.
        return pic640360;
    }

    @Override
    public String getCInjectId() {
        return cInjectId;
    }

    @Override
    public String getVipFlag() {
        return vipFlag;
    }

    @Override
    public String getDrm() {
        return drm;
    }

    @Override
    public String getColumnId() {
        return columnId;
    }

    @Override
    public String getPositiveTrailer() {
        return positiveTrailer;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    /**
     * Bean naming turns getCFull into a property named CFull, while the field, and so the Gson
     * key, is cFull.
     */
    @Override
    public String getCFull() {
        return cFull;
    }
}
