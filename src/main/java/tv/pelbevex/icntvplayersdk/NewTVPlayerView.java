/*
 * Hosts the video output inside an AspectRatioFrameLayout and keeps its shape matched to the
 * video. The constructor adds either a SurfaceView or a TextureView that fills the layout. As a
 * VideoListener, it turns each size change into an aspect ratio for the layout. On the TextureView
 * path it also applies any unapplied rotation as a view transform and reapplies it through its
 * layout listener when the view is laid out again.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.video.VideoListener;

class NewTVPlayerView implements VideoListener, View.OnLayoutChangeListener {
    private AspectRatioFrameLayout aspectRatioContentLayout;

    private final static String TAG = "NewTVPlayerView";

    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    private boolean useSurfaceView;
    Context mContext;
    private int textureViewRotation;

    /**
     * The surface choice is fixed here for the object's life: exactly one of mSurfaceView and
     * mTextureView is created, and the other stays null.
     */
    NewTVPlayerView(Context context, AspectRatioFrameLayout aspectRatioContentLayout, boolean useSurface) {

        this.mContext = context;
        this.aspectRatioContentLayout = aspectRatioContentLayout;
        this.useSurfaceView = useSurface;
        Log.i(TAG, "NewTVPlayerView");
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (useSurface) {
            mSurfaceView = new SurfaceView(context);
            mSurfaceView.setLayoutParams(params);
            this.aspectRatioContentLayout.addView(mSurfaceView, params);
        } else {
            mTextureView = new TextureView(context);
            mTextureView.setLayoutParams(params);
            this.aspectRatioContentLayout.addView(mTextureView, params);
        }


    }

    SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (aspectRatioContentLayout == null)
            return;
        // Width is scaled by the pixel aspect ratio before dividing: 1920x1080 with ratio 1.0
        // gives about 1.778. A zero side falls back to 1 to avoid dividing by zero.
        float videoAspectRatio = (height == 0 || width == 0) ? 1 : (width * pixelWidthHeightRatio) / height;
        android.util.Log.e("onVideoSizeChanged", "Video size width : height = [" + width + ":" + height + "], pixelWidthHeightRatio = [" +
                pixelWidthHeightRatio + "], videoAspectRatio = [" + videoAspectRatio + "]");
        if (!useSurfaceView) {
            // Only the TextureView path inverts the ratio for a quarter turn, because it rotates
            // the picture itself; 1.778 at 90 degrees becomes 0.5625.
            if (unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270) {
                videoAspectRatio = 1 / videoAspectRatio;
            }
            // The layout listener stays attached only while the rotation is nonzero, so a later
            // resize refits the rotated transform to the new view size; a return to 0 detaches it.
            if (textureViewRotation != 0) {
                mTextureView.removeOnLayoutChangeListener(this);
            }
            textureViewRotation = unappliedRotationDegrees;
            if (textureViewRotation != 0) {
                mTextureView.addOnLayoutChangeListener(this);
            }
            applyTextureViewRotation(mTextureView, textureViewRotation);
        }

        aspectRatioContentLayout.setAspectRatio(videoAspectRatio);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The cast holds because this listener is only added to mTextureView.
        applyTextureViewRotation((TextureView) v, textureViewRotation);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Log.i("onSurfaceSizeChanged", "onSurfaceSizeChanged--------->width:" + width + " height: " + height);
    }

    /**
     * Rotates about the view centre, then scales each axis so the rotated bounds map back onto the
     * view. For example, a 1600x900 view turned 90 degrees has 900x1600 bounds, scaled by 1600/900
     * and 900/1600. A zero width, height or rotation clears the transform instead.
     */
    private static void applyTextureViewRotation(TextureView textureView, int textureViewRotation) {
        float textureViewWidth = textureView.getWidth();
        float textureViewHeight = textureView.getHeight();
        if (textureViewWidth == 0 || textureViewHeight == 0 || textureViewRotation == 0) {
            textureView.setTransform(null);
        } else {
            Matrix transformMatrix = new Matrix();
            float pivotX = textureViewWidth / 2;
            float pivotY = textureViewHeight / 2;
            transformMatrix.postRotate(textureViewRotation, pivotX, pivotY);

            RectF originalTextureRect = new RectF(0, 0, textureViewWidth, textureViewHeight);
            RectF rotatedTextureRect = new RectF();
            transformMatrix.mapRect(rotatedTextureRect, originalTextureRect);
            transformMatrix.postScale(
                    textureViewWidth / rotatedTextureRect.width(), textureViewHeight / rotatedTextureRect.height(), pivotX, pivotY);

            textureView.setTransform(transformMatrix);
        }
    }

    void setVideoSize(int videoSizeMode) {
        if (aspectRatioContentLayout == null)
            return;
        // Modes 2 and 4 stretch the content to fill the layout; every other value, including
        // unknown ones, keeps the aspect-preserving fit.
        if (videoSizeMode == 2 || videoSizeMode == 4) {
            aspectRatioContentLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        } else {
            aspectRatioContentLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
    }


    void setScreenOnWhilePlaying(boolean screenOn) {
        // Keep-screen-on goes through the SurfaceHolder on the SurfaceView path and through the
        // view itself otherwise; if neither view exists, nothing happens.
        if (useSurfaceView && mSurfaceView != null) {
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            if (surfaceHolder != null) {
                Log.i(TAG, "SurfaceHolder setScreenOnWhilePlaying  " + screenOn);
                surfaceHolder.setKeepScreenOn(screenOn);
            }
        } else if (mTextureView != null) {
            Log.i(TAG, "mTextureView setScreenOnWhilePlaying " + screenOn);
            mTextureView.setKeepScreenOn(screenOn);
        }
    }


    /**
     * Removes whichever output view was created and nulls it along with the context, so both view
     * getters return null afterwards.
     */
    void release() {
        if (mSurfaceView != null && aspectRatioContentLayout != null) {
            aspectRatioContentLayout.removeView(mSurfaceView);
            mSurfaceView = null;
        }
        if (mTextureView != null) {
            aspectRatioContentLayout.removeView(mTextureView);
            mTextureView = null;
        }
        mContext = null;
    }
}
