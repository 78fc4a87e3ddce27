/*
 * Callback for live playback: time-window changes as start and end strings, completion, and errors
 * with code and message.
 */
package com.renrofen.libs.callback;

public interface LiveListener {

  void onTimeChange(String startTime, String endTime);

  void onComplete();

  void onLiveError(String code, String msg);

}
