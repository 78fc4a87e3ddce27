/*
 * Maps the CMS beans for Tencent series, single Tencent programs, Tencent columns and race items
 * onto the shared Content bean. The two exchangeTencentToContent overloads start from commonData,
 * which copies the fields they share, and then each overload sets its own IDs. The other
 * converters build Content directly. All methods are static and keep no state.
 */
package com.renrofen;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsContent;
import com.renrofen.cms.bean.TencentSubContent;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDataUtil {

    /**
     * Overwrites the IDs from commonData with the series subId and the cover ID, and tags the
     * result with a source. It returns null whenever commonData does, which includes a null
     * argument.
     */
    public static Content exchangeTencentToContent(TencentContent tencentContent) {
        Content content = commonData(tencentContent);
        if (content == null) {
            return null;
        }
        content.setContentID(tencentContent.seriessubId);
        content.setContentUUID(tencentContent.coverId);
        content.setContentType(tencentContent.contentType);
        content.setVipProductId(tencentContent.vipProductId);
        content.setVipFlag(tencentContent.vipFlag);
        content.setPayStatus(tencentContent.payStatus);
        content.setTitle(tencentContent.title);
        content.setVideoType(tencentContent.typeName);
        content.setVideoClass(tencentContent.subType);
        content.setTags(tencentContent.tag);
        // "1".equals is null-safe: cInjectId "1" gives TX_CP, while null, "0" or any other value
        // gives PURE_TX.
        if ("1".equals(tencentContent.cInjectId)) {//标识CP源
            content.setSource(ExterPayBean.Source.TX_CP);
        } else {
            content.setSource(ExterPayBean.Source.PURE_TX);
        }
        return content;
    }

    /**
     * Keeps the whole subData list on the result and sets exchange to "1". The UUID depends on
     * whether index points into subData; contentID, video type, class and tags are the same either
     * way.
     */
    public static Content exchangeTencentToContent(TencentContent tencentContent, int index) {
        Content content = commonData(tencentContent);
        if (content == null) {
            return null;
        }
        content.setTencentSubList(tencentContent.subData);
        content.setExchange("1");
        // Example: with 3 sub items, index 2 takes the third item's programId as the UUID, while
        // index 3 falls back to seriessubId. A negative index passes this size test and makes get
        // throw, so callers pass zero or more.
        if (tencentContent.subData != null && tencentContent.subData.size() > index) {
            TencentSubContent tencentSubContent = tencentContent.subData.get(index);
            content.setContentID(tencentContent.seriessubId);
            content.setContentUUID(tencentSubContent.programId);
            content.setVideoType(tencentContent.typeName);
            content.setVideoClass(tencentContent.subType);
            content.setTags(tencentContent.tag);
        } else {
            content.setContentID(tencentContent.seriessubId);
            content.setContentUUID(tencentContent.seriessubId);
            content.setVideoType(tencentContent.typeName);
            content.setVideoClass(tencentContent.subType);
            content.setTags(tencentContent.tag);
        }
        return content;
    }

    /**
     * Copies the fields both overloads share; seriesSum and recentNum both take episodeAll. Any
     * exception, such as a NullPointerException from a null argument, is printed and turned into a
     * null return.
     */
    private static Content commonData(TencentContent tencentContent) {
        try {
            Content content = new Content();
            content.setContentType(tencentContent.contentType);
            content.setVImage(tencentContent.newPicVt);
            // The grade is cut from where the marker starts, so the marker stays in it:
            // "hot;score:8.6" gives "score:8.6". Without the marker the grade is left unset.
            if (tencentContent.score != null && tencentContent.score.contains("score:")) {
                int starPos = tencentContent.score.indexOf("score:");
                content.setGrade(tencentContent.score.substring(starPos, tencentContent.score.length()));
            }
            content.setVideoType(tencentContent.typeName);

            content.setSeriesSum(tencentContent.episodeAll);
            content.setTitle(tencentContent.title);
            content.setRecentMsg(tencentContent.episodeUpdated);
            content.setHImage(tencentContent.newPicHz);
            content.setVipFlag(tencentContent.vipFlag);
            content.setSubTitle(tencentContent.description);
            content.setArea(tencentContent.areaName);
            content.setActors(tencentContent.leadingActor);
            content.setAirtime(tencentContent.year);
            content.setRecentNum(tencentContent.episodeAll);
            content.setDirector(tencentContent.director);
            content.setVipFlag(tencentContent.vipFlag);
            content.setDuration(tencentContent.realPubtime);
            content.setFreeDuration(tencentContent.tryTime);
            content.setLanguage(tencentContent.language);
            content.setCoverCheckupTime(tencentContent.coverCheckupTime);
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //每一条腾讯subContent做成一个数据
    public static Content exchangeTencentSubContentToContent(TencentSubContent tencentSubContent, String isTv) {
        // Turns one program into a standalone Content of type TX-PG with one episode. Grade,
        // recent message and VIP flag are empty, both images use the same picture, and the sub
        // list holds only this program. The argument must be non-null: getSubContentImage
        // tolerates null, but the field reads after it do not.
        Content content = new Content();
        String vImage = getSubContentImage(tencentSubContent);
        content.setContentID(tencentSubContent.programId);
        content.setContentType("TX-PG");
        content.setVImage(vImage);
        content.setGrade("");
        content.setVideoType(tencentSubContent.typeName);
        content.setSeriesSum("1");
        content.setContentUUID(tencentSubContent.vid);
        content.setTitle(tencentSubContent.title);
        content.setRecentMsg("");
        content.setHImage(vImage);
        content.setVipFlag("");
        content.setSubTitle(tencentSubContent.description);
        List<TencentSubContent> subData = new ArrayList<>();
        subData.add(tencentSubContent);
        content.setTencentSubList(subData);
        return content;
    }

    /**
     * Returns the first non-empty picture in the fixed order below, or an empty string when the
     * item is null or has none. Example: with pic160x90 empty and pic496x280 set, the result is
     * pic496x280.
     */
    private static String getSubContentImage(TencentSubContent tencentSubContent) {
        if (tencentSubContent == null) {
            return "";
        }
        if (!TextUtils.isEmpty(tencentSubContent.pic160x90)) {
            return tencentSubContent.pic160x90;
        }

        if (!TextUtils.isEmpty(tencentSubContent.pic496x280)) {
            return tencentSubContent.pic496x280;
        }

        if (!TextUtils.isEmpty(tencentSubContent.pic228128)) {
            return tencentSubContent.pic228128;
        }

        if (!TextUtils.isEmpty(tencentSubContent.pic332187)) {
            return tencentSubContent.pic332187;
        }

        if (!TextUtils.isEmpty(tencentSubContent.pic360204)) {
            return tencentSubContent.pic360204;
        }

        if (!TextUtils.isEmpty(tencentSubContent.pic640360)) {
            return tencentSubContent.pic640360;
        }
        return "";
    }

    /**
     * 将腾讯栏目内容转换为统一内容
     *
     * @param subContent 栏目内容数据
     * @return 统一内容数据
     */
    public static Content exchangeTencentCsToContent(TencentCsContent subContent) {
        // Unlike exchangeTencentToContent, a null argument gives an empty Content rather than
        // null, so callers never receive null here.
        Content content = new Content();
        if (subContent != null) {
            content.setContentType(subContent.contentType); // 内容类型
            content.setVImage(subContent.newPicVt); // 竖图
            content.setVideoType(subContent.typeName); // 影片类型
            content.setContentUUID(subContent.columnId); // 栏目 ID
            content.setContentID((subContent.collectionId)); // 集 ID
            content.setTitle(subContent.title); // 标题
            content.setHImage(subContent.newPicHz); // 横向图
            content.setSubTitle(subContent.description); // 描述
        }

        return content;
    }

    /**
     * 对象转换
     *
     * @param raceContent 原始数据
     * @return 统一数据
     */
    public static Content exchangeRaceContentToContent(RaceContent raceContent, int position) {
        // Also returns a fresh Content for a null argument. The UUID first comes from contentUUID
        // and is replaced by the contentId of the sub item at position when position is inside the
        // list.
        Content content = new Content();
        if (raceContent != null) {
            content.setContentID(raceContent.contentId);
            content.setContentUUID(raceContent.contentUUID);
            content.setContentType(raceContent.contentType);
            content.setPlayStartTime(raceContent.playStartTime);
            content.setPlayEndTime(raceContent.playEndTime);
            content.setLiveUrl(raceContent.liveUrl);
            content.setTitle(raceContent.title);
            content.setHImage(raceContent.hImage);
            content.setVImage(raceContent.vImage);
            content.setVideoType(raceContent.videoType);
            content.setVideoClass(raceContent.videoClass);
            // Example: with 2 sub items, position 1 takes the second item's contentId, while
            // position 2 keeps contentUUID. A negative position passes this test and makes get
            // throw.
            if (raceContent.subData != null && raceContent.subData.size() > position) {
                content.setContentUUID(raceContent.subData.get(position).contentId);
            }
        }
        return content;
    }

}
