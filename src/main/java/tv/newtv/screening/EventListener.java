package tv.newtv.screening;

/**
 * 投屏事件监听: the TV publishes its player events through it (TVEventPublishManager), and the
 * controller receives them through it (TVEventNotifyManager, ScreeningManager.discover).
 */
public interface EventListener {

    void onConnect(ScreeningServiceInfo info);

    void onDisConnect(ScreeningServiceInfo info);

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, ScreeningEventInfo info);

    void onError(int code, ScreeningEventInfo info);

    void onVolumeChanged(float volume);

    /**
     * @param position 当前播放进度
     * @param duration 当前播放总时长
     */
    void onPositionUpdate(long position, long duration);

    void onDiscover(ScreeningServiceInfo info);
}
