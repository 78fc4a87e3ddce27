/*
 * Player controls a web page can drive: display rectangle and poster, focus, play and pause, a
 * floating player, full screen, and state queries.
 */
package com.renrofen.plugin.special.model;

public interface NewTvWebPlayerInterface {
  void setDisplayRect(final int left, final int top, final int width, final int height);
  void setDisplayPoster(String poster);
  void requestPlayerFocus();
  void clearPlayerFocus();
  boolean playerHasFocus();
  void pause();
  void play();
  boolean isPlaying();
  boolean isAdPlaying();
  void startFloatPlayer(String playInfo, String ext);
  void close();
  void enterFullScreen();
  void exitFullScreen();
  boolean isFullScreen();
}
