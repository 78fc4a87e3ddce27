/*
 * Draws a focus frame over this layout's children and scales the layout, or a chosen child view,
 * to 1.1 when it has focus. When it is selected but not focused, it draws a narrow gradient bar at
 * the left edge instead. The frame bitmap is decoded when the view is attached, or when the
 * highlight is switched on, and is released on detach. The margins captured in setLayoutParams
 * feed the frame bounds computed in onMeasure and the bar drawn in dispatchDraw.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FocusRelativeLayoutV2 extends RelativeLayout {

    /**
     * Resource id of the frame image; it is set once in the constructor.
     */
    private int focusResource;
    private Bitmap bitmap;
    private Paint mPaint;
    /**
     * Becomes true in prepareBitmap when the decoded bitmap carries a nine-patch chunk; ninePatch
     * is only drawn when it is set.
     */
    private boolean isNinePatch = false;
    /**
     * Frame bounds in this view's coordinates, reaching past the view by the drawable's padding;
     * onMeasure rewrites them on every measure.
     */
    private Rect ninePatchRect = new Rect();
    /**
     * Padding of the focus drawable, filled only for nine-patch images.
     */
    private Rect paddingRect = new Rect();
    /**
     * Margins copied from the last margin-capable layout params; all zero until then.
     */
    private Rect marginRect = new Rect();
    /**
     * Target of the scale animation; when null the layout animates itself.
     */
    private View scaleView;
    /**
     * Focus state forced through setFocusChange; it is ORed with real focus in isHasFocus.
     */
    private boolean hasFocus = false;
    private boolean useHighLight = true;
    private boolean useScale = true;
    NinePatch ninePatch;

    private RectF rightDrawableRect = new RectF();
    private LinearGradient mLinerGradient;

    public void setUseScale(boolean useScale) {
        this.useScale = useScale;
    }

    /**
     * onScale checks this method rather than the field, so a subclass can override it.
     */
    protected boolean useScale() {
        return this.useScale;
    }

    public FocusRelativeLayoutV2(Context context) {
        this(context, null);
    }

    public FocusRelativeLayoutV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayoutV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FocusRelativeLayout);
        if (typedArray != null) {
            // Defaults to true when the attribute is absent.
            useHighLight = typedArray.getBoolean(R.styleable.FocusRelativeLayout_use_high_light, true);
            typedArray.recycle();
        }

        focusResource = R.drawable.tencent_normal_poster_focus;

        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    public void setFocusScaleView(View view) {
        this.scaleView = view;
    }

    /**
     * Shows the focused look without real focus; requestLayout re-runs onMeasure so ninePatchRect
     * is recomputed.
     */
    public void setFocusChange(boolean hasFocus) {
        this.hasFocus = hasFocus;
        onScale(hasFocus);
        requestLayout();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        onScale(gainFocus);
        requestLayout();
    }



    /**
     * On focus the target animates to scale 1.1 over 200 ms; on losing focus it animates back to
     * 1.0 from its current scale.
     */
    void onScale(boolean hasFocus) {
        if (!useScale()) {
            return;
        }
        ViewPropertyAnimator animator = scaleView != null ? scaleView.animate() : this.animate();
        animator.scaleX(hasFocus ? 1.1f : 1.0f)
                .scaleY(hasFocus ? 1.1f : 1.0f)
                .setDuration(200)
                .start();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Other params types leave marginRect with its earlier values.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginRect.left = ((MarginLayoutParams) params).leftMargin;
            marginRect.top = ((MarginLayoutParams) params).topMargin;
            marginRect.right = ((MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }

    /**
     * Turning the highlight on decodes the bitmap at once; turning it off frees the bitmap, so
     * dispatchDraw skips the frame.
     */
    public void useHighLight(boolean use) {
        this.useHighLight = use;
        if (this.useHighLight) {
            prepareBitmap();
        } else {
            recycleBitmap();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prepareBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    private void prepareBitmap() {
        if (useHighLight) {
            // Decodes only while bitmap is null; the drawable is fetched so its padding can be
            // read.
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), focusResource);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    isNinePatch = true;
                    ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                    if (drawable != null) {
                        drawable.getPadding(paddingRect);
                    }
                }
            }

            if (ninePatchRect == null) {
                ninePatchRect = new Rect(-paddingRect.left,
                        -paddingRect.top,
                        paddingRect.right,
                        paddingRect.bottom);
            }
        }
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Nulling the field lets prepareBitmap decode again after the next attach.
        bitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // Example: padding left 10 and margin left -5 give -10 - (-5) = -5, while a zero or
            // positive margin leaves -10. On the right, padding 10, width 200 and margin 8 give
            // 218.
            ninePatchRect.left = -paddingRect.left - (marginRect.left < 0 ? marginRect.left : 0);
            ninePatchRect.top = -paddingRect.top - (marginRect.top < 0 ? marginRect.top : 0);
            ninePatchRect.right = paddingRect.right + getMeasuredWidth() + marginRect.right;
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight() + marginRect.bottom;
        } else {
            // With no children, margins are ignored and the frame is just padding around the
            // measured size.
            ninePatchRect.left = -paddingRect.left;
            ninePatchRect.top = -paddingRect.top;
            ninePatchRect.right = paddingRect.right + getMeasuredWidth();
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight();
        }
    }

    private boolean isHasFocus() {
        return hasFocus() || hasFocus;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children makes the frame overlay them.
        super.dispatchDraw(canvas);
        if (isHasFocus()) {
            if (bitmap != null) {
                if (!isNinePatch) {
                    // A plain bitmap is centred; for example, width 200 and bitmap width 240 give
                    // x = -20, so it overhangs 20 px on each side.
                    float x = (getMeasuredWidth() - bitmap.getWidth()) / 2.0f;
                    float y = (getMeasuredHeight() - bitmap.getHeight()) / 2.0f;
                    canvas.drawBitmap(bitmap,
                            x,
                            y,
                            mPaint);
                } else {
                    Log.d("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                    // The nine-patch is stretched over the bounds computed in onMeasure.
                    ninePatch.draw(canvas, ninePatchRect, mPaint);
                }
            }
        } else {
            // The bar is shown only when the view is selected but not focused.
            if (isSelected() && !isHasFocus()){
                if(rightDrawableRect != null){
                    mPaint.setColor(Color.BLUE);
                    // Example: height 100, top and bottom margins 4 and left margin 0 give the bar
                    // (0, -3, 6, 102).
                    rightDrawableRect.top = -marginRect.top + 1 ;
                    rightDrawableRect.right = 6f + (marginRect.left);
                    rightDrawableRect.bottom = this.getMeasuredHeight() + marginRect.bottom - 2;
                    rightDrawableRect.left = 0;
                    //设置渐变色
                    int color1 = Color.parseColor("#008AFF");
                    int color2 = Color.parseColor("#0052FF");
                    // A new gradient runs from the bar's top-left to its bottom-right on every
                    // draw, and it stays set on mPaint afterwards.
                    LinearGradient gradient = new LinearGradient(rightDrawableRect.left, rightDrawableRect.top, rightDrawableRect.right, rightDrawableRect.bottom, color1, color2, Shader.TileMode.REPEAT);
                    mPaint.setShader(gradient);
                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                    // The bar's corners are rounded with radius 2.
                    canvas.drawRoundRect(rightDrawableRect ,2 ,2 , mPaint);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
