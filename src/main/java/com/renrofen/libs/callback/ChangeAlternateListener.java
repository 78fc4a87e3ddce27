package com.renrofen.libs.callback;

/**
 * One call carries contentId, playId and target level together to switch alternates.
 */
public interface ChangeAlternateListener {

  /**
   * 传递/切换备播集事件,并通知播放,切换集数
   * @param contentId
   * @param playId
   * @param toLevel
   */
  void changeAlternate( String contentId,String playId, String toLevel);

}
