package com.renrofen.pub.ad;

import java.util.List;
import java.util.Map;

/**
 * 广告相关功能接口
 */
public interface IAd {
    /**
     * Reads an ad string by type alone, with no request or callback; the value is returned
     * directly.
     */
    String getLocalAdSync(String type);

    /**
     * Fetches from a caller-supplied url, and the outcome arrives through the callback rather than
     * a return value.
     */
    void getAdByUrl(String url, IAdCallback callback);

    /**
     * Takes the same ids as getAd but returns the result as a String instead of calling an
     * IAdCallback.
     */
    String getAdSync(String columnId, String seriesId, String programId, String categoryIds, String uuid, String vipFlag);

    /**
     * 获取前贴广告
     *
     * @param columnId    版本id
     * @param seriesId    选集id
     * @param programId   子集id
     * @param categoryIds 分类id
     * @param uuid        uuid
     * @param vipFlag     是否是会员 1:是, 2:否
     */
    void getAd(String columnId, String seriesId, String programId, String categoryIds, String uuid, String vipFlag, IAdCallback callback);

    /**
     * The map is raw-typed, so its key and value types are not checked here.
     */
    void getAdByType(String adType, String columnId, String programId, Map map, IAdCallback callback);

    /**
     * videoDuration is passed as a String, like the other duration values in this interface.
     */
    void getAdByChannel(String channelId, String columnId, String packageName, String programId, String seriesId, String videoDuration, Map data, IAdCallback callback);

    /**
     * 重置数据
     * 点播前重置数据
     */
    void reset();

    /**
     * 上报播放监测信息
     *
     * @param moniter              广告监测地址
     * @param userId               用户ID
     * @param videoTitle           直播或点播的内容名称
     * @param videoDuration        点播视频时长	若直播取值为空。毫秒单位。
     * @param playTime             内容播放达到的时长。直播为系统时间，点播毫秒单位；
     * @param videoId              直播或点播视频ID
     * @param programId            选集内容的id
     */
    void report(String moniter, String userId, String videoTitle, String videoDuration,
                String playTime, String videoId, String programId);

    /**
     * Carousel ads are looked up by position and carousel number rather than by column and series.
     */
    void getCarouselAd(String positionId, String carouselNo, String categoryIds, String vipFlag, IAdCallback callback);

    /**
     * 获取视频播放时间(毫秒)
     *
     * @return 播放时间, 直播为 0
     */
    String getDuration();

    /**
     * 设置视频时长(毫秒)
     *
     * @param duration 视频时长
     */
    void setDuration(String duration);

    /**
     * 获取视频播放时间(秒)
     *
     * @return 播放时间, 直播为 0
     */
    int getIntSecondDuration();

    /**
     * 获取视频播放时间
     *
     * @return 播放时间（毫秒）, 直播为 0
     */
    int getIntMillisDuration();

    /**
     * 获取视频分辨率
     * SD 标清 HD 高清
     *
     * @return 直播和免费传空 PAY 付费
     */
    String getVideoClass();

    /**
     * 设置视频分辨率
     * SD 标清 HD 高清
     *
     * @param videoClass 直播和免费传空 PAY 付费
     */
    void setVideoClass(String videoClass);

    /**
     * 视频类型:1.普通合集 2.单条视频 3.直播；一般传2
     *
     * @return 视频类型
     */
    String getVideoType();

    /**
     * 设置视频类型
     *
     * @param videoType 视频类型:1.普通合集 2.单条视频 3.直播；一般传2
     */
    void setVideoType(String videoType);

    /**
     * 获取节目id
     */
    String getProgramId();

    void setProgramId(String programId);
    /**
     * 获取channel ID
     */
    String getColumnId();

    void setColumnId(String columnId);
    /**
     * 获取vip标识
     *
     * @return 1:vip 2:非vip 或者空
     */
    String getVipFlag();

    /**
     * 设置vip标识
     *
     * @param vipFlag : 1:vip 2:非vip 或者空
     */
    void setVipFlag(String vipFlag);

    /**
     * 获取视频Id
     *
     * @return 视频Id
     */
    String getSeriesID();

    /**
     * Unlike the other setters, this one takes a second flag alongside the id.
     */
    void setSeriesID(String seriesID, boolean canUse);

    boolean isLiving();

    /**
     * Pairs with isLiving; the duration getters document 0 for live playback.
     */
    void setLiving(boolean living);

    void setSeriesUUID(String seriesUUID);

    String getCategoryIds();

    String getSeriesUUID();

    void setCategoryIds(String categoryIds);

    /**
     * 设置频道id
     *
     * @param secondColumnId
     */
    void setSecondColumnId(String secondColumnId);
    /**
     * 获取频道id
     *
     * @return
     */
    String getSecondColumnId();

    /**
     * 来源，pps或者就，不传默认pps
     *
     * @param pName 来源
     */
    void setpName(String pName);

    String getpName();

    /**
     * 0 首页， 1 详情页， 3 帧动画 4 直播 ，carousel
     *
     * @return 广告接口标识, 全部传空 insert
     */
    String getTag();

    void setTag(String tag);

    /**
     * 轮播图接口标志位：v1 : 全部图片 v2:包含文字的图片
     *
     * @param carousel 轮播图标识：v1 v2
     */
    void setCarousel(String carousel);

    String getCarousel();

    /**
     * @return 当前页面来源 代表媒资中某个字段值
     */
    String getSource();

    /**
     * @param source 当前页面来源 代表媒资中某个字段值
     */
    void setSource(String source);

    /**
     * Turns a raw ad string from the calls above into a list of ADItem.
     */
    List<ADItem> parseAdItems(String value);

    /**
     * Pairs with setCategoryIds and reports a flag separate from the categoryIds value itself.
     */
    boolean isHasCategoryIdsHasBeenSet();
}
