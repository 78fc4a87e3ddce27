/*
 * Presents a FrameLayout that satisfies the IVideoPlayer contract without playing anything. Every
 * overridden method has an empty body, so playback, seeking, full-screen, listener registration
 * and callback calls are accepted and ignored. Query methods answer with fixed values: false for
 * state checks, 0 for position and index, and null for the default config. Callers therefore see a
 * player that is never playing, ready, released, in full screen or showing an ad. The class keeps
 * no fields, so no order of calls changes any result.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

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

public class VideoPlayerView extends FrameLayout implements IVideoPlayer {

    /**
     * Chains to the two-argument constructor with no attributes, which passes a default style of
     * 0, so all three constructors end in the same FrameLayout super call.
     */
    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Forwards only to FrameLayout and adds no child views or state, so the view draws nothing of
     * its own.
     */
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMonitorUUID(String UUID) {

    }

    @Override
    public void setHintTextVisible(int visible) {

    }

    @Override
    public void setHintText(String text) {

    }

    @Override
    public void showProgramError() {

    }

    @Override
    public void playSingleOrSeries(int index, int position) {

    }

    @Override
    public void beginChange() {

    }

    @Override
    public void outerControl() {

    }

    @Override
    public void setSeriesInfo(String seriesInfo) {

    }

    @Override
    public void setTipText(String text) {

    }

    @Override
    public void setInH5(boolean sInH5) {

    }

    @Override
    public void delayEnterFullScreen(Activity activity, boolean isStartofDealH5, int delay) {

    }

    /**
     * Always false, so callers that branch on an advertisement never see one playing.
     */
    @Override
    public boolean isADPlaying() {
        return false;
    }

    @Override
    public void seekTo(int positon) {

    }

    @Override
    public void setVideoPlayNext(boolean videoPlayNext) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stopPlay() {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Fixed at 0 whatever seekTo or a play call was given, since neither of them stores a
     * position.
     */
    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public boolean isReleased() {
        return false;
    }

    /**
     * Always false, so code that waits for readiness before starting playback never proceeds
     * through this view.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void release() {

    }

    @Override
    public void enterFullScreen(Activity activity) {

    }

    @Override
    public void enterFullScreen(Activity activity, boolean isStartofDealH5) {

    }

    @Override
    public void exitFullScreen() {

    }

    /**
     * Reports false even after enterFullScreen or delayEnterFullScreen, because those calls keep
     * no state.
     */
    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Returns null, so callers must handle a missing config before they cast or use the result.
     */
    @Override
    public Object getDefaultConfig() {
        return null;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Context context, String errorCode, String errorMessage) {

    }

    @Override
    public void allComplete(boolean isSuccess, String errorMsg) {

    }

    @Override
    public void playTencentVideo(String vid) {

    }

    @Override
    public void playTencentVideo(TencentContent content, int index, int position, boolean firstAlternate, PlayerCallback playerCallBack) {

    }

    @Override
    public void playAlternate(String id, String title, String epgServer, String liveId) {

    }

    @Override
    public void playLive(String url, String title, String epgServer, boolean realTime, LiveListener listener) {

    }

    @Override
    public void playMultiProgram(RaceContent racingCardExtra, int skip_index, int multi_index, PlayerCallback playerCallBack) {

    }

    @Override
    public void playTencentTidbits(TencentContent content, int index, PlayerCallback playerCallBack) {

    }

    @Override
    public void playTencentProgram(TencentProgram program, int position) {

    }

    @Override
    public void playLive(LiveInfo liveInfo, boolean realTime, LiveListener commitAPILiveListener) {

    }

    @Override
    public void playPayLive(LiveInfo liveInfo, LiveListener commitAPILiveListener) {

    }

    /**
     * Callbacks passed here or to the other set, add and register methods are not stored, so this
     * view never invokes any of them.
     */
    @Override
    public void setPlayerCallback(PlayerCallback playerCallBack) {

    }

    @Override
    public void addListener(IPlayProgramsCallBackEvent mCallback) {

    }

    /**
     * Always false, so a caller asking whether a purchase flow follows always gets no.
     */
    @Override
    public boolean willGoToBuy() {
        return false;
    }

    @Override
    public void addOnFocusChangeListener(View.OnFocusChangeListener l) {

    }

    @Override
    public void setAlternateCallback(AlternateCallback callback) {

    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void registerFreeDurationListener(FreeDurationListener mFreeDurationListener) {

    }

    @Override
    public void setLifeCallback(LifeCallback lifeCallback) {

    }

    @Override
    public void setIsEnd(boolean isEnd) {

    }

    @Override
    public void registerScreenListener(ScreenListener listener) {

    }

    @Override
    public void unregisterScreenListener(ScreenListener listener) {

    }
}
