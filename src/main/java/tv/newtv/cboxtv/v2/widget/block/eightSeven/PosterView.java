/*
 * A cell that shows a poster image with a video player layered above it. setData loads the poster
 * asynchronously and offers the program to a fresh player. If the player accepts it, the cell
 * stays in video mode. Otherwise the player is removed and, with auto change on, a 5 s timer calls
 * CurrentComplete with the cell's position; the end of video playback triggers the same callback.
 * Window focus and visibility changes pause and resume the timer, and a click opens an ad target,
 * the player, or the program through the block builder.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.IVideoPlayer;
import com.renrofen.LivePlayerView;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.invoker.LivePlayer;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.AdEventContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.pub.Router;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.cboxtv.PosterLoader;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout;
import tv.newtv.plugin.mainpage.R;

/**
 * Acts as the player's PlayerCallback and ScreenListener. Full-screen events are passed on to
 * mScreenListener when it is set.
 */
@NBSInstrumented
public class PosterView extends FocusRelativeLayout implements PlayerCallback, ScreenListener {

    private static final String TAG = "EightSeven-PosterView";
    private ImageView mPosterImage;
    private LivePlayerView mLivePlayView;
    private CurrentComplete mComplete;
    /**
     * The position given to setData, handed back unchanged to CurrentComplete.
     */
    private int currentPos = 0;
    private IBlockBuilder mBlockBuilder;
    private Page mPage;
    private Program mProgram;
    private boolean mAutoChange = true;
    /**
     * Set from the poster loader's result. While it is non-null, clicks go to the ad's target
     * first.
     */
    private ADItem mAdItem;
    private ScreenListener mScreenListener;
    private static final int CHANGE_DURATION = 5000;
    private static final int MODE_POSTER = 0;
    private static final int MODE_VIDEO = 1;
    /**
     * In MODE_VIDEO, startAutoChange does nothing, so the player's completion drives the advance
     * instead of the timer.
     */
    private int currentMode = MODE_POSTER;
    private String mUUID;

    public void setScreenListener(ScreenListener screenListener) {
        mScreenListener = screenListener;
    }

    private static final int STATE_CHANGE_IDLE = 0;
    private static final int STATE_CHANGE_ING = 1;
    /**
     * STATE_CHANGE_ING marks a timer started by startAutoChange so it is not posted twice.
     * cancelAutoChange resets it.
     */
    private int currentState = STATE_CHANGE_IDLE;

    private Runnable changeNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mComplete != null)
                mComplete.onCurrentComplete(currentPos);
        }
    };

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            cancelAutoChange();
        } else if (mAutoChange) {
            startAutoChange();
        }
    }

    public void startAutoChange() {
        if (currentMode == MODE_POSTER) {
            if (currentState == STATE_CHANGE_ING) {
                return;
            }
            // Removing any pending callback before posting keeps at most one timer queued.
            cancelAutoChange();
            Log.d(TAG, "startAutoChange()");
            currentState = STATE_CHANGE_ING;
            postDelayed(changeNextRunnable, CHANGE_DURATION);
        }
    }

    public void cancelAutoChange() {
        Log.d(TAG, "cancelAutoChange()");
        currentState = STATE_CHANGE_IDLE;
        removeCallbacks(changeNextRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCompleteListener(CurrentComplete complete) {
        mComplete = complete;
    }

    @Override
    protected boolean useScale() {
        // Scaling stays enabled only while no player view exists.
        return mLivePlayView == null;
    }

    private void initialized(Context context, AttributeSet attrs) {
        mPosterImage = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mPosterImage.setLayoutParams(params);
        mPosterImage.setImageResource(R.drawable.focus_816_480);
        // Added first, so a player view added later is drawn above the poster.
        addView(mPosterImage, params);
    }

    void onVisibleChange(boolean visible) {
        removeCallbacks(changeNextRunnable);
        // With a player, visibility is forwarded to it. Without one, the timer is restarted only
        // on becoming visible with auto change on.
        if (mLivePlayView != null) {
            mLivePlayView.dispatchWindowVisibilityChanged(visible ? VISIBLE : INVISIBLE);
        } else if (visible && mAutoChange) {
            postDelayed(changeNextRunnable, CHANGE_DURATION);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        onVisibleChange(visibility == View.VISIBLE);
    }

    private void releasePlayerView() {
        if (mLivePlayView != null) {
            mLivePlayView.destroy();
            removeView(mLivePlayView);
            mLivePlayView = null;
        }
    }

    public void setPageUUID(String uuid) {
        mUUID = uuid;
    }

    /**
     * Order matters. The old player is released and a new one is created before the poster
     * request. mLivePlayView is therefore non-null at the setProgramInfo call, and its answer
     * picks video or poster mode.
     */
    public void setData(Page page, Program program, int pos, IBlockBuilder blockBuilder, boolean autoChange) {
        Log.d("PosterView", "setData name=" + program.getTitle());
        mBlockBuilder = blockBuilder;
        mPage = page;
        mProgram = program;
        mAdItem = null;
        removeCallbacks(changeNextRunnable);
        currentPos = pos;
        mAutoChange = autoChange;
        mPosterImage.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mLivePlayView != null) {
            releasePlayerView();
        }
        prepareMediaPlayer();
        // Each request carries this stamp, and the callback drops any result whose stamp differs.
        // Example: after calls at t=1000 and t=1200, a late result for 1000 is ignored.
        currentStamp = System.currentTimeMillis();
        PosterLoader.loadPosterToImage(page, program, new PosterLoader.PosterLoaderCallback() {
                    @Override
                    public void load(@Nullable String url, boolean noAds, @Nullable ADItem item, long time) {
                        if (currentStamp != time) {
                            return;
                        }
                        mAdItem = item;
                        // Shows the placeholder first, so the previous program's poster never
                        // appears while the new url loads.
                        mPosterImage.setImageResource(R.drawable.focus_816_480);
                        ImageLoader.loadImage(new IImageLoader.Builder<>(mPosterImage, getContext(), url).setScaleType(ImageView.ScaleType.FIT_XY)
                                .setPlaceHolder(R.drawable.focus_816_480)
                                .setErrorHolder(R.drawable.focus_816_480)
                                .setHasCorner(true)
                        );
                    }
                }
                , currentStamp);
        if (mLivePlayView.setProgramInfo(GsonUtil.toJson(program))) {
            currentMode = MODE_VIDEO;
            doAnimation(false);
        } else {
            releasePlayerView();
            if (mLivePlayView != null) {
                removeView(mLivePlayView);
                mLivePlayView = null;
            }
            currentMode = MODE_POSTER;
            if (mAutoChange) {
                // Resetting the state lets startAutoChange post even if an earlier call left it
                // marked as changing.
                currentState = STATE_CHANGE_IDLE;
                startAutoChange();
            }
        }
    }

    /**
     * The player gets mUUID only at creation, so setPageUUID must run before setData for it to
     * apply.
     */
    private void prepareMediaPlayer() {
        if (mLivePlayView == null) {
            mLivePlayView = LivePlayer.createVideoPlayer(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mLivePlayView.setLayoutParams(params);
            mLivePlayView.setPageUUID(mUUID);
            mLivePlayView.setPlayerCallback(this);
            mLivePlayView.attachScreenListener(this);
            addView(mLivePlayView, params);
        }
    }

    @Override
    public void enterFullScreen() {
        if (mScreenListener != null) {
            mScreenListener.enterFullScreen();
        }
    }

    @Override
    public void exitFullScreen(boolean reset) {
        if (mScreenListener != null) {
            mScreenListener.exitFullScreen(reset);
        }
    }

    @Override
    public void allPlayComplete(boolean forcePlayNext, String msg, IVideoPlayer player) {
        // The end of playback reuses the timer's callback, so the owner advances the same way in
        // both modes.
        post(changeNextRunnable);
    }

    @Override
    public void onEpisodeChange(int index, int total) {

    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {

    }

    public void onClick(View v) {
        // The ad target wins first. A parse or jump failure falls through to the player or the
        // block builder.
        if (mAdItem != null) {
            try {
                AdEventContent content = GsonUtil.fromjson(mAdItem.eventContent, AdEventContent.class);
                Router.activityJump(getContext(), content.actionType, content.contentType, content.contentUUID, content.actionURI
                        , content.defaultUUID);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // OPEN_VIDEO programs are handed to the player only while one exists. Every other case
        // opens the cell through the block builder.
        if (TextUtils.equals(mProgram.getL_actionType(), "OPEN_VIDEO") && mLivePlayView != null) {
            mLivePlayView.dispatchClick(ActivityStacks.get().getCurrentActivity());
            return;
        }
        mBlockBuilder.processOpenCell(mPage.getBlockTitle(), mProgram);
    }

    /**
     * Releases the player and drops the data references.
     */
    public void destroy() {
        releasePlayerView();
        mComplete = null;
        mBlockBuilder = null;
        mPage = null;
        mProgram = null;
        mAdItem = null;
    }

    public interface CurrentComplete {
        void onCurrentComplete(int pos);
    }

    private long currentStamp;

    @Override
    public void programChange() {

    }
}
