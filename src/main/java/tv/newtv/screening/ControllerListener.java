/*
 * Callback contract for remote playback control: connecting, playing by type and uuid, transport
 * commands, volume and bitrate; startVod and startLive are deprecated.
 */
package tv.newtv.screening;

public interface ControllerListener {

  void connect(String serviceUrl, int bitrate);

  void disConnect(String serviceUrl,int bitrate);

  @Deprecated
  void startVod(String url, int startTime);

  @Deprecated
  void startLive(String id);

  void play(int type, String uuid, int startTime, String bitrate, String extra);

  void pause();

  void resume();

  void stop();

  void seekTo(int offset);

  void seek(int offset);

  void onVolumeChanged(float volume);

  void addVolume();

  void subVolume();

  void setBitrate(String bitrate);

}
