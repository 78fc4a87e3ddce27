/*
 * Shared contract for player overlays: show, hide, adapt to full screen, receive the current
 * program, and free resources.
 */
package com.renrofen.plugin.aitv.view;

import com.renrofen.plugin.aitv.bean.AiProgram;

/**
 * @Desc 播放器视图控件接口
 */
public interface IAiPlayerChildView {

    void show();

    void dismiss();

    void changeFullScreenStatus(boolean isFullScreen);

    void setCurrentProgram(AiProgram program);

    void release();
}
