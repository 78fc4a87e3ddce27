/*
 * Shows image ads over a player's FrameLayout: a timed sequence of pre-roll or post-roll images
 * with a countdown, a pause image, and a float image that cycles between shown and hidden. Callers
 * queue items with addPreImageAD or addPostImageAD, pick the type with currentShowType, then call
 * showImageAdIfNeeded. Each image is loaded with Glide into one shared ImageView. A single Handler
 * runs the once-per-second countdown, moves to the next item and toggles the float ad. A
 * global-layout listener tracks frame size and full-screen state to rescale the float ad and
 * restyle the countdown. release() drops every pending message and view, and after it the
 * countdown stops updating.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.playerutils.DisplayUtil;
import tv.pelbevex.icntvplayersdk.playerutils.FlipADUtil;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;

/**
 * ImageAdShower class
 * 图片广告相关的控制类
 */
public class ImageAdShower {
    private static final String TAG = "ImageAdShower";
    private static final int NONE_AD = 0;
    /**
     * PRE_AD and POST_AD are the values accepted by currentShowType; anything else, including
     * NONE_AD, makes showImageAdIfNeeded return false.
     */
    static final int PRE_AD = 1;
    static final int POST_AD = 2;
    /**
     * Message codes for ImageAdShowerHandler: a countdown tick, a float-ad show/hide toggle, and a
     * move to the next image item.
     */
    private static final int UPDATE_AD_DURATION = 1;
    private static final int FLAG_AD_FLOAT_CONTROL = 2;
    private static final int CHANGE_IMAGE_AD = 3;
    /**
     * Pause-ad items, assigned from outside; showPauseImageView rotates through them using
     * mPauseAdIndex.
     */
    List<PlayerADManager.PauseInfo> pauseinInfos;
    private final String floatADImageViewTAG = "floatImageView";
    private Context mContext;
    private ImageView mImageView;
    private ImageView mPauseImageView;
    private FrameLayout mFrameLayout;
    private ImageView mFloatImageView = null;
    /**
     * Queued pre-roll and post-roll items; release() nulls both lists.
     */
    private ArrayList<PlayerADManager.BeforeInfo> mPreImageAdInfos = new ArrayList<>();
    private ArrayList<PlayerADManager.AfterInfo> mPostImageAdInfos = new ArrayList<>();
    /**
     * Index into whichever list matches mCurrentType; reset to 0 at the start of a show and
     * advanced by CHANGE_IMAGE_AD.
     */
    private int currentImageAdIndex;
    /**
     * Remaining seconds of the whole image sequence. It starts as the sum of all play times, drops
     * by one on each tick, and loses a failed item's play time at once.
     */
    private int mAdDuration;
    private ImageAdShowCallback mCallback;
    private boolean mImageAdPlaying;
    private ImageAdShowerHandler mHandler = new ImageAdShowerHandler();
    /**
     * Selects the pre-roll or post-roll list for the handler and the finish callback;
     * finishImageAdShow resets it to NONE_AD only for post-roll.
     */
    private int mCurrentType;
    private TextView defaultCounterView;
    private String mTextViewTag = "text";
    private int mPauseAdIndex;
    /**
     * IDs of the ad most recently started, shared by image, pause and finish reports; whichever
     * show sets them last is what the N2 report at the end of the countdown uses.
     */
    private String mMid;
    private String mAid;
    private String mMtid;
    /**
     * Play time in seconds of the image item being loaded; it sets the delay before the next item
     * and the amount subtracted on a load failure.
     */
    private int currentDuration;
    private int mLocalCached;  //是否是本地缓冲贴片（0在线|1本地）
    private NewTVBasePlayer mPlayer;
    private NewTVPlayerInfo mNewTVPlayerInfo;
    private FlipADUtil mFlipADUtil;
    private boolean mReleased;
    /**
     * Time the current Glide load began; the N1 report sends the elapsed milliseconds until the
     * image is ready.
     */
    private long mStartBufferTime;
    /**
     * Last seen frame size, used so the layout listener reacts only when the size actually
     * changes.
     */
    private int mFrameLayoutWidth;
    private int mFrameLayoutHeight;
    /**
     * Root view size, captured once when first measured; full screen means the frame matches it
     * exactly.
     */
    private int mFullScreenWidth;
    private int mFullScreenHeight;
    private boolean IsFullScreen;
    /**
     * Last remaining time, in milliseconds, passed to updateAdCounter; the layout listener replays
     * it when full-screen state flips.
     */
    private long mAdRemainMS;
    private CustomAdCounterListener mCustomAdCounterListener;
    /**
     * When true, counter updates go to mCustomAdCounterListener and no default TextView is
     * created.
     */
    private boolean customAdCounter;

    public ImageAdShower() {
    }

    /**
     * True while the float ad is showing; FLAG_AD_FLOAT_CONTROL reads it to decide whether to show
     * or hide.
     */
    private boolean isShowFloatAD;

    /**
     * Image-ad events. For pre-roll, onImageAdStartPlaying and onImageAdBufferStart fire before
     * the first load and onImageAdBufferEnd fires when the first image is attached. imageAdFinish
     * receives the ad type when the countdown reaches zero. onImageJumpToDetail carries the pause
     * ad's event content and tip.
     */
    interface ImageAdShowCallback {
        void imageAdFinish(int adType);

        void onImageAdBufferStart();

        void onImageAdBufferEnd();

        default void onImageAdStartPlaying() {

        }

        default void onImageJumpToDetail(String information, String id) {

        }

    }

    /*************************************FloatAd*********************************************/
    FloatADInfo mFloatADInfo = null;

    /********************************ClockAD******************************************************/
    FlipADInfo mFlipADInfo = null;

    /**
     * Must run before any show method, because every view operation goes through the frame stored
     * here; it also clears mReleased and registers the layout listener that release() later
     * removes.
     */
    void init(FrameLayout mFrameLayout, Context mContext, ImageAdShowCallback mCallback, NewTVBasePlayer mPlayer) {
        this.mContext = mContext;
        this.mFrameLayout = mFrameLayout;
        this.mCallback = mCallback;
        this.mPlayer = mPlayer;
        mNewTVPlayerInfo = this.mPlayer.getPlayerInfo();
        mReleased = false;

        this.mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
    }

    /**
     * Once called, this cannot be turned off; each countdown value is passed to the listener
     * instead of the built-in TextView.
     */
    void setEnableCustomAdCounter(CustomAdCounterListener mCustomAdCounterListener) {
        this.customAdCounter = true;
        this.mCustomAdCounterListener = mCustomAdCounterListener;
    }

    void addPreImageAD(PlayerADManager.BeforeInfo info) {
        mPreImageAdInfos.add(info);
    }

    void addPostImageAD(PlayerADManager.AfterInfo info) {
        mPostImageAdInfos.add(info);
    }

    /**
     * Must be set before showImageAdIfNeeded, which reads it to choose the pre-roll or post-roll
     * list.
     */
    void currentShowType(int type) {
        mCurrentType = type;
    }

    /**
     * Returns true when the first image load has been started, and false when the type is not
     * PRE_AD or POST_AD or the matching list is empty.
     */
    boolean showImageAdIfNeeded() {
        Log.i(TAG, "showImageAdIfNeeded");
        if (mCurrentType != PRE_AD && mCurrentType != POST_AD) {
            Log.i(TAG, "Wrong ad type, return");
            return false;
        }

        switch (mCurrentType) {
            case PRE_AD:
                return showPreImageADIfNeeded();
            case POST_AD:
                return showPostImageADIfNeeded();
            default:
                return false;
        }

    }

    /**
     * Loads the pre-roll item at currentImageAdIndex into the shared ImageView, so the index must
     * be inside mPreImageAdInfos. Each later item replaces the previous image in the same view. On
     * success, the next item is scheduled after this item's play time. On failure, the item's
     * seconds are removed from the countdown and the next item is requested at once.
     */
    private void doUpdatePreImageAd() {
        if (mImageView == null) {
            mImageView = new ImageView(mContext);
            // The tag is how onResourceReady and CHANGE_IMAGE_AD find out whether the image is
            // already attached to the frame.
            mImageView.setTag("seriespicad");
        }



        final PlayerADManager.BeforeInfo beforeInfo = mPreImageAdInfos.get(currentImageAdIndex);
        Log.i(TAG, "show the preimage ad index currentImageAdIndex=" + currentImageAdIndex + " m_filePath=" + beforeInfo.materialInfo.m_filePath);

        // Stores the item's IDs and timing in shared fields, which the listener and later log
        // reports read.
        this.mMid = beforeInfo.m_mid;
        this.mAid = beforeInfo.m_aid;
        this.mMtid = beforeInfo.materialInfo.m_id;
        this.currentDuration = beforeInfo.materialInfo.m_playTime;
        this.mLocalCached = beforeInfo.materialInfo.m_localCached;

        mStartBufferTime = System.currentTimeMillis();
        Glide.with(mContext)
                .load(beforeInfo.materialInfo.m_filePath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.i(TAG, "onLoadFailed  " + beforeInfo.materialInfo.m_filePath);
                        // After release() the handler is null, so a load that finishes late does
                        // nothing.
                        if (mHandler == null) {
                            return false;
                        }
                        // For example, items of 5 and 10 seconds give 15; if the first fails, 10
                        // remain and the countdown starts from 10 once the second loads.
                        ImageAdShower.this.mAdDuration = ImageAdShower.this.mAdDuration - ImageAdShower.this.currentDuration;
                        mHandler.sendEmptyMessage(CHANGE_IMAGE_AD);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (mHandler == null) {
                            return false;
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        if (mImageView != null) {
                            View viewByTag = mFrameLayout.findViewWithTag("seriespicad");
                            // Only the first successful load attaches the shared view and starts
                            // the once-per-second countdown; later items reuse the attached view.
                            // If no image loads, CHANGE_IMAGE_AD starts it after the last item.
                            if (null == viewByTag) {
                                Log.i(TAG, "load the first Image ad success " + currentImageAdIndex);
                                mFrameLayout.addView(mImageView, params);
                                mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                                if (mCallback != null) {
                                    mCallback.onImageAdBufferEnd();
                                }
                            }
                        }
                        // Item switching runs apart from the countdown. For a 5-second item,
                        // CHANGE_IMAGE_AD fires 5000 ms after it appears, while the tick keeps
                        // decreasing the total.
                        mHandler.sendEmptyMessageDelayed(CHANGE_IMAGE_AD, currentDuration * 1000);

                        if (mNewTVPlayerInfo != null) {
                            // The N1 report gives the load latency in milliseconds, measured from
                            // mStartBufferTime.
                            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), System.currentTimeMillis() - mStartBufferTime, mMid, mAid, mMtid);

                            PlayerADManager.getInstance().reportToADSystem(mMid, mAid, mMtid, beforeInfo.materialInfo.m_playTime, "");

                        }

                        return false;
                    }
                })
                .into(mImageView);
        //预加载上报
        if (mPlayer != null && mNewTVPlayerInfo != null) {
            // The N0 report is sent as soon as the load is issued, before its result is known,
            // using the IDs set just above.
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), mPlayer.getCurrentPosition(), mMid, mAid, mMtid, mLocalCached);
        }

    }

    /**
     * Same flow as the pre-roll version but over mPostImageAdInfos, and without the buffer-start
     * or buffer-end callbacks.
     */
    private void doUpdatePostImageAd() {
        if (mImageView == null) {
            mImageView = new ImageView(mContext);
            mImageView.setTag("seriespicad");
        }



        final PlayerADManager.AfterInfo afterInfo = mPostImageAdInfos.get(currentImageAdIndex);
        Log.i(TAG, "show the postimage ad index currentImageAdIndex=" + currentImageAdIndex + " m_filePath=" + afterInfo.materialInfo.m_filePath);

        this.mMid = afterInfo.m_mid;
        this.mAid = afterInfo.m_aid;
        this.mMtid = afterInfo.materialInfo.m_id;
        this.currentDuration = afterInfo.materialInfo.m_playTime;
        this.mLocalCached = afterInfo.materialInfo.m_localCached;

        mStartBufferTime = System.currentTimeMillis();
        Glide.with(mContext)
                .load(afterInfo.materialInfo.m_filePath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (mHandler == null) {
                            return false;
                        }
                        // Removes the failed item's play time from the total so the countdown
                        // covers only images that are shown.
                        ImageAdShower.this.mAdDuration = ImageAdShower.this.mAdDuration - ImageAdShower.this.currentDuration;
                        mHandler.sendEmptyMessage(CHANGE_IMAGE_AD);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (mHandler == null) {
                            return false;
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        if (mImageView != null) {
                            View viewByTag = mFrameLayout.findViewWithTag("seriespicad");
                            // Only the first successful post-roll image attaches the view and
                            // starts the countdown; no onImageAdBufferEnd is sent here.
                            if (null == viewByTag) {
                                Log.i(TAG, "load the first Post Image ad success");
                                mFrameLayout.addView(mImageView, params);
                                mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                            }
                        }
                        mHandler.sendEmptyMessageDelayed(CHANGE_IMAGE_AD, currentDuration * 1000);

                        if (mNewTVPlayerInfo != null) {
                            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), System.currentTimeMillis() - mStartBufferTime, mMid, mAid, mMtid);

                            PlayerADManager.getInstance().reportToADSystem(mMid, mAid, mMtid, afterInfo.materialInfo.m_playTime, "");

                        }

                        return false;
                    }
                })
                .into(mImageView);
        //预加载上报
        if (mPlayer != null && mNewTVPlayerInfo != null) {
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), mPlayer.getCurrentPosition(), mMid, mAid, mMtid, mLocalCached);
        }


    }

    /**
     * Sets up the pre-roll countdown. For example, items of 5, 10 and 15 seconds give mAdDuration
     * = 30. It then starts loading item 0; the countdown itself starts only when an image attaches
     * or every item has failed.
     */
    private boolean showPreImageADIfNeeded() {
        Log.i(TAG, "showPreImageADIfNeeded: ");
        if (mPreImageAdInfos.size() == 0) {
            Log.i(TAG, "No Image Ad for type=" + mCurrentType);
            return false;
        }

        mImageAdPlaying = true;
        mAdDuration = 0;
        for (int i = 0; i < mPreImageAdInfos.size(); i++) {
            mAdDuration += mPreImageAdInfos.get(i).materialInfo.m_playTime;
        }

        currentImageAdIndex = 0;

        // Drops any counter left from an earlier show; updateAdCounter creates a new one styled
        // for the current screen mode.
        if (defaultCounterView != null) {
            mFrameLayout.removeView(defaultCounterView);
            defaultCounterView = null;
        }

        // Playback start and buffer start are reported before the load, so onImageAdBufferEnd in
        // onResourceReady always follows them.
        if (mCallback != null) {
            mCallback.onImageAdStartPlaying();
            mCallback.onImageAdBufferStart();
        }
        doUpdatePreImageAd();
        Log.i(TAG, "start Load Image Ad type=" + mCurrentType);
        return true;
    }

    private boolean showPostImageADIfNeeded() {
        Log.i(TAG, "showPostImageADIfNeeded: ");
        if (mPostImageAdInfos.size() == 0) {
            Log.i(TAG, "No Image Ad for type=" + mCurrentType);
            return false;
        }

        mImageAdPlaying = true;
        mAdDuration = 0;
        // Total post-roll time in seconds, summed the same way as for pre-roll.
        for (int i = 0; i < mPostImageAdInfos.size(); i++) {
            mAdDuration += mPostImageAdInfos.get(i).materialInfo.m_playTime;
        }

        currentImageAdIndex = 0;

        if (defaultCounterView != null) {
            mFrameLayout.removeView(defaultCounterView);
            defaultCounterView = null;
        }

        Log.i(TAG, "start Load Image Ad type=" + mCurrentType);
        doUpdatePostImageAd();
        return true;
    }

    /**
     * Adds one pause image, centered, only when none is showing, so repeated calls do nothing
     * until removePauseImageView runs. Each new showing takes the next item, wrapping to the
     * first; for example, with 3 items the order is 0, 1, 2, 0. The position argument is not read.
     */
    void showPauseImageView(int position) {
        if (pauseinInfos != null && pauseinInfos.size() > 0 && mFrameLayout != null) {
            if (mPauseImageView == null) {
                Log.i(TAG, "showPauseImageView");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                final PlayerADManager.PauseInfo info = pauseinInfos.get(this.mPauseAdIndex);
                this.mMid = info.m_mid;
                this.mAid = info.m_aid;
                this.mMtid = info.m_id;


                mPauseImageView = new ImageView(mContext);
                // The image size is capped at a 1280x720 box, scaled through DisplayUtil;
                // adjustViewBounds lets wrap_content stay within that cap.
                mPauseImageView.setMaxWidth(DisplayUtil.p1080AdapterWidth(mContext, 1280));
                mPauseImageView.setMaxHeight(DisplayUtil.p1080AdapterHeigth(mContext, 720));
                mPauseImageView.setAdjustViewBounds(true);
                mPauseImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(mContext).load(info.getImageUrl()).into(mPauseImageView);
                mFrameLayout.addView(mPauseImageView, params);

                if (mCallback != null) {
                    Log.d(TAG, "onPauseImageJumpToDetail information = [" + info.materialInfo.toString());
                    mCallback.onImageJumpToDetail(info.materialInfo.m_eventContent, info.materialInfo.m_eventTip);
                }

                // Advances the rotation now, so the next pause shows the following item.
                this.mPauseAdIndex++;
                if (this.mPauseAdIndex == pauseinInfos.size()) {
                    this.mPauseAdIndex = 0;
                }
                if (mPlayer != null && mNewTVPlayerInfo != null) {
                    // Pause ads report N0 and N1 with zero for the local-cache flag and the
                    // latency, and zero play time to the ad system.
                    UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), mPlayer.getCurrentPosition(), mMid, mAid, mMtid, 0);
                    UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), 0, mMid, mAid, mMtid);
                    PlayerADManager.getInstance().reportToADSystem(mMid, mAid, mMtid, 0, "");
                }

            }

        }


    }

    /**
     * Removes the pause image and sends its N2 report, using the IDs stored by showPauseImageView
     * unless another ad has replaced them since.
     */
    void removePauseImageView() {
        if (mFrameLayout != null && mPauseImageView != null) {
            Log.i(TAG, "removePauseImageView");
            mFrameLayout.removeView(mPauseImageView);
            mPauseImageView = null;

            if (mPlayer != null && mNewTVPlayerInfo != null) {
                UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), mPlayer.getCurrentPosition(), mMid, mAid, mMtid, 0);
            }

        }
    }

    boolean isImageAdPlaying() {
        return mImageAdPlaying;
    }

    /**
     * With sendEndMessage true (pre-roll), only the callback and counter removal happen; the image
     * stays attached and mImageAdPlaying stays true until removePreAdImageIfExist. With false
     * (post-roll), the image is removed here and the type is reset to NONE_AD.
     */
    private void finishImageAdShow(boolean sendEndMessage) {
        if (mCallback != null)
            mCallback.imageAdFinish(mCurrentType);

        if (defaultCounterView != null && mFrameLayout != null) {
            mFrameLayout.removeView(defaultCounterView);
            defaultCounterView = null;
        }

        if (!sendEndMessage) {
            mImageAdPlaying = false;
            if (mImageView != null && mFrameLayout != null) {
                mFrameLayout.removeView(mImageView);
                mImageView = null;
            }
            mCurrentType = NONE_AD;
        }
    }

    /**
     * Removes the pre-roll image kept by finishImageAdShow and clears the playing flag; it leaves
     * mCurrentType and the counter as they are.
     */
    void removePreAdImageIfExist() {
        mImageAdPlaying = false;
        if (mImageView != null && mFrameLayout != null) {
            mFrameLayout.removeView(mImageView);
            mImageView = null;
        }
    }

    /**
     * A single countdown tick. It shows the remaining seconds as milliseconds (7 becomes 7000) and
     * schedules the next tick one second later, so the countdown keeps itself going until the
     * handler reaches zero.
     */
    private void updateImageAdCounterView() {
        updateAdCounter(true, mAdDuration * 1000);
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(UPDATE_AD_DURATION, 1000);

    }

    class ImageAdInfo {
        String mImageUri;
        int mAdDuration;

        ImageAdInfo(String uri, int duration) {
            mImageUri = uri;
            mAdDuration = duration;
        }
    }

    /**
     * Created when ImageAdShower is constructed, so it runs its messages on that thread's Looper;
     * countdown, item changes and float toggles all go through it.
     */
    class ImageAdShowerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_AD_DURATION: {
                    Log.i(TAG, " Current Image Ad duration " + mAdDuration);
                    // The total can be negative, for example after failed items are subtracted or
                    // after the final decrement, so it is clamped before the zero check.
                    if (mAdDuration < 0) {
                        mAdDuration = 0;
                    }
                    if (mAdDuration == 0) {
                        // Finishes on the tick where the total is zero. With mAdDuration = 3 the
                        // ticks show 3, 2 and 1 at 0, 1 and 2 seconds, and the tick at 3 seconds
                        // ends the show; no further tick is scheduled.
                        finishImageAdShow(mCurrentType == PRE_AD);
                        if (mPlayer != null && mNewTVPlayerInfo != null) {
                            UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), mPlayer.getCurrentPosition(), mMid, mAid, mMtid, mLocalCached);
                        }
                    } else {
                        updateImageAdCounterView();
                    }
                    // Decrements even on the finishing tick, leaving -1, which the clamp at the
                    // top handles on later use.
                    mAdDuration--;
                }
                break;
                case FLAG_AD_FLOAT_CONTROL:
                    // The float ad alternates: a shown ad is hidden, and a hidden one is shown.
                    if (isShowFloatAD) {
                        dismissFloatAD();
                    } else {
                        showFloatAD();
                    }
                    break;
                case CHANGE_IMAGE_AD: {
                    // Past the last item nothing is loaded; the UPDATE_AD_DURATION countdown ends
                    // the show, and is started here when no item loaded.
                    currentImageAdIndex++;
                    if (mCurrentType == PRE_AD && (currentImageAdIndex < mPreImageAdInfos.size())) {
                        doUpdatePreImageAd();

                    } else if (mCurrentType == POST_AD && (currentImageAdIndex < mPostImageAdInfos.size())) {
                        doUpdatePostImageAd();

                    } else if (mImageAdPlaying && mCurrentType != NONE_AD && mFrameLayout != null
                            && mFrameLayout.findViewWithTag("seriespicad") == null) {
                        sendEmptyMessage(UPDATE_AD_DURATION);
                    }

                }
                break;
            }

        }
    }

    /*******************************FloatAD*********************************************/

    private ImageView loadFloatImageView(String pathUrl) {
        // Returns null only when no context is set (before init or after release); showFloatAD
        // then skips the float ad.
        if (mContext == null) {
            return null;
        }

        final ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // An empty path still returns an ImageView, which is attached with nothing loaded into it.
        if (!pathUrl.equals("")) {
            Glide.with(mContext).load(Uri.parse(pathUrl)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (mHandler != null) {
                        // The refresh is posted because Glide can report a result during into(),
                        // before showFloatAD has stored and attached this view in mFloatImageView;
                        // running it later on the handler lets the refresh find the attached view.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mFrameLayout != null && mFloatImageView != null) {
                                    Log.i(TAG, "onResourceReady");
                                    refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                                }
                            }
                        });
                    }
                    return false;
                }
            }).into(imageView);
        }

        return imageView;

    }

    /**
     * Schedules the first float-ad showing after its start delay in seconds, and builds a new
     * FlipADUtil on each call when flip data, context and frame are all present.
     */
    void startShowFloatADIfNeeded() {
        if (mFloatADInfo != null) {
            // 悬浮广告显示
            Log.i(TAG, "start to show Float AD after " + mFloatADInfo.getStart() + " Seconds");
            if (mHandler != null)
                mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getStart() * 1000);
        } else {
            Log.i(TAG, "mFloatADInfo is null, no FloatADInfo");
        }

        if (mFlipADInfo != null && mContext != null && mFrameLayout != null) {
            mFlipADUtil = new FlipADUtil(mContext, mFrameLayout, mFlipADInfo);
            mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                @Override
                public void reportADLog(String mid, String aid, String mtid, int mLocalCached) {
                    PlayerADManager.getInstance().reportToADSystem(mid, aid, mtid, mLocalCached, "");

                }

                @Override
                public boolean isADPlaying() {
                    // FlipADUtil asks through this callback whether the player is showing an ad;
                    // without a player the answer is false.
                    if (mPlayer != null) {
                        Log.i(TAG, "    mFlipADUtil check  isADPlaying: " + mPlayer.isADPlaying());
                        return mPlayer.isADPlaying();
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Reached only through FLAG_AD_FLOAT_CONTROL, so mFloatADInfo must be set. The hide toggle is
     * scheduled first, after the display duration, so the cycle keeps going even when this showing
     * is skipped.
     */
    private void showFloatAD() {
        Log.i(TAG, "showFloatAD: ");
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getDuration() * 1000);
        // While the player is showing an ad the float ad is skipped; isShowFloatAD stays false, so
        // the next toggle, after the duration, tries to show it again.
        if (mPlayer != null && mPlayer.isADPlaying()) {
            Log.i(TAG, "showFloatAD: isADPlaying is true");
            return;
        }

        if (mFrameLayout == null) {
            return;
        }

        if (mFloatImageView == null) {
            mFloatImageView = loadFloatImageView(mFloatADInfo.getPathurl());
            if (mFloatImageView == null) {
                return;
            }
            // The first layout uses the raw values from FloatADInfo; refreshFloatADPosition later
            // scales them to the real frame size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mFloatADInfo.getW(), mFloatADInfo.getH());
            params.leftMargin = mFloatADInfo.getX();
            params.topMargin = mFloatADInfo.getY();
            mFrameLayout.addView(mFloatImageView, params);
            // Grows from 10% to full size about the view's center over 300 ms; fillAfter keeps the
            // final scale.
            ScaleAnimation animation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            mFloatImageView.setAnimation(animation);
            mFloatImageView.bringToFront();
            Log.i(TAG, "show float Ad First");
        } else {
            // Later showings reuse the attached view, which dismissFloatAD left shrunk to zero,
            // and play the grow animation again.
            mFloatImageView.clearAnimation();
            ScaleAnimation animation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            mFloatImageView.setAnimation(animation);
            mFloatImageView.bringToFront();
            Log.i(TAG, "show float Ad");
        }

        // Each showing reports N0, N1 and the ad-system call with zeros, as pause ads do.
        if (mPlayer != null && mNewTVPlayerInfo != null) {
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), mPlayer.getCurrentPosition(), mFloatADInfo.getMid(), mFloatADInfo.getAid(),
                    mFloatADInfo.getMtid(), 0);
            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), 0, mFloatADInfo.getMid(), mFloatADInfo.getAid(), mFloatADInfo.getMtid());
            PlayerADManager.getInstance().reportToADSystem(mFloatADInfo.getMid(), mFloatADInfo.getAid(), mFloatADInfo.getMtid(), 0, "");
        }

        isShowFloatAD = true;

    }


    /**
     * Maps the float ad's size and position from a 1920x1080 layout to the frame's real size,
     * adding 0.5 before truncation to round. For example, in a 1280x720 frame, W=300 gives 0.5+200
     * = 200, H=200 gives 133, and X=960 gives a left margin of 640.
     */
    private void refreshFloatADPosition(int fw, int fh) {
        if (mContext == null || mFrameLayout == null) {
            return;
        }

        if (mFloatImageView != null && mFloatADInfo != null) {
            double ww = 0.5 + ((mFloatADInfo.getW() * 1.0f) * fw) / ((float) 1920);
            int vWidth = (int) ww;
            double hh = 0.5 + ((mFloatADInfo.getH() * 1.0f) * fh) / ((float) 1080);
            int vHeight = (int) hh;

            Log.i(TAG, "  mFloatADInfo.getW=" + mFloatADInfo.getW() + " mFloatADInfo.getH" + mFloatADInfo.getH());

            float pw = fw / ((float) 1920);
            float ph = fh / ((float) 1080);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(vWidth, vHeight);

            double left = 0.5 + (mFloatADInfo.getX() * 1.0f) * pw;
            params.leftMargin = (int) left;

            double top = 0.5 + (mFloatADInfo.getY() * 1.0f) * ph;
            params.topMargin = (int) top;

            params.width = vWidth;
            params.height = vHeight;
            mFloatImageView.setLayoutParams(params);

            Log.i(TAG, "refreshFloatADPosition fw:" + fw + "   fH:" + fh + "   vWidth:" + vWidth + "    vHeight:" + vHeight + "   pw:" + pw + "   ph:" + ph + "   leftMargin:" + params.leftMargin + "    topMargin: " + params.topMargin);


        }
    }

    /**
     * The view is not removed. It shrinks to scale zero and, with fillAfter, stays invisible until
     * showFloatAD grows it again. The next showing is scheduled after the interval in seconds.
     */
    private void dismissFloatAD() {
        if (mFrameLayout == null) {
            return;
        }

        if (mFloatImageView != null) {
            Log.i(TAG, "dismissFloatAD begin");
            mFloatImageView.clearAnimation();
            ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            mFloatImageView.setAnimation(animation);

            if (mPlayer != null && mNewTVPlayerInfo != null) {
                UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), mPlayer.getCurrentPosition(), mFloatADInfo.getMid(), mFloatADInfo.getAid(),
                        mFloatADInfo.getMtid(), 0);
            }

            isShowFloatAD = false;

            Log.d(TAG, "dismissFloatAD-----------------FloatAD>close float ad delay " + mFloatADInfo.getInterval() + " second start!");
            if (mHandler != null) {
                // This keeps the show/hide cycle going: shown for the duration, then hidden for
                // the interval.
                mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getInterval() * 1000);
            }
        }

    }


    /**
     * Ends all shows and disconnects from the player and views. After it, queued lists are null
     * and updateAdCounter returns at once because mReleased is set.
     */
    void release() {

        if (mPreImageAdInfos != null) {
            mPreImageAdInfos.clear();
            mPreImageAdInfos = null;
        }

        if (mPostImageAdInfos != null) {
            mPostImageAdInfos.clear();
            mPostImageAdInfos = null;
        }

        mFloatADInfo = null;
        mFlipADInfo = null;

        pauseinInfos = null;
        isShowFloatAD = false;

        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_AD_DURATION);
            mHandler.removeMessages(CHANGE_IMAGE_AD);
            mHandler.removeMessages(FLAG_AD_FLOAT_CONTROL);
            // This also removes posted runnables, such as the float refresh and the full-screen
            // restyle. Setting mHandler to null then makes later Glide callbacks return early.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mImageView != null) {
            mFrameLayout.removeView(mImageView);
            mImageView = null;
        }

        if (defaultCounterView != null) {
            mFrameLayout.removeView(defaultCounterView);
            defaultCounterView = null;
        }

        if (mFloatImageView != null) {
            mFloatImageView.setImageDrawable(null);
            mFrameLayout.removeView(mFloatImageView);
            mFloatImageView = null;
        }

        if (mFlipADUtil != null) {
            mFlipADUtil.release();
            mFlipADUtil = null;
        }

        if (mFrameLayout != null) {
            // The listener is removed while the frame is still held; after the frame is set to
            // null it could no longer be reached.
            mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        }
        globalListener = null;
        mFrameLayout = null;

        if (mPlayer != null) {
            mPlayer = null;
        }
        if (mNewTVPlayerInfo != null) {
            mNewTVPlayerInfo = null;
        }

        if (mCallback != null)
            mCallback = null;
        if (mContext != null) {
            mContext = null;
        }

        mCurrentType = NONE_AD;
        mImageAdPlaying = false;
        mReleased = true;
    }

    /**
     * Shows a remaining time, lazily creating the default counter unless a custom listener is in
     * use. A visible call with at least one second shows it; any other call hides and removes the
     * default counter, so the next call builds a new one.
     */
    void updateAdCounter(boolean visible, long remainMS) {
        if (mReleased) {
            return;
        }

        if (!customAdCounter && defaultCounterView == null) {
            initCounterView();
        }

        // The default counter can still be missing if initCounterView found no context or frame.
        if (defaultCounterView == null && !customAdCounter) {
            return;
        }

        // The cast applies to remainMS before the division, so 3500 becomes 3; anything under 1000
        // gives 0 and hides the counter.
        int remainSec = (int) remainMS / 1000;

        mAdRemainMS = remainMS;

        if (customAdCounter) {
            if (mCustomAdCounterListener != null) {
                mCustomAdCounterListener.onUpdateAdCounter(IsFullScreen, visible, remainSec);
            }
        } else {
            if (visible && remainSec > 0) {
                defaultCounterView.setVisibility(View.VISIBLE);
                defaultCounterView.bringToFront();
                // The hint text differs in full-screen and windowed modes, with the seconds in
                // both.
                String showText = IsFullScreen ? String.format("按右键开通会员可关闭 · 广告 %d秒", remainSec) : String.format("会员VIP可关闭 · 广告 %d秒", remainSec);
                defaultCounterView.setText(showText);

            } else {
                defaultCounterView.setVisibility(View.INVISIBLE);

                if (defaultCounterView != null) {
                    mFrameLayout.removeView(defaultCounterView);
                    defaultCounterView = null;
                }

            }
        }
    }

    /**
     * Cancels the pending toggle only when the float ad is showing; dismissFloatAD then schedules
     * the next showing after the interval, so the cycle resumes. The flip ad's layout is removed
     * through FlipADUtil.
     */
    void dismissFloatAndClockAd() {
        Log.i(TAG, "dismissFloatAndClockAd");
        if (isShowFloatAD) {
            if (mHandler != null) {
                mHandler.removeMessages(FLAG_AD_FLOAT_CONTROL);
            }
            dismissFloatAD();
        }

        if (mFlipADUtil != null) {
            mFlipADUtil.removeFlipADFrameLayout();
        }

    }

    /**
     * Adds the counter at the top right, initially invisible, and styles it for the current screen
     * mode. It does nothing before init or after release.
     */
    private void initCounterView() {
        if (mContext == null || mFrameLayout == null) {
            return;
        }

        defaultCounterView = new TextView(mContext);
        defaultCounterView.setVisibility(View.INVISIBLE);
        defaultCounterView.setIncludeFontPadding(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;


        mFrameLayout.addView(defaultCounterView, params);

        updateAdHintLayout();

        Log.i(TAG, "initCounter View");


    }

    ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            if (mFrameLayout == null) {
                return;
            }

            // The root size is taken once while still zero, so later changes to the root size are
            // not seen.
            if ((mFullScreenWidth == 0 || mFullScreenHeight == 0) && mFrameLayout.getRootView() != null) {
                mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();
                mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
            }

            // Global layout fires on every layout pass; the work runs only when the frame size
            // changes.
            if (mFrameLayoutWidth != mFrameLayout.getWidth() || mFrameLayoutHeight != mFrameLayout.getHeight()) {
                mFrameLayoutWidth = mFrameLayout.getWidth();
                mFrameLayoutHeight = mFrameLayout.getHeight();

                Log.i(TAG, "onGlobalLayout");
                refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());

                if (mFlipADUtil != null) {
                    mFlipADUtil.refreshFlipADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                }

                Log.i(TAG, "mFullScreenWidth=" + mFullScreenWidth + " mFullScreenHeight=" + mFullScreenHeight + " mFrameLayoutWidth=" + mFrameLayoutWidth + " mFrameLayoutHeight=" + mFrameLayoutHeight);

                boolean isFS = IsFullScreen;
                // Full screen means the frame exactly matches the saved root size; for example, a
                // 1920x1080 frame inside a 1920x1080 root counts as full screen.
                IsFullScreen = (mFrameLayoutWidth == mFullScreenWidth && mFrameLayoutHeight == mFullScreenHeight);
                if (isFS != IsFullScreen) {
                    // When the mode flips and a remaining time has been recorded, the counter is
                    // restyled and redrawn through the handler rather than inside the layout
                    // callback.
                    if (mHandler != null && mAdRemainMS > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateAdHintLayout();
                                updateAdCounter(true, mAdRemainMS);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Styles the default counter in raw pixels: full screen uses 40px text with no background and
     * margins of 53 top and 90 right; windowed uses 24px text on a rounded translucent black
     * background with margins of 12. It relies on the FrameLayout params set in initCounterView.
     */
    private void updateAdHintLayout() {
        if (defaultCounterView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) defaultCounterView.getLayoutParams();
            if (IsFullScreen) {
                defaultCounterView.setTextColor(0xFFe5e5e5);
                defaultCounterView.setBackground(null);
                defaultCounterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
                defaultCounterView.setPadding(0, 0, 0, 0);
                layoutParams.topMargin = 53;
                layoutParams.rightMargin = 90;
                defaultCounterView.setLayoutParams(layoutParams);
            } else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(4);
                gradientDrawable.setColor(0x99000000);
                defaultCounterView.setTextColor(0xFFe5e5e5);
                defaultCounterView.setBackground(gradientDrawable);
                defaultCounterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                defaultCounterView.setPadding(8, 9, 8, 9);
                layoutParams.topMargin = 12;
                layoutParams.rightMargin = 12;
                defaultCounterView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Receives every countdown update in place of the built-in counter: the full-screen flag,
     * whether to show, and the whole seconds left.
     */
    public interface CustomAdCounterListener {
        void onUpdateAdCounter(boolean isFullScreen, boolean show, int remainSeconds);
    }
}
