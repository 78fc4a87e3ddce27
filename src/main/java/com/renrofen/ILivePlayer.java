/*
 * Declares the contract for an embeddable live-stream player. It loads a program from a JSON path,
 * tells whether the program list or the alternate stream is playing, routes clicks and full-screen
 * exit, attaches screen, live and player callbacks, and tears down through stop,
 * releaseVideoPlayer and destroy.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;

import com.renrofen.libs.callback.ChangeAlternateListener;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;

public interface ILivePlayer {

    void setUseAlternateUI(boolean useAlternateUI);

    /**
     * 检查节目单与备播切换
     *
     * @return true 在播放节目单
     */
    boolean isVideoType();

    /**
     * 无权限播放
     */
    void onError(Context context, String errCode, String msg);

    /**
     * 播放直播
     *
     * @param jsonPath 播放数据json
     * @return true 播放成功 false 播放失败
     */
    boolean setProgramInfo(String jsonPath);

    /**
     * An overload of setProgramInfo whose secondPlay and exitFullScreen flags let the caller shape
     * the reload; true still means the program started.
     */
    boolean setProgramInfo(String jsonPath, boolean secondPlay, boolean exitFullScreen);

    void dispatchClick(Activity mActivity);

    void setPageUUID(String pageUuid);

    void stop();

    void setAlternateChange(ChangeAlternateListener listener);

    void releaseVideoPlayer();

    void exitFullScreen(boolean rollBack);

    void attachScreenListener(ScreenListener listener);

    void setPlayerCallback(PlayerCallback playerCallback);

    void attachListener(LiveListener listener);

    /**
     * 播放器销毁
     */
    void destroy();
}
