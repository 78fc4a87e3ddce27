/*
 * Draws a moving diagonal light band over an ImageView's content. onSizeChanged builds a
 * corner-to-corner linear gradient sized to the view and parks it off the top-left with its
 * matrix. A ValueAnimator slides the matrix across the view while onDraw paints the band over the
 * image with additive blending. startAnimation and stopAnimation toggle mAnimating, which gates
 * the drawing, and stopAnimation parks the band back off the view.
 */
package com.renrofen.plugin.aitv.panel.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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

import com.renrofen.cboxtv.dancer.R;

@SuppressLint("AppCompatCustomView")
public class LightningView extends ImageView {

    //View View宽度
    private float mViewWidth = 0;
    //View 高度
    private float mViewHeight = 0;

    //Translate值
    private float mTranslateX = 0;
    private float mTranslateY = 0;

    //Shader 渲染图像
    private Shader mGradient;
    //矩阵，用于平移
    private Matrix mGradientMatrix;
    //是否所以播放动画
    private boolean mAutoRun = false;

    //是否正在播放
    private boolean mAnimating = false;
    //是否椭圆
    private boolean isOval = false;

    //Shader的画笔
    private Paint mPaint;

    /**
     * Float bounds for the oval form, while mRect serves the rectangle form; onSizeChanged sets
     * both to the view size.
     */
    private RectF mRectF;

    private Rect mRect;

    //属性动画
    private ValueAnimator mValueAnimator;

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

    /**
     * isOval comes from index 0 of the LightningView styleable and defaults to a rectangle. The
     * animator is built here before any size is known, so its listener reads the sizes only as
     * each frame runs.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LightningView);
            if (a != null) {
                isOval = a.getBoolean(0, false);
                a.recycle();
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
        // A zero width skips building the gradient and leaves mGradientMatrix null, so onDraw
        // draws nothing.
        if (mViewWidth > 0) {
            // The gradient runs from corner to corner over the view; the middle stops from 0.45 to
            // 0.7 form the band and the outer stops fade it, while CLAMP repeats the end colours
            // outside the range.
            mGradient = new LinearGradient(
                    0, 0, mViewWidth, mViewHeight,
                    new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#40FFFFFF"), Color.parseColor("#40FFFFFF"), Color.parseColor("#40FFFFFF")
                            , Color.parseColor("#00FFFFFF")},//渐变色
                    new float[]{0f, 0.45f, 0.575f, 0.7f,0.95f}, Shader.TileMode.CLAMP);
            mPaint.setShader(mGradient);
            // ADD blending adds the band's colour to what the image has already drawn.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

            mGradientMatrix = new Matrix();
            //移动至左侧边框处
            mGradientMatrix.setTranslate(-1 * mViewWidth, -1 * mViewHeight);
            // Shifting by (-width, -height) moves the band one whole view diagonal to the
            // upper-left, which is the start of the sweep.
            mGradient.setLocalMatrix(mGradientMatrix);
            mRect.set(0, 0, w, h);
            mRectF.set(0, 0, mViewWidth, mViewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band is drawn after the image so it lies on top, and only while mAnimating is set
        // and a gradient exists.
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
        // Over 800 ms the value 0..1 maps to a translation from -size to +size. For example, width
        // 200 at value 0.5 gives mTranslateX 0, which lines the gradient up with the view.
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.setDuration(800);
        mValueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mTranslateX = (2 * mViewWidth * value) - mViewWidth;
            mTranslateY = (2 * mViewHeight * value) - mViewHeight;
            if (mGradientMatrix != null) {
                mGradientMatrix.setTranslate(mTranslateX, mTranslateY);
            }
            if (mGradient != null) {
                mGradient.setLocalMatrix(mGradientMatrix);
            }
            invalidate();
        });

        // When mAutoRun is set, the sweep repeats forever and starts at the first global layout;
        // the listener removes itself, so it starts only once.
        if (mAutoRun) {
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mAnimating = true;
                    if (mValueAnimator != null) {
                        mValueAnimator.start();
                    }
                }
            });
        }
    }

    /**
     * Acts only while mAnimating is set. It parks the band at (-width, -height) before cancelling
     * so the next run starts from the edge, and invalidate redraws without the band.
     */
    public void stopAnimation() {
        if (mAnimating && mValueAnimator != null) {
            mAnimating = false;
            if (mGradientMatrix != null) {
                mGradientMatrix.setTranslate(-1 * mViewWidth, -1 * mViewHeight);
                mGradient.setLocalMatrix(mGradientMatrix);
            }
            mValueAnimator.cancel();
            invalidate();
        }
    }

    /**
     * Starts when the view is not flagged as animating or when a previous run has ended. A
     * one-shot run leaves mAnimating true after its 800 ms, so the isRunning check lets a later
     * call replay it.
     */
    public void startAnimation() {
        if (mValueAnimator != null && (!mAnimating || !mValueAnimator.isRunning())) {
            mAnimating = true;
            mValueAnimator.start();
        }
    }
}
