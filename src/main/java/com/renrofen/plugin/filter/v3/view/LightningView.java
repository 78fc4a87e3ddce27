/*
 * Draws a shine that sweeps diagonally across the image. A translucent white linear gradient is
 * painted on top with additive blending. Its offset is moved by an 800 ms animator from off the
 * top left to off the bottom right. The gradient is built in onSizeChanged, so nothing shows
 * before the view has a size. startAnimation and stopAnimation switch the sweep through the
 * mAnimating flag.
 */
package com.renrofen.plugin.filter.v3.view;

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

public class LightningView extends ImageView {
    private Paint mPaint;
    private Shader mGradient;
    private Matrix mGradientMatrix;
    private Rect mRect;
    private RectF mRectF;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Current gradient offset, from -size to +size during a pass.
     */
    private float mTranslateX = 0;
    private float mTranslateY = 0;
    private ValueAnimator mValueAnimator;
    private boolean mAutoRun = false;
    /**
     * True from startAnimation until stopAnimation; gates drawing and both calls.
     */
    private boolean mAnimating = false;
    /**
     * From is_oval; picks an oval instead of the full rectangle as the shine's shape.
     */
    private boolean isOval = false;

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

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LightningView);
            if (typedArray != null) {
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
        if (mViewWidth > 0) {
            // The gradient runs from (0,0) to (w,h): transparent white at both ends and white at
            // alpha 0x40 between stops 0.45 and 0.7. CLAMP extends the transparent end colours, so
            // only the band shows, and ADD brightens the pixels below.
            mGradient = new LinearGradient(0, 0, mViewWidth, mViewHeight,
                    new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#40FFFFFF")
                            , Color.parseColor("#40FFFFFF"), Color.parseColor("#40FFFFFF")
                            , Color.parseColor("#00FFFFFF")},
                    new float[]{0, 0.45f, 0.575f, 0.7f, 0.95f},
                    Shader.TileMode.CLAMP);
            mPaint.setShader(mGradient);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            mGradientMatrix = new Matrix();
            // An offset of (-w, -h) pushes the whole band off the top left corner.
            mGradientMatrix.setTranslate(-1 * mViewWidth, -1 * mViewHeight);
            mGradient.setLocalMatrix(mGradientMatrix);

            mRect.set(0, 0, w, h);
            mRectF.set(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shine is drawn over the image only while animating and once a size is known.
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
        // One 0-to-1 pass; with no repeat count set it does not loop.
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        mValueAnimator.setDuration(800);
        mValueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // The offset is (2v - 1) * size, so v = 0 gives -w, 0.5 gives 0 and 1 gives +w. E.g.
            // width 200 at v = 0.25 gives -100.
            mTranslateX = (mViewWidth * 2f * value) - mViewWidth;
            mTranslateY = (mViewHeight * 2f * value) - mViewHeight;
            if (mGradientMatrix != null) {
                mGradientMatrix.setTranslate(mTranslateX, mTranslateY);
            }
            if (mGradient != null) {
                mGradient.setLocalMatrix(mGradientMatrix);
            }
            // Each frame redraws through onDraw with the moved gradient.
            invalidate();
        });
        if (mAutoRun) {
            mValueAnimator.setRepeatCount(-1);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LightningView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mAnimating = true;
                    if (mValueAnimator != null)
                        mValueAnimator.start();
                }
            });
        }
    }

    /**
     * Parks the gradient back at its start offset, cancels the pass and redraws; onDraw then draws
     * no shine.
     */
    public void stopAnimation() {
        if (!mAnimating || mValueAnimator == null) {
            return;
        }
        mAnimating = false;
        if (mGradientMatrix != null && mGradient != null) {
            mGradientMatrix.setTranslate(-1 * mViewWidth, -1 * mViewHeight);
            mGradient.setLocalMatrix(mGradientMatrix);
        }

        mValueAnimator.cancel();
        invalidate();
    }

    /**
     * Ignored while mAnimating is true. The flag stays true after a pass ends, so stopAnimation
     * must run before another start can replay the sweep.
     */
    public void startAnimation() {
        if (mAnimating || mValueAnimator == null) {
            return;
        }
        mAnimating = true;
        mValueAnimator.start();
    }
}
