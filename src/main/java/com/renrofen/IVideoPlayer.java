/*
 * Declares the full control surface of a video player view on top of ILive. It covers full-screen
 * entry and exit, playback control and seeking, and episode and program selection. It also covers
 * several content sources, including live URLs and alternate streams, along with hint and tip text
 * and registration of screen, life-cycle, free-duration and player callbacks. State queries such
 * as isPlaying, isReady, isReleased and isADPlaying let callers decide when a call makes sense.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.callback.AlternateCallback;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;

/**
 * @描述 业务
 */
public interface IVideoPlayer extends ILive {

    /**
     * Two data-type tags; as interface fields they are implicitly public static final constants.
     */
    String DATA_TYPE_PROGRAM = "program";
    String DATA_TYPE_CONTENT = "content";

    void enterFullScreen(Activity mActivity, boolean mIsRollBack);

    /**
     * Like enterFullScreen, but postponed by the given delay value; mIsRollBack is passed through
     * as in the immediate form.
     */
    void delayEnterFullScreen(Activity mActivity, boolean mIsRollBack, int delay);

    void stopPlay();

    void beginChange();

    Object getDefaultConfig();

    boolean willGoToBuy();

    void setVideoPlayNext(boolean isVideoPlayNext);

    void playSingleOrSeries(int index, int position);

    void addOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener);

    void seekTo(int position);

    void release();

    int getCurrentPosition();

    boolean isPlaying();

    boolean isFullScreen();

    int getIndex();

    void setIsEnd(boolean isEnd);

    void onComplete();

    void onError(Context context, String errCode, String msg);

    void destroy();

    /**
     * The single-argument form of full-screen entry, paired with the no-argument exit below, takes
     * no roll-back flag.
     */
    void enterFullScreen(Activity activity);

    void exitFullScreen();

    void pause();

    void start();

    boolean isADPlaying();

    void setSeriesInfo(String json);

    void addListener(IPlayProgramsCallBackEvent listener);

    void playTencentVideo(String vid);

    boolean isReady();

    boolean isReleased();

    void setPlayerCallback(PlayerCallback playerCallback);

    void playMultiProgram(RaceContent content, int topics_data, int interval, PlayerCallback playerCallback);

    void setInH5(boolean flag);

    void outerControl();

    void playTencentVideo(TencentContent tencentContent, int index, int position, boolean firstAlternate, PlayerCallback playerCallback);

    void playTencentProgram(TencentProgram program, int position);

    void setHintTextVisible(int visibility);

    void setHintText(String hint);

    void showProgramError();

    void setMonitorUUID(String monitorUUID);

    void setTipText(String tips);

    void playTencentTidbits(TencentContent tencentContent, int index, PlayerCallback playerCallback);

    /**
     * Live playback comes in two forms: from a LiveInfo bean, or from a raw URL with a title and
     * EPG server. Both forms share the realTime flag and the LiveListener.
     */
    void playLive(LiveInfo liveInfo, boolean realTime, LiveListener callback);

    void playLive(String url, String title, String epgServer, boolean realTime, LiveListener callback);

    void playAlternate(String id, String title, String epgServer, String liveId);

    void setAlternateCallback(AlternateCallback callback);

    void setLifeCallback(LifeCallback lifeCallback);

    /**
     * Screen listeners have a matching unregister call; free-duration listeners have only a
     * register call here.
     */
    void registerScreenListener(ScreenListener screenListener);

    void unregisterScreenListener(ScreenListener screenListener);

    void registerFreeDurationListener(FreeDurationListener freeDurationListener);

    void allComplete(boolean isAll, String label);

}
