/*
 * Maps one program record, read with Gson as its SerializedName import shows, into public string
 * fields plus nested lists of sub-items. Annotations from the pub.annotation package tag eleven
 * fields, each annotation used on exactly one field, and PrioritySubTitle marks the type itself.
 * The lordMatic list holds further TencentContent objects and currentLordMatic is an int that
 * starts at 0. toString leaves out both of these along with currentTopic.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;
import com.renrofen.pub.annotation.CInjectId;
import com.renrofen.pub.annotation.CurrentTopic;
import com.renrofen.pub.annotation.Drm;
import com.renrofen.pub.annotation.EpisodeUpdate;
import com.renrofen.pub.annotation.ImageUrl;
import com.renrofen.pub.annotation.PayStatus;
import com.renrofen.pub.annotation.PrioritySubTitle;
import com.renrofen.pub.annotation.SubTitle;
import com.renrofen.pub.annotation.Title;
import com.renrofen.pub.annotation.TypeName;
import com.renrofen.pub.annotation.Update;
import com.renrofen.pub.annotation.VipFlag;

import java.util.List;

@PrioritySubTitle
public class TencentContent {
    //每个节目自带的strId（Tencent里面的columnId）
    public String columnId;
    //相当于内容包id
    public String coverId;
    public String collectionId;
    //节目标题
    @Title
    public String title;
    @SubTitle
    public String subTitle;
    public String pinyin;
    public String titleEn;
    //类型，影视1，纪录片是3，电视剧子集是2
    public String type;
    //类型名称
    @TypeName
    public String typeName;
    //子类型
    public String subType;

    /**
     * Every scalar field except currentLordMatic is a String, so values that look numeric, such as
     * episodeAll, score, season or year, arrive as text and must be parsed by whoever uses them.
     */
    public String contentType;
    //分类
    public String mainGenre;
    public String subGenre;
    public String alias;
    public String areaName;
    public String bidType;
    //地区分类
    public String categoryMap;
    public String copyright;
    //版权时间
    public String copyrightExpirationTime;
    //简介
    public String description;
    //导演
    public String director;
    //主演
    public String leadingActor;
    //预告片标志位
    public String isTrailer;
    //数字版权管理
    @Drm
    public String drm;
    //总共集数
    public String episodeAll;
    //更新集数
    @EpisodeUpdate
    public String episodeUpdated;
    //付费状态
    @PayStatus
    public String payStatus;
    //分辨率
    public String resolutionList;
    //分数
    public String score;
    //季
    public String season;
    //标签
    public String tag;
    //访问URL
    public String url;
    //年
    public String year;
    //试看时间
    public String tryTime;
    //剧情简介
    public String brief;
    //上线时间
    public String onlineTime;
    //迪士尼上线时间
    public String hollywoodOnline;
    //杂志发布时间
    public String realPubtime;
    //发布时间
    public String publishDate;
    //语言
    public String language;
    //美国上映时间
    public String americaPublishDate;
    //横向大图背封底图审核完成的时间
    @Update
    public String coverCheckupTime;
    //2.0横向图
    @ImageUrl
    public String newPicHz;
    //2.0竖向图
    public String newPicVt;
    //预告片地址
    public String positiveTrailer;
    //剧照
    public String stillList;
    //之前的collection,用于查询collection的原始内容,用于其他资源位填充内容
    public String seriessubId;

    public String subtypeId;
    public String updateNotifyDesc;
    public String realExclusive;
    public String resolution;
    //腾讯的采集id
    public String cSourceId;
    //是否被注入点播
    @CInjectId
    public String cInjectId;


    //例：001|002（其中001是套餐ID，002是类型ID）
    @VipFlag
    public String vipFlag;

    public String vipProductId;

    //竖向大图
    public String bgImage;

    /**
     * Gson fills this list from a JSON key named either "subData" or "data", and writes it back
     * under "subData" when serializing; if neither key is present the field stays null rather than
     * empty.
     */
    @SerializedName(alternate = "data", value = "subData")
    public List<TencentSubContent> subData;
    /**
     * Same element type as subData but filled only from a JSON key named "tidbits"; it stays null
     * when that key is absent.
     */
    public List<TencentSubContent> tidbits;

    @CurrentTopic
    public String currentTopic;

    //(主体板块，电影，电视剧才用这个字段)
    //数据是根据剩下子集分好（此数据是请求后，被赋值）
    public List<TencentContent> lordMatic;

    /**
     * Starts at 0 on construction, and Gson keeps that value when the JSON carries no
     * currentLordMatic key; it is not printed by toString.
     */
    public int currentLordMatic = 0;

    /**
     * Prints subData and tidbits through List.toString, which calls each element's own toString,
     * and omits lordMatic, currentLordMatic and currentTopic; unset string fields show as the text
     * null.
     */
    @Override
    public String toString() {
        return "TencentContent{" +
                "contentType='" + contentType + '\'' +
                ", subData=" + subData +
                ", tidbits=" + tidbits +
                ", columnId='" + columnId + '\'' +
                ", coverId='" + coverId + '\'' +
                ", collectionId='" + collectionId + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                ", subType='" + subType + '\'' +
                ", mainGenre='" + mainGenre + '\'' +
                ", subGenre='" + subGenre + '\'' +
                ", alias='" + alias + '\'' +
                ", areaName='" + areaName + '\'' +
                ", bidType='" + bidType + '\'' +
                ", categoryMap='" + categoryMap + '\'' +
                ", copyright='" + copyright + '\'' +
                ", copyrightExpirationTime='" + copyrightExpirationTime + '\'' +
                ", description='" + description + '\'' +
                ", director='" + director + '\'' +
                ", leadingActor='" + leadingActor + '\'' +
                ", isTrailer='" + isTrailer + '\'' +
                ", drm='" + drm + '\'' +
                ", episodeAll='" + episodeAll + '\'' +
                ", episodeUpdated='" + episodeUpdated + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", resolutionList='" + resolutionList + '\'' +
                ", score='" + score + '\'' +
                ", season='" + season + '\'' +
                ", tag='" + tag + '\'' +
                ", url='" + url + '\'' +
                ", year='" + year + '\'' +
                ", tryTime='" + tryTime + '\'' +
                ", brief='" + brief + '\'' +
                ", onlineTime='" + onlineTime + '\'' +
                ", hollywoodOnline='" + hollywoodOnline + '\'' +
                ", realPubtime='" + realPubtime + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", language='" + language + '\'' +
                ", americaPublishDate='" + americaPublishDate + '\'' +
                ", coverCheckupTime='" + coverCheckupTime + '\'' +
                ", newPicHz='" + newPicHz + '\'' +
                ", newPicVt='" + newPicVt + '\'' +
                ", positiveTrailer='" + positiveTrailer + '\'' +
                ", stillList='" + stillList + '\'' +
                ", subtypeId='" + subtypeId + '\'' +
                ", updateNotifyDesc='" + updateNotifyDesc + '\'' +
                ", realExclusive='" + realExclusive + '\'' +
                ", resolution='" + resolution + '\'' +
                ", cSourceId='" + cSourceId + '\'' +
                ", cInjectId='" + cInjectId + '\'' +
                ", vipFlag='" + vipFlag + '\'' +
                ", vipProductId='" + vipProductId + '\'' +
                ", seriessubId='" + seriessubId + '\'' +
                ", bgImage='" + bgImage + '\'' +
                '}';
    }
}
