/*
 * Playback contract for an ad player: a placeholder in three forms, a data source, moving into
 * another container view, play/pause/resume/stop/release controls and a playing query.
 */
package com.renrofen.plugin.player.player.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface IADPlayer {

    void setPlaceHolder(Drawable drawable);
    void setPlaceHolder(Bitmap bitmap);
    void setPlaceHolder(int res);
    /**
     * 设置播放地址
     * @param uri
     */
    void setDataSource(Object uri);

    /**
     * 切换容器
     * @param childView
     */
    void change(View childView);

    void play();

    void pause();

    void resume();

    void stop();

    void release();

    boolean isPlaying();
}
