/*
 * Holds one season record as public fields. title, vipFlag, payStatus, drm, cInjectId and hImage
 * carry marker annotations, and hImage is the field marked as the image URL while vImage is not.
 * classify groups a first and a second category string.
 */
package com.renrofen.cms.bean;

import com.renrofen.pub.annotation.CInjectId;
import com.renrofen.pub.annotation.Drm;
import com.renrofen.pub.annotation.ImageUrl;
import com.renrofen.pub.annotation.PayStatus;
import com.renrofen.pub.annotation.Title;
import com.renrofen.pub.annotation.VipFlag;

public class TencentSeason {

    public String contentId; // 唯一标识
    public String contentType; // contentId类型
    @Title
    public String title; // 标题
    public String description; // 简介
    public String channelCode; // 内容渠道
    public String pinYin; // 拼音
    public String duration; // 时长
    public String movieLevel;
    @VipFlag
    public String vipFlag;
    public String contentUUID;
    @PayStatus
    public String payStatus;
    @Drm
    public String drm; // 是否支持DRM
    public Classify classify;
    @CInjectId
    public String cInjectId; // 注入id
    public String year; // 发行年份
    public String area; // 地区
    @ImageUrl
    public String hImage; // 横图
    public String vImage; // 竖图

    /**
     * Classify is a non-static inner class, so creating one with new needs an enclosing
     * TencentSeason, as in season.new Classify().
     */
    public class Classify {
        public String first;
        public String second;
    }
}
