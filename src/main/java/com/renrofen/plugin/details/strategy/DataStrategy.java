/*
 * Contract for a detail-page data source: load content by id asynchronously, then read the main
 * record, its sub-list or one indexed entry, and start playback.
 */
package com.renrofen.plugin.details.strategy;

import com.renrofen.VideoPlayerView;

import java.util.List;

/**
 * 简介页和剧集页差异化接口
 * getRemoteData 主动去获取下级剧集信息
 * playVideo 根据 seriesData 和 index 去播放一个视频
 */
public interface DataStrategy {

    Object getData(String contentId);

    Object getPlayContent(String contentId,int index);

    void getRemoteData(long token, String id, CallBack callBack);

    List getSubData(String contentId);

    void playVideo(VideoPlayerView playerView, String contentId, int seriesNumber, int number);
}
