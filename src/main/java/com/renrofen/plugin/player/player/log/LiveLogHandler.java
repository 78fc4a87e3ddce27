/*
 * Middle link of the full-screen logging chain, and also the source of live start and end records.
 * Type 2 is logged here as live, and all other types are passed to TencentLogHandler. Live data
 * comes from the LiveInfo held by NewTVLauncherPlayerViewManager. Every record is uploaded as log
 * type 4.
 */
package com.renrofen.plugin.player.player.log;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.player.util.PlayIdUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.uplog.UpLogProxy;

import tv.pelbevex.icntvplayersdk.Constants;

public class LiveLogHandler {

  private static String mDefinition;

  public static void handleFullScreenRequest(int videoType){
    // 2 为直播，其余交给腾讯处理
    if (videoType == 2) {
      uploadLog("1");
    } else {
      TencentLogHandler.handleFullScreenRequest(videoType);
    }
  }

  public static void handleExitScreenRequest(int videoType){
    if (videoType == 2) {
      uploadLog("0");
    } else {
      TencentLogHandler.handleExitScreenRequest(videoType);
    }
  }

  private static void uploadLog(String fullscreen){
    LiveInfo mPlayingLiveInfo = NewTVLauncherPlayerViewManager.getInstance().getLiveInfo();

    // With no live info, the full-screen event is dropped without a log.
    if(mPlayingLiveInfo != null){
          String playID;
          // Tencent-sourced live streams use the shared PlayIdUtils.lastPlayId, and others use the
          // player SDK's livePlayId.
          if (mPlayingLiveInfo.tencentSource()) {
            playID = PlayIdUtils.lastPlayId;
          }else{
            playID = Constants.livePlayId;
          }
          // 29: contentcode、1、definition、Screentype、playid
          UpLogProxy.getInstance().uploadLog(4, "29,"
              + mPlayingLiveInfo.getSubstanceId() + ","
              + "1,"
              + mPlayingLiveInfo.getDefinition()+ ","
              +fullscreen+","
              + playID
          );
    }
  }

  /**
   * 直播开始/结束播放日志
   */
  public static void uploadLogLive(String bof_or_eof, LiveInfo mPlayingLiveInfo, String definition){
    try {
      LogUtils.d("livelog", "type = "+bof_or_eof+" definition = "+definition);
      LiveLogHandler.mDefinition=definition;
      if(mPlayingLiveInfo!=null){

        String playID;
        if (mPlayingLiveInfo.tencentSource()) {
          playID = PlayIdUtils.lastPlayId ;
        }else{
          playID = Constants.livePlayId;
        }

        // "0" produces a start record with code 21, and every other value produces an end record
        // with code 22 and a fixed full-screen field; a null value throws inside the try and is
        // only printed.
        if(bof_or_eof.equals("0")){
          /* 21	contentcode、1、definition、playid	直播开始播放*/
          UpLogProxy.getInstance().uploadLog(4, "21,"
              + mPlayingLiveInfo.getSubstanceId() + ","
              + "1,"
              + mPlayingLiveInfo.getDefinition()+ ","
              + playID);
        }else{
          /*22	contentcode、1、definition、全屏、playid	直播结束播放*/
          UpLogProxy.getInstance().uploadLog(4, "22,"
              + mPlayingLiveInfo.getSubstanceId() + ","
              + "1,"
              + mPlayingLiveInfo.getDefinition()+ ","
              + "1,"   // 全屏为1
              + playID);
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }

  }

}
