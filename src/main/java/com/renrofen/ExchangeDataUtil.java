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
     * Returns null when commonData fails, including for a null input. Fields set here overwrite
     * those from commonData. A cInjectId of exactly "1" marks the CP source; anything else, null
     * included, marks the pure source.
     */
    public static Content exchangeTencentToContent(TencentContent tencentContent) {
        Content tmp = commonData(tencentContent);
        if (tmp == null) {
            return null;
        }
        tmp.setContentID(tencentContent.seriessubId);
        tmp.setContentUUID(tencentContent.coverId);
        tmp.setContentType(tencentContent.contentType);
        tmp.setVipProductId(tencentContent.vipProductId);
        tmp.setVipFlag(tencentContent.vipFlag);
        tmp.setPayStatus(tencentContent.payStatus);
        tmp.setTitle(tencentContent.title);
        tmp.setVideoType(tencentContent.typeName);
        tmp.setVideoClass(tencentContent.subType);
        tmp.setTags(tencentContent.tag);
        if ("1".equals(tencentContent.cInjectId)) {//标识CP源
            tmp.setSource(ExterPayBean.Source.TX_CP);
        } else {
            tmp.setSource(ExterPayBean.Source.PURE_TX);
        }
        return tmp;
    }

    /**
     * Variant for one episode. It keeps the whole subData list and sets the exchange flag to "1".
     * The UUID is the programId at index when subData holds more than index items; otherwise it is
     * seriessubId.
     */
    public static Content exchangeTencentToContent(TencentContent tencentContent, int index) {
        Content tmp = commonData(tencentContent);
        if (tmp == null) {
            return null;
        }
        tmp.setTencentSubList(tencentContent.subData);
        tmp.setExchange("1");
        if (tencentContent.subData != null && tencentContent.subData.size() > index) {
            TencentSubContent tencentSubContent = tencentContent.subData.get(index);
            tmp.setContentID(tencentContent.seriessubId);
            tmp.setContentUUID(tencentSubContent.programId);
            tmp.setVideoType(tencentContent.typeName);
            tmp.setVideoClass(tencentContent.subType);
            tmp.setTags(tencentContent.tag);
        } else {
            tmp.setContentID(tencentContent.seriessubId);
            tmp.setContentUUID(tencentContent.seriessubId);
            tmp.setVideoType(tencentContent.typeName);
            tmp.setVideoClass(tencentContent.subType);
            tmp.setTags(tencentContent.tag);
        }
        return tmp;
    }

    /**
     * Copies the fields shared by both conversions. Any exception, such as one from a null input,
     * yields null instead of a partly filled Content.
     */
    private static Content commonData(TencentContent tencentContent) {
        try {
            Content tmp = new Content();
            tmp.setContentType(tencentContent.contentType);
            tmp.setVImage(tencentContent.newPicVt);
            // Grade is the text from the first "score:" onward, with the prefix included: "a
            // score:8.5" gives "score:8.5".
            if (tencentContent.score != null && tencentContent.score.contains("score:")) {
                int starPos = tencentContent.score.indexOf("score:");
                tmp.setGrade(tencentContent.score.substring(starPos, tencentContent.score.length()));
            }
            tmp.setVideoType(tencentContent.typeName);

            // episodeAll feeds both the series total and the recent number.
            tmp.setSeriesSum(tencentContent.episodeAll);
            tmp.setTitle(tencentContent.title);
            tmp.setRecentMsg(tencentContent.episodeUpdated);
            tmp.setHImage(tencentContent.newPicHz);
            tmp.setVipFlag(tencentContent.vipFlag);
            tmp.setSubTitle(tencentContent.description);
            tmp.setArea(tencentContent.areaName);
            tmp.setActors(tencentContent.leadingActor);
            tmp.setAirtime(tencentContent.year);
            tmp.setRecentNum(tencentContent.episodeAll);
            tmp.setDirector(tencentContent.director);
            tmp.setVipFlag(tencentContent.vipFlag);
            tmp.setDuration(tencentContent.realPubtime);
            tmp.setFreeDuration(tencentContent.tryTime);
            tmp.setLanguage(tencentContent.language);
            tmp.setCoverCheckupTime(tencentContent.coverCheckupTime);
            return tmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //每一条腾讯subContent做成一个数据
    public static Content exchangeTencentSubContentToContent(TencentSubContent tencentSubContent, String isTv) {
        // Each item becomes a one-episode TX-PG Content whose sub list holds only that item.
        // programId becomes the ID and vid the UUID, and one image serves both orientations. The
        // input must not be null.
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
     * Returns the first non-empty picture in a fixed order, starting with 160x90. A null input, or
     * no picture set, gives an empty string.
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
        // A null input yields an empty Content, never null.
        Content tmp = new Content();
        if (subContent != null) {
            tmp.setContentType(subContent.contentType); // 内容类型
            tmp.setVImage(subContent.newPicVt); // 竖图
            tmp.setVideoType(subContent.typeName); // 影片类型
            tmp.setContentUUID(subContent.columnId); // 栏目 ID
            tmp.setContentID((subContent.collectionId)); // 集 ID
            tmp.setTitle(subContent.title); // 标题
            tmp.setHImage(subContent.newPicHz); // 横向图
            tmp.setSubTitle(subContent.description); // 描述
        }

        return tmp;
    }

    /**
     * 对象转换
     *
     * @param raceContent 原始数据
     * @return 统一数据
     */
    public static Content exchangeRaceContentToContent(RaceContent raceContent, int position) {
        // A null input yields an empty Content. When subData holds more than position items, that
        // item's contentId replaces the contentUUID set above.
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
            if (raceContent.subData != null && raceContent.subData.size() > position) {
                content.setContentUUID(raceContent.subData.get(position).contentId);
            }
        }
        return content;
    }

}
