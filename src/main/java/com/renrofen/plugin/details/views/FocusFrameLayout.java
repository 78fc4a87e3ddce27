/*
 * A FrameLayout that, while focused, draws a highlight image over its children and scales itself,
 * or a view chosen with setFocusScaleView, up by ten percent. The highlight bitmap comes from the
 * focus_res attribute, is decoded when the view attaches and is freed when it detaches or
 * highlighting is turned off. A nine-patch bitmap is stretched over ninePatchRect, which onMeasure
 * recomputes from the drawable's padding, the measured size and the margins captured in
 * setLayoutParams; any other bitmap is drawn centred. setFocusChange can force the focused look,
 * and a selected but unfocused view draws a thin gradient bar at its right edge.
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
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FocusFrameLayout extends FrameLayout {
    /**
     * Set only when the decoded bitmap carries a valid nine-patch chunk.
     */
    NinePatch ninePatch;
    private Bitmap bitmap;
    private boolean isNinePatch = false;
    /**
     * Nine-patch draw bounds relative to this view's origin; negative left and top let the
     * highlight spill past the view by the drawable's padding.
     */
    private Rect ninePatchRect = new Rect();
    private Rect paddingRect = new Rect();
    private Rect marginRect = new Rect();
    /**
     * Focus state forced by setFocusChange, combined with real focus in isHasFocus.
     */
    private boolean hasFocus = false;
    private boolean useHighLight = true;
    private boolean mUseScale = true;
    private Paint mPaint;
    private Rect rightDrawableRect = new Rect();
    private int focusResource = R.drawable.tencent_normal_poster_hasfocus;
    private View scaleView;

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read only when inflated from XML; otherwise the default focus drawable
        // stays.
        TypedArray a = attrs != null ? context.getResources().obtainAttributes(attrs, R.styleable.FocusFrameLayout) : null;
        if (a != null) {
            focusResource = a.getResourceId(R.styleable.FocusFrameLayout_focus_res, R.drawable.tencent_normal_poster_hasfocus);
            a.recycle();
        }

        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    public void setUseScale(boolean useScale) {
        this.mUseScale = useScale;
    }

    protected boolean useScale() {
        return mUseScale;
    }

    public FocusFrameLayout(Context context) {
        this(context, null);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFocusScaleView(View view) {
        scaleView = view;
    }

    /**
     * Shows or hides the focused look without real focus; requestLayout makes onMeasure and
     * dispatchDraw run again.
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

    void onScale(boolean hasFocus) {
        if (!useScale()) {
            return;
        }

        // Animates the chosen scale view if one was set, else this view: 1.1 when focused, back to
        // 1 otherwise, over 200 ms.
        ViewPropertyAnimator animator = (scaleView != null) ? scaleView.animate() : animate();
        animator.scaleX(hasFocus ? 1.1f : 1)
                .scaleY(hasFocus ? 1.1f : 1)
                .setDuration(200)
                .start();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Margins are cached so onMeasure and dispatchDraw can extend drawing into the margin
        // area.
        if (params instanceof MarginLayoutParams) {
            marginRect.left = ((MarginLayoutParams) params).leftMargin;
            marginRect.top = ((MarginLayoutParams) params).topMargin;
            marginRect.right = ((MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }

    public void useHighLight(boolean use) {
        useHighLight = use;

        // Turning highlighting on decodes the bitmap again; turning it off frees it, so
        // dispatchDraw draws nothing.
        if (useHighLight) {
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
            // Decoded once and reused until recycleBitmap clears it.
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), focusResource);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);
                // 判断bitmap是否是Ninepatch图
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    isNinePatch = true;
                    // 生成NinePatch
                    ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                    // The drawable's padding says how far the highlight reaches beyond the view on
                    // each side.
                    if (drawable != null) {
                        drawable.getPadding(paddingRect);
                    }
                }
            }

            if (ninePatchRect == null) {
                ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right, paddingRect.bottom);
            }
        }
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // Example with padding 10 on each side, measured width 200, left margin -4 and right
            // margin 6: left = -10 - (-4) = -6, right = 10 + 200 + 6 = 216.
            ninePatchRect.left = -paddingRect.left - (marginRect.left < 0 ? marginRect.left : 0);
            ninePatchRect.top = -paddingRect.top - (marginRect.top < 0 ? marginRect.top : 0);
            ninePatchRect.right = paddingRect.right + getMeasuredWidth() + marginRect.right;
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight() + marginRect.bottom;
        } else {
            // Without children, margins are ignored and the bounds are just the measured size
            // grown by the padding.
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
        // Children are drawn first so the highlight lies on top of them.
        super.dispatchDraw(canvas);
        if (isHasFocus()) {
            if (bitmap != null) {
                if (!isNinePatch) {
                    // Centered in the view. For example, a 300x200 view with a 100x50 bitmap
                    // draws at x 100, y 75.
                    canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2f, (getMeasuredHeight() - bitmap.getHeight()) / 2f, mPaint);
                } else {
                    //根据ninepatchRect的大小绘制bitmap
                    Log.d("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                    ninePatch.draw(canvas, ninePatchRect, mPaint);
                }
            }
        } else {
            // A selected, unfocused view gets a 6-pixel bar at its right edge, spanning the margin
            // area top to bottom and filled with a diagonal gradient; for width 300 and right
            // margin 0 the bar runs from x 294 to 300.
            if (isSelected() && !isHasFocus() && rightDrawableRect != null) {
                mPaint.setColor(Color.BLUE);
                rightDrawableRect.top = -marginRect.top;
                rightDrawableRect.right = getMeasuredWidth() + marginRect.right;
                rightDrawableRect.bottom = getMeasuredHeight() + marginRect.bottom;
                rightDrawableRect.left = getMeasuredWidth() + marginRect.right - 6;
                mPaint.setShader(new LinearGradient(
                        rightDrawableRect.left,
                        rightDrawableRect.top,
                        rightDrawableRect.right,
                        rightDrawableRect.bottom,
                        Color.parseColor("#008AFF"),
                        Color.parseColor("#0052FF"),
                        Shader.TileMode.REPEAT));
                canvas.drawRect(rightDrawableRect, mPaint);
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

}
