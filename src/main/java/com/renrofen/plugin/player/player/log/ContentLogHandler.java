/*
 * Entry point of a chain that logs entering and leaving full screen. Video types 0, 1 and 3 are
 * logged here as on-demand content, while any other type goes to LiveLogHandler, which in turn
 * passes non-live types to TencentLogHandler. The record has code 17 and is built from the content
 * now playing in NewTVLauncherPlayerViewManager together with the ids and duration from AdProxy,
 * then uploaded as log type 4. The last field is "1" for entering and "0" for leaving full screen.
 */
package com.renrofen.plugin.player.player.log;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.uplog.UpLogProxy;

import tv.pelbevex.icntvplayersdk.Constants;

public class ContentLogHandler {
  private static final String TAG = "ContentLogHandler";

  public static void handleFullScreenRequest(int videoType){
    // 0、1、3 走点播日志，其余交给直播处理
    if (videoType != 0 && videoType != 1 && videoType != 3) {
      LiveLogHandler.handleFullScreenRequest(videoType);
    } else {
      uploadLog("1");
    }
  }

  public static void handleExitScreenRequest(int videoType){
    if (videoType != 0 && videoType != 1 && videoType != 3) {
      LiveLogHandler.handleExitScreenRequest(videoType);
    } else {
      uploadLog("0");
    }
  }

  private static void uploadLog(String fullscreen){
    try {
      Content mPlayingContent = NewTVLauncherPlayerViewManager.getInstance().getProgramSeriesInfo();

      // With no content playing, nothing is logged.
      if(mPlayingContent == null){
        return;
      }
      String definition = mPlayingContent.getDefinition();

      int position = NewTVLauncherPlayerViewManager.getInstance().getIndex();

      String vip_flag = "";
      // The current index selects the episode's VIP flag; if the episode list is null or has no
      // entry at that index, the content-level flag is used instead.
      if(mPlayingContent.getData() != null && mPlayingContent.getData().size() > position){
        vip_flag = mPlayingContent.getData().get(NewTVLauncherPlayerViewManager.getInstance().getIndex()).getVipFlag();
      }
      else{
        vip_flag = mPlayingContent.getVipFlag();
      }

      // Definition maps "SD" to "1" and "HD" to "0"; an empty value also becomes "1", and any
      // other value is sent unchanged.
      if(!TextUtils.isEmpty(definition)){
        if(TextUtils.equals(definition, "SD")){
          definition = "1";
        }
        else if(TextUtils.equals(definition, "HD")){
          definition = "0";
        }
      }
      else{
        definition = "1";
      }
      if(!TextUtils.isEmpty(vip_flag)){
        // VIP flags "1", "3" and "4" collapse to "1", while other flags such as "2" and an empty
        // flag pass through unchanged.
        if("1".equals(vip_flag) || "3".equals(vip_flag) || "4".equals(vip_flag)) {
          vip_flag = "1";
        }
      }
      // 统计数据
      AdProxy adProxy = AdProxy.getInstance();
      // Example record: "17,seriesId,programId,1,0,durationMs,positionMs,1,vodPlayId" when
      // entering full screen on a VIP HD program.
      UpLogProxy.getInstance().uploadLog(4, "17,"
          + adProxy.getSeriesID() + ","
          + adProxy.getProgramId() + ","
          + vip_flag + ","
          + definition + ","
          + adProxy.getIntMillisDuration() + ","
          + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() + ","
          + fullscreen + "," + Constants.vodPlayId);
    } catch (Exception e) {
      // 数据错误时不影响后续播放
      e.printStackTrace();
      // Any error while building the record is only logged, so logging never interrupts playback.
      LogUtils.e(TAG, e.getMessage());
    }


  }




}
