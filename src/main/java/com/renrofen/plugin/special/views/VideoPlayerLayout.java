/*
 * Plays a preview video for a Program inside this FrameLayout, but only while the view is fully
 * visible on screen. setProgram fetches content through RequestFactory and stores the result
 * object and its type name. When the view is or becomes fully visible, a message delayed by
 * PLAY_DELAY runs startPlay, which lazily creates the player view and calls the play method that
 * matches the type. Losing window focus, scrolling partly out of view, or detaching cancels any
 * pending start and releases the player. mIsShowComplete holds the last visibility result and is
 * refreshed on attach, focus gain and scroll.
 */
package com.renrofen.plugin.special.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.renrofen.IVideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.factory.RequestFactory;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;

import java.util.List;

public class VideoPlayerLayout extends FrameLayout implements PlayerCallback, ViewTreeObserver.OnScrollChangedListener {
    private VideoPlayerView videoPlayerView = null;
    private Object mData = null;
    private String mResultType = null;
    private boolean mIsAttached = false;
    private boolean mIsShowComplete = false;
    private Program mProgram = null;
    private String mFocusId;
    private ViewGroup mContainer = null;
    private static final int PLAY_DELAY = 3000;
    /**
     * Message 1 runs startPlay and message 2 releases the player; callers remove pending 1s before
     * queueing a 2 so a delayed start cannot rebuild the player after it is released.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startPlay();
                    break;
                case 2:
                    releasePlayerView();
                    break;
                default:
            }
            return false;
        }
    });

    public VideoPlayerLayout(Context context) {
        this(context, null);
    }

    public VideoPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Without focus the player is freed at once, and the pending start is dropped first so it
        // cannot recreate it.
        if (!hasWindowFocus) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessage(2);
            releasePlayerView();
        } else {
            // Visibility is re-checked because it may have changed while unfocused; a start is
            // scheduled only once fetched data and its type are present.
            mIsShowComplete = isCompleteShow();
            if (mIsShowComplete && mData != null && !TextUtils.isEmpty(mResultType)) {
                mHandler.sendEmptyMessageDelayed(1, PLAY_DELAY);
            }
        }
    }

    public void setVideoContainer(ViewGroup container) {
        this.mContainer = container;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(this);
        mIsAttached = false;
        // Passing null clears every pending start and release, so none of them runs against a
        // detached view.
        mHandler.removeCallbacksAndMessages(null);
        releasePlayerView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsShowComplete = isCompleteShow();
        mIsAttached = true;
        getViewTreeObserver().addOnScrollChangedListener(this);
        // Called with no delay; startPlay returns early unless data has already arrived and the
        // view is fully visible.
        startPlay();
    }

    //绑定播放信息
    private void startPlay() {

        if (!mIsAttached) {
            return;
        }

        if (!mIsShowComplete) {
            return;
        }

        if (TextUtils.isEmpty(mResultType) || mData == null) {
            return;
        }

        prepareMediaPlayer();

        // mResultType decides which class mData is cast to; both fields are set together in the
        // setProgram callback.
        switch (mResultType) {
            case "TencentContent":
                TencentContent data = (TencentContent) mData;
                List<TencentSubContent> subData = data.subData;
                // Playback starts at item 0 unless a sub item's programId equals mFocusId, in
                // which case indexOf gives that item's position.
                int index = 0;
                if (subData != null && !TextUtils.isEmpty(mFocusId)) {
                    for (TencentSubContent subContent : subData) {
                        if (TextUtils.equals(subContent.programId, mFocusId)) {
                            index = subData.indexOf(subContent);
                        }
                    }
                }
                videoPlayerView.playTencentVideo(data, index, 0, false, this);
                break;
            case "Content":
                Content content = (Content) mData;
                List<SubContent> contentData = ((Content) mData).getData();
                int i = 0;
                if (contentData != null && !TextUtils.isEmpty(mFocusId)) {
                    for (SubContent subContent : contentData) {
                        if (TextUtils.equals(subContent.getContentID(), mFocusId)) {
                            i = contentData.indexOf(subContent);
                        }
                    }
                }
                // Content is passed to the player as a JSON string before playback starts at index
                // i, offset 0.
                videoPlayerView.setSeriesInfo(GsonUtil.toJson(content));
                videoPlayerView.playSingleOrSeries(i, 0);
                break;
            case "TencentPs":
                TencentPs tencentPs = (TencentPs) mData;
                // With null data nothing plays, though prepareMediaPlayer has already added the
                // player view.
                if (tencentPs.data != null) {
                    subData = tencentPs.data.subData;
                    index = 0;
                    if (subData != null && !TextUtils.isEmpty(mFocusId)) {
                        for (TencentSubContent subContent : subData) {
                            if (TextUtils.equals(subContent.programId, mFocusId)) {
                                index = subData.indexOf(subContent);
                            }
                        }
                    }
                    videoPlayerView.playTencentVideo(tencentPs.data
                            , index, 0, false, this);
                }
                break;
            case "TencentProgram":
                TencentProgram tencentProgram = (TencentProgram) mData;
                if (videoPlayerView != null) {
                    videoPlayerView.playTencentProgram(tencentProgram, 0);
                }
                break;
            // An unrecognised type cancels pending starts and queues a release of the player
            // created just above.
            default:
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(2);
                break;
        }
    }

    //校验当前view是否完全可见
    private boolean isCompleteShow() {
        // isShown is false when this view or any ancestor is not visible, and getGlobalVisibleRect
        // is false when the view is fully clipped.
        if (!isShown()) {
            return false;
        }
        Rect rect = new Rect();
        if (!getGlobalVisibleRect(rect)) {
            return false;
        }
        // Example: measured 400x300 but scrolled so the visible rect is 400x150, so 150 < 300 and
        // the view does not count as fully shown.
        return rect.right - rect.left >= getMeasuredWidth()
                && rect.bottom - rect.top >= getMeasuredHeight();
    }

    //创建播放窗口
    private void prepareMediaPlayer() {
        if (videoPlayerView == null) {
            // Built only once and then reused until releasePlayerView nulls it.
            videoPlayerView = VideoPlayer.createVideoPlayer(this, getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            videoPlayerView.setFocusable(true);
            videoPlayerView.setClickable(true);
            videoPlayerView.setLayoutParams(lp);
            videoPlayerView.setPlayerCallback(this);
            ViewParent parent = videoPlayerView.getParent();
            // It is detached from any current parent first, because addView rejects a child that
            // already has a parent.
            if (parent != null) {
                ((ViewGroup) parent).removeView(videoPlayerView);
            }
            // Without a container the player goes inside this layout. setVideoContainer should be
            // called before a player exists, because release removes the view from whatever
            // mContainer holds at that time.
            if (mContainer == null) {
                mContainer = this;
            }
            mContainer.addView(videoPlayerView, lp);
        }
    }

    public void setProgram(Program program) {
        // A request is only issued for a different Program reference, so passing the same object
        // again does not refetch.
        if (mProgram == program) {
            return;
        }
        mProgram = program;
        mFocusId = program.getL_focusId();
        new RequestFactory(program, (code, message, data, type) -> {

            // Only code "0" with a non-empty type replaces the stored data. If the view is not
            // fully visible yet, the start is scheduled later by onScrollChanged or a focus gain.
            if ("0".equals(code) && !TextUtils.isEmpty(type)) {
                mData = data;
                mResultType = type;
                if (mIsShowComplete) {
                    mHandler.sendEmptyMessageDelayed(1, PLAY_DELAY);
                }
            }

        }).request();

    }


    private void releasePlayerView() {
        if (videoPlayerView != null) {
            // After release and destroy the view is removed and nulled, so the next
            // prepareMediaPlayer builds a fresh player.
            videoPlayerView.release();
            videoPlayerView.destroy();
            if (mContainer == null) {
                mContainer = this;
            }
            mContainer.removeView(videoPlayerView);
            videoPlayerView = null;
        }
    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {
        if (videoPlayerView != null) {
            // Full screen is opened on the activity that ActivityStacks reports as current.
            videoPlayerView.enterFullScreen(
                    ActivityStacks.get().getCurrentActivity());
        }
    }

    @Override
    public void onEpisodeChange(int position, int episodeSize) {

    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return false;
    }

    @Override
    public void programChange() {

    }

    @Override
    public void allPlayComplete(boolean versions, String videoTye, IVideoPlayer player) {
        // When all playback ends, full screen is left and a completion hint is shown in the
        // player.
        if (videoPlayerView != null) {
            videoPlayerView.exitFullScreen();
            videoPlayerView.setHintText("全部播放结束");
        }
    }

    @Override
    public void onScrollChanged() {
        //如果前后状态一样
        boolean newState = isCompleteShow();
        // Only changes in visibility act, so repeated scroll events while the view stays fully
        // visible do not queue extra starts.
        if (newState == mIsShowComplete) {
            return;
        }
        mIsShowComplete = newState;
        if (mIsShowComplete) {
            if (mData != null && !TextUtils.isEmpty(mResultType)) {
                mHandler.sendEmptyMessageDelayed(1, PLAY_DELAY);
            }
        } else {
            // Becoming partly hidden drops the pending start and queues a release of the player.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessage(2);
        }
    }
}
