/*
 * Mutable holder of public player settings with no behavior of its own; release() does nothing.
 */
package com.renrofen.libs.player;

import android.view.View;

public class DefaultPlayerConfig {

  public boolean isFullScreen;

  public boolean isLiving;

  public int defaultHeight;
  public int defaultWidth;

  public View defaultFocusView;
  public boolean isAlternate;

  public int playIndex;

  public boolean dismissTencentLiveHint;

  /**
   * Starts at -1 until a play type is assigned.
   */
  public int playType = -1;
  public boolean startIsFullScreen;
  public boolean mPrepared = false;


  public void release() {
  }

}
