/*
 * Loading overlay with a spinning image, a title naming what is about to play, and a
 * download-speed readout that refreshes every second. The spinner follows visibility:
 * setVisibility starts it when VISIBLE and cancels it otherwise, and detaching from the window
 * also cancels it. The speed loop starts at construction through a Handler that re-posts its
 * message every second until release removes the pending messages. onVideoBufferEnd removes the
 * background so the video underneath shows through.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.model.AiProgramInfoManager;

import java.util.Locale;

/**
 * 启动时加载动画
 *
 */
public class AiPlayerLoading extends FrameLayout implements IAiPlayerChildView {

    private static final String TAG = "AiPlayerLoading";
    /**
     * Previous speed sample (time and KB received). Both start at 0, so the first reading divides
     * the whole total by the time since the epoch and shows close to 0 KB/s.
     */
    private long mLastTimeStamp;
    private long mLastTotalRxBytes;
    private ImageView mLoadingImg;
    /**
     * Lets startAnim and stopAnim ignore repeated calls, so showing the view twice does not
     * restart the spin.
     */
    private boolean mAnimating;
    private TextView mTitle;
    private TextView mNetSpeed;
    private static final int UPDATE_NET_SPEED = 100001;
    private AiTvLoadingViewHandler mHandler;

    private RotateAnimation rotateAnimation;

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructs the view.
     */
    class AiTvLoadingViewHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_NET_SPEED) {
                mNetSpeed.setText(getNetSpeed());
                // Re-posting makes the update repeat every second. It stops only when release
                // clears the pending messages.
                sendEmptyMessageDelayed(UPDATE_NET_SPEED, 1000);
            }
        }
    }

    public AiPlayerLoading(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public AiPlayerLoading(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AiPlayerLoading(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_aitv_player_loading, this, true);
        setBackgroundResource(R.drawable.normalplayer_bg);
        mLoadingImg = rootView.findViewById(R.id.img_loading);
        mTitle = rootView.findViewById(com.renrofen.cms.R.id.title);
        mNetSpeed = rootView.findViewById(R.id.net_speed);
        // One full turn about the image's centre every 1000 ms at constant speed, repeated
        // forever.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // setAnimation attaches the animation without starting it; startAnim starts it when the
        // view becomes visible.
        mLoadingImg.setAnimation(rotateAnimation);
        mHandler = new AiTvLoadingViewHandler();
        // The speed loop starts right away, whether or not the overlay is visible.
        mHandler.sendEmptyMessage(UPDATE_NET_SPEED);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    public void setVisibility(int visibility) {
        // The superclass call comes first, so the view's visibility is already updated when the
        // spinner starts or stops.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    private void startAnim() {
        if (rotateAnimation != null && !mAnimating) {
            rotateAnimation.start();
            mAnimating = true;
        }
    }

    private void stopAnim() {
        if (rotateAnimation != null && mAnimating) {
            rotateAnimation.cancel();
            mAnimating = false;
        }
    }

    @Override
    public void setCurrentProgram(AiProgram program) {
        // Restores the background that onVideoBufferEnd cleared, so each new program loads over
        // the backdrop again.
        setBackgroundResource(R.drawable.normalplayer_bg);
        // Channel id 0 shows the "playing soon" text. Any other id looks up the channel's title in
        // AiProgramInfoManager and formats it with the program title.
        if (program.getChannelId() == 0) {
            mTitle.setText(getResources().getString(R.string.playing_soon));
        } else {
            mTitle.setText(String.format(getResources().getString(R.string.current_playing),
                    AiProgramInfoManager.getInstance().getChannel(program.getChannelId()).getTitle(), program.getTitle()));
        }
    }

    @Override
    public void show() {
        Log.i(TAG, "show: ");
        // Raises the view to the front only when it was not already visible, so repeated show
        // calls do not restack the views.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
    }

    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss: ");
        setVisibility(INVISIBLE);
    }

    @Override
    public void release() {
        // After this the view no longer updates the speed text, and mHandler is null.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void changeFullScreenStatus(boolean isFullScreen) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, isFullScreen ? getResources().getDimensionPixelSize(R.dimen.height_50px)
                : getResources().getDimensionPixelSize(R.dimen.height_32px));
        mNetSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, isFullScreen ? getResources().getDimensionPixelSize(R.dimen.height_42px)
                : getResources().getDimensionPixelSize(R.dimen.height_28px));
    }

    public void onVideoBufferEnd() {
        setBackground(null);
    }


    /**
     * The uid only serves as a check that per-uid stats are supported. The value returned is the
     * device-wide received total, in KB.
     */
    private long getTotalRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    private String getNetSpeed() {
        int speed = 0;
        try {
            long total = getTotalRxBytes(getContext().getApplicationInfo().uid);
            long timeStamp = System.currentTimeMillis();
            // Speed is the KB received since the last sample, scaled to one second. For example,
            // 2048 KB more after 1000 ms gives 2048 KB/s. If two samples fall in the same
            // millisecond, the ArithmeticException is caught, 0 is shown and the previous sample
            // is kept.
            speed = (int) (((total - mLastTotalRxBytes) * 1000) / (timeStamp - mLastTimeStamp));
            mLastTimeStamp = timeStamp;
            mLastTotalRxBytes = total;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }

        return String.format(Locale.getDefault(), "%d KB/s", speed);
    }

}
