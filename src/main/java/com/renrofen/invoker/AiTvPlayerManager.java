/*
 * Provides a process-wide IPlayerManager holder whose own implementation is a do-nothing default.
 * If nothing was registered, get lazily creates that default, so callers always receive a non-null
 * manager. registerInstance swaps in a real implementation. Because get returns whatever is
 * stored, a later registration replaces an earlier default.
 */
package com.renrofen.invoker;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.IPlayerManager;
import com.renrofen.libs.player.DefaultPlayerConfig;

/**
 * 播放器的控制
 */
public class AiTvPlayerManager implements IPlayerManager {
  private static IPlayerManager mManager;

  /**
   * Every override ignores its arguments and answers with an empty result: null, false or 0.
   */
  @Override
  public void setSecondChannelId(String id) {

  }

  @Override
  public String getFirstChannelId() {
    return null;
  }

  @Override
  public void setFirstChannelId(String id) {

  }

  @Override
  public String getSecondChannelId() {
    return null;
  }

  @Override
  public String getFirstChannelName() {
    return null;
  }

  @Override
  public void setFirstChannelName(String name) {

  }

  @Override
  public String getSecondChannelName() {
    return null;
  }

  @Override
  public boolean isFullScreen() {
    return false;
  }

  @Override
  public int getCurrentPosition() {
    return 0;
  }

  @Override
  public void cleanChannelId() {

  }

  @Override
  public void setSecondChannelName(String name) {

  }

  @Override
  public String getTopicId() {
    return null;
  }

  @Override
  public void setTopicId(String id) {

  }

  @Override
  public DefaultPlayerConfig getPlayerDefaultConfig() {
    return null;
  }

  @Override
  public void setVideoSilent(boolean isSilent) {

  }

  @Override
  public void clearDefaultConfig(View view) {

  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return false;
  }

  public static void registerInstance(IPlayerManager instance){
    mManager = instance;
  }

  public static synchronized IPlayerManager get() {
    if (mManager == null) {
      mManager = new AiTvPlayerManager();
    }
    return mManager;
  }
}
