/*
 * Single-method contract through which callers start paid live playback with a listener.
 */
package com.renrofen;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;

public interface ILive {

    /**
     * 发起收费直播流程
     */
    void playPayLive(LiveInfo info, LiveListener listener);
}
