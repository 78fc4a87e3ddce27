/*
 * Provides a RelativeLayout that satisfies ILivePlayer without doing any work. Every void method
 * is empty, and setProgramInfo and isVideoType always return false, so callers see each program
 * load as failed and no program list as playing.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renrofen.libs.callback.ChangeAlternateListener;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;

public class LivePlayerView extends RelativeLayout implements ILivePlayer {

    /**
     * The constructors chain down to the three-argument form with null attributes and a zero
     * default style; layout inflation uses the two-argument form.
     */
    public LivePlayerView(Context context) {
        this(context, null);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onError(Context mContext, String errCode, String msg) {

    }

    @Override
    public void dispatchClick(Activity mActivity) {

    }

    @Override
    public boolean setProgramInfo(String liveJson) {
        // False is the interface's failure result, and it is returned whatever JSON path is given.
        return false;
    }

    @Override
    public boolean setProgramInfo(String jsonPath, boolean secondPlay, boolean exitFullScreen) {
        return false;
    }

    @Override
    public boolean isVideoType() {
        // Reports that the program list is not playing.
        return false;
    }

    @Override
    public void setUseAlternateUI(boolean useAlternateUI) {

    }

    @Override
    public void setPageUUID(String pageUuid) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setAlternateChange(ChangeAlternateListener listener) {

    }

    @Override
    public void releaseVideoPlayer() {

    }

    @Override
    public void exitFullScreen(boolean rollBack) {

    }

    @Override
    public void attachScreenListener(ScreenListener listener) {

    }

    @Override
    public void setPlayerCallback(PlayerCallback playerCallback) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void attachListener(LiveListener listener) {

    }
}
