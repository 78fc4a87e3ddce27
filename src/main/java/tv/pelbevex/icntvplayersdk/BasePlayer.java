package tv.pelbevex.icntvplayersdk;

/**
 * One player of the SDK (ExoPlayer-based or MediaPlayer-based) as the app drives it.
 */
public interface BasePlayer {
    void startVideo();

    void pauseVideo();

    void seekTo(long msec);

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    boolean isADPlaying();

    void release();

    void setDataSource(String url);

    void setVideoSize(int size);

    void setVideoSilent(boolean silent);

    void setBandWidth(int bandWidth);

    void takeScreenShot(OnTakeShotListener listener);
}
