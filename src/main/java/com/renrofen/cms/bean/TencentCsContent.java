/*
 * Holds one program-series record as plain public string fields, with no behavior beyond a
 * toString for logging. Several field names match TencentContent's, such as columnId,
 * collectionId, title, newPicHz and contentType. The two classes share no supertype, so neither
 * can stand in for the other.
 */
package com.renrofen.cms.bean;

public class TencentCsContent {
    //每个节目自带的strId
    public String columnId;
    //相当于内容包编号
    public String collectionId;
    //节目标题
    public String title;
    //过去更新列表
    public String pastColumnName;
    public String pinyin;
    //类型，影视1，纪录片是3，电视剧子集是2
    public String type;
    //类型名称
    public String typeName;
    //子类型
    public String subType;
    //综艺子类型
    public String varietyType;
    //季
    public String season;
    //期
    public String period;
    //总季数
    public String totalIssue;
    //上次更新集
    public String lastCover;
    //竖向图片
    public String vertPicUrl;
    //横向图片
    public String horiPicUrl;
    //最后发布时间
    public String lastPubTime;
    //地区分类
    public String categoryMap;
    //介绍描述
    public String description;
    //2.0横版极简图
    public String newPicHz;
    //2.0横版竖版图
    public String newPicLtHz;
    //2.0竖版纯图
    public String newPicVt;
    //横向大图，背封底图
    public String bgImage;
    //数据的contentType
    public String contentType;

    /**
     * Prints every field except bgImage, starting with collectionId rather than the first declared
     * field columnId; unset fields show as the text null.
     */
    @Override
    public String toString() {
        return "TencentCsContent{" +
                "collectionId='" + collectionId + '\'' +
                ", columnId='" + columnId + '\'' +
                ", title='" + title + '\'' +
                ", pastColumnName='" + pastColumnName + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                ", subType='" + subType + '\'' +
                ", varietyType='" + varietyType + '\'' +
                ", season='" + season + '\'' +
                ", period='" + period + '\'' +
                ", totalIssue='" + totalIssue + '\'' +
                ", lastCover='" + lastCover + '\'' +
                ", vertPicUrl='" + vertPicUrl + '\'' +
                ", horiPicUrl='" + horiPicUrl + '\'' +
                ", lastPubTime='" + lastPubTime + '\'' +
                ", categoryMap='" + categoryMap + '\'' +
                ", description='" + description + '\'' +
                ", newPicHz='" + newPicHz + '\'' +
                ", newPicLtHz='" + newPicLtHz + '\'' +
                ", newPicVt='" + newPicVt + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
