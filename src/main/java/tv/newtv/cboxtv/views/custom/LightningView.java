/*
 * Draws a diagonal highlight band across an image and can sweep it from the top-left corner to the
 * bottom-right corner. onSizeChanged builds a corner-to-corner gradient with additive blending and
 * shifts it one full size up and left, so the band starts outside the view. startAnimation runs a
 * ValueAnimator whose updates slide the gradient's local matrix, and it redraws each frame. onDraw
 * paints the band over the whole view as a rectangle or an oval, but only while mAnimating is set
 * and a size has been seen. stopAnimation cancels the sweep and shifts the band back off the view.
 */
package tv.newtv.cboxtv.views.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import tv.newtv.plugin.mainpage.R;

/**
 * 在图片上斜向扫过一道高光
 */
public class LightningView extends ImageView {

    private Shader mGradient;
    private Paint mPaint;
    private Matrix mGradientMatrix;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private float mTranslateX = 0;
    private float mTranslateY = 0;
    private ValueAnimator mValueAnimator;
    private boolean mAutoRun = false;
    /**
     * Gates drawing in onDraw; set by startAnimation and cleared by stopAnimation.
     */
    private boolean mAnimating = false;
    /**
     * Taken from the is_oval attribute or setIsOval; it chooses between an oval and a rectangle
     * for the highlight shape.
     */
    private boolean isOval = false;
    private Rect mRect;
    private RectF mRectF;

    public LightningView(Context context) {
        super(context);
        init(context, null);
    }

    public LightningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LightningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setIsOval(boolean isOval) {
        this.isOval = isOval;
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LightningView);
            if (typedArray != null) {
                // The attribute defaults to false, so the rectangle is used when is_oval is
                // absent.
                isOval = typedArray.getBoolean(R.styleable.LightningView_is_oval, false);
                typedArray.recycle();
            }
        }
        mRect = new Rect();
        mRectF = new RectF();
        mPaint = new Paint();
        initGradientAnimator();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mViewWidth = w;
        mViewHeight = h;
        // At zero width no gradient is built, and onDraw skips drawing because mGradientMatrix
        // stays null until a real size arrives.
        if (mViewWidth > 0) {
            // The gradient runs along the view's diagonal; the ends are fully transparent and the
            // middle, from 0.45 to 0.7, is partly opaque white, while CLAMP repeats the
            // transparent end colors outside that span.
            mGradient = new LinearGradient(
                    0,
                    0,
                    mViewWidth,
                    mViewHeight,
                    new int[]{
                            Color.parseColor("#00FFFFFF"),
                            Color.parseColor("#40FFFFFF"),
                            Color.parseColor("#40FFFFFF"),
                            Color.parseColor("#40FFFFFF"),
                            Color.parseColor("#00FFFFFF")
                    },
                    new float[]{
                            0f,
                            0.45f,
                            0.575f,
                            0.7f,
                            0.95f
                    },
                    Shader.TileMode.CLAMP
            );
            mPaint.setShader(mGradient);
            // ADD blending brightens the image under the band instead of covering it.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            mGradientMatrix = new Matrix();
            // The start position is one full width and height up and to the left, so the visible
            // band lies outside the view.
            mGradientMatrix.setTranslate(-1 * mViewWidth, -1 * mViewHeight);
            mGradient.setLocalMatrix(mGradientMatrix);
            // Both shapes cover the whole view in local coordinates.
            mRect.set(0, 0, w, h);
            mRectF.set(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimating && mGradientMatrix != null) {
            if (isOval) {
                canvas.drawOval(mRectF, mPaint);
            } else {
                canvas.drawRect(mRect, mPaint);
            }
        }
    }

    private void initGradientAnimator() {
        mValueAnimator = ValueAnimator.ofFloat(0, 1f);
        // One sweep lasts 800 ms and does not repeat. mAnimating stays true after a sweep ends;
        // startAnimation starts a new sweep once the animator is no longer running.
        mValueAnimator.setDuration(800);
        mValueAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            // Maps progress 0 to 1 onto -width to +width: with a width of 200, 0 gives -200, 0.25
            // gives -100, 0.5 gives 0 and 1 gives 200, so the band crosses the view once.
            mTranslateX = mViewWidth * 2 * animatedValue - mViewWidth;
            mTranslateY = mViewHeight * 2 * animatedValue - mViewHeight;
            if (mGradientMatrix != null) {
                mGradientMatrix.setTranslate(mTranslateX, mTranslateY);
            }
            if (mGradient != null) {
                mGradient.setLocalMatrix(mGradientMatrix);
            }
            // A redraw on each frame lets onDraw pick up the moved matrix.
            invalidate();
        });
        if (mAutoRun) {
            // A repeat count of -1 is ValueAnimator.INFINITE.
            mValueAnimator.setRepeatCount(-1);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the sweep is started on the first
                    // global layout only.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mAnimating = true;
                    if (mValueAnimator != null) {
                        mValueAnimator.start();
                    }
                }
            });
        }
    }

    public void stopAnimation() {
        if (mAnimating && mValueAnimator != null) {
            mAnimating = false;
            if (mGradientMatrix != null) {
                // The band is parked off-view before the cancel, so a later draw cannot show it
                // stuck midway; mGradient is set together with mGradientMatrix, so it is non-null
                // here.
                mGradientMatrix.setTranslate(-1 * mViewWidth, -1 * mViewHeight);
                mGradient.setLocalMatrix(mGradientMatrix);
            }
            mValueAnimator.cancel();
            invalidate();
        }
    }

    public void startAnimation() {
        // Restarts when idle or after a finished sweep, but does not restart a sweep that is still
        // running.
        if (mValueAnimator != null && (mAnimating == false || !mValueAnimator.isRunning())) {
            mAnimating = true;
            mValueAnimator.start();
        }
    }

}
