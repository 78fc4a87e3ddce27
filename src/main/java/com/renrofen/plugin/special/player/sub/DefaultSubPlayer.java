/*
 * Fallback sub player whose playback calls only log an error naming the content type, without
 * touching the view or the recorded mode.
 */
package com.renrofen.plugin.special.player.sub;

import android.util.Log;
import android.view.ViewGroup;

import com.renrofen.plugin.special.player.SubPlayerFactory;

public class DefaultSubPlayer extends BaseSubPlayer {
    private static final String TAG = "DefaultSubPlayer";

    public DefaultSubPlayer(SubPlayerFactory.Data data, ViewGroup parent) {
        super(data, parent);
    }


    @Override
    public void play() {
        Log.e(TAG, "play error,msg=不支持的播放类型:" + mContentType);
    }

    @Override
    public void pause() {
        Log.e(TAG, "pause error,msg=不支持的播放类型:" + mContentType);
    }

    @Override
    public void stop() {
        Log.e(TAG, "stop error,msg=不支持的播放类型:" + mContentType);
    }

    /**
     * Empty, so the base teardown of the player view does not run here.
     */
    @Override
    public void release() {

    }
}
