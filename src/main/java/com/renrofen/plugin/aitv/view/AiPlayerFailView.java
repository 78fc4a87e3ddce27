/*
 * Failure overlay for the player, with Retry and Back buttons and an image and message whose size
 * depends on full-screen state. The hosting player must call setCallBack before show or dismiss,
 * because both report to that player view through setShowingView, passing 3 when shown and 0 when
 * hidden. changeFullScreenStatus enlarges the content and shows the buttons only in full screen.
 * In windowed mode the buttons are invisible, so the user cannot reach them.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cboxtv.dancer.R;
import com.renrofen.plugin.aitv.bean.AiProgram;

/**
 * @Desc 播放器失败
 */
public class AiPlayerFailView extends FrameLayout implements IAiPlayerChildView {

    private static final String TAG = "AiTvPlayerFailView";

    private Button mBtnRetry;
    private Button mBtnBack;
    private TextView mFailText;
    private ImageView mFailImage;

    /**
     * Set through setCallBack. The Retry handler checks it for null; the Back handler does not.
     */
    private CallBack mCallBack;
    private AiPlayerView mAiPlayerView;


    public AiPlayerFailView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public AiPlayerFailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AiPlayerFailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_aitv_player_fail, this, true);
        setBackgroundResource(R.drawable.ai_player_fail_bg);

        mBtnRetry = rootView.findViewById(R.id.btnRetry);
        // Pressing right on Retry moves focus to Back. Only the id is needed, so this can run
        // before mBtnBack is looked up.
        mBtnRetry.setNextFocusRightId(R.id.btnBack);
        mBtnBack = rootView.findViewById(R.id.btnBack);

        mFailImage = rootView.findViewById(R.id.image_aitv_fail);
        mFailText = rootView.findViewById(R.id.text_aitv_fail);

        // Retry hides the overlay first, which reports 0 to the player, and then asks the callback
        // to retry. Nothing happens until a callback is set.
        mBtnRetry.setOnClickListener((v) -> {
            if (mCallBack != null) {
                dismiss();
                mCallBack.onRetryClick();
            }
        });
        // Back goes straight to the callback and leaves hiding the overlay to the host.
        mBtnBack.setOnClickListener((v) -> mCallBack.onBackClick());
    }

    public void setCallBack(CallBack callBack, AiPlayerView aiPlayerView) {
        this.mCallBack = callBack;
        this.mAiPlayerView = aiPlayerView;
    }

    @Override
    public void show() {
        Log.i(TAG, "show: ");
        setVisibility(VISIBLE);
        bringToFront();
        // The buttons are visible only after switching to full screen, so focus is requested only
        // in that case.
        if (mBtnRetry.getVisibility() == VISIBLE) {
            mBtnRetry.requestFocus();
        }
        mAiPlayerView.setShowingView(3);
    }

    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss: ");
        mAiPlayerView.setShowingView(0);
        setVisibility(INVISIBLE);
    }

    @Override
    public void changeFullScreenStatus(boolean isFullScreen) {
        // Both casts require the parent in the inflated layout to use layout params that extend
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams imageLayoutParams = (MarginLayoutParams) mFailImage.getLayoutParams();
        ViewGroup.MarginLayoutParams textLayoutParams = (MarginLayoutParams) mFailText.getLayoutParams();

        if (isFullScreen) {
            imageLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_261px);
            imageLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_538px);
            imageLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_326px);
            mFailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.height_36px));
            textLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_593px);
            mBtnBack.setVisibility(VISIBLE);
            mBtnRetry.setVisibility(VISIBLE);
            // Focus moves to Retry only while the overlay is showing, so entering full screen
            // while it is hidden does not take focus.
            if (getVisibility() == VISIBLE) {
                mBtnRetry.requestFocus();
            }
        } else {
            imageLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_140px);
            imageLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_290px);
            imageLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_175px);
            mFailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.height_24px));
            textLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_321px);
            // INVISIBLE rather than GONE, so the buttons keep their space in the layout.
            mBtnBack.setVisibility(INVISIBLE);
            mBtnRetry.setVisibility(INVISIBLE);
        }
        // Only the image's params are set back. The text's top margin is edited in place on its
        // existing params object.
        mFailImage.setLayoutParams(imageLayoutParams);

    }

    /**
     * This overlay shows no per-program content and holds no resources, so this method and release
     * do nothing.
     */
    @Override
    public void setCurrentProgram(AiProgram program) {

    }

    @Override
    public void release() {

    }

    /**
     * The two button actions supplied by the hosting player.
     */
    public interface CallBack {
        void onRetryClick();

        void onBackClick();
    }
}
