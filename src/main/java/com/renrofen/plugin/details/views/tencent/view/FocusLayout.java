/*
 * A FrameLayout that scales up on focus and draws a focus highlight image on top of its children.
 * Focus comes either from real view focus or from setFocusChange, which lets a caller drive the
 * same look from outside. Both paths animate the scale view, or the layout itself, and request
 * layout. The highlight bitmap is decoded on attach or when the highlight is switched on, and
 * recycled on detach or when it is switched off. For a nine-patch image, onMeasure extends the
 * drawing rectangle past the layout bounds by the drawable's padding and by the margins captured
 * in setLayoutParams.
 */
package com.renrofen.plugin.details.views.tencent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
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
public class FocusLayout extends FrameLayout {
    private Paint mPaint;
    private Bitmap bitmap;
    NinePatch ninePatch;
    private View scaleView;
    private boolean isNinePatch = false;
    private Rect ninePatchRect = new Rect();
    /**
     * Padding of the focus drawable, filled only for nine-patch images. It sets how far the
     * highlight reaches outside the layout.
     */
    private Rect paddingRect = new Rect();
    /**
     * Copy of this view's margins, refreshed on each setLayoutParams call.
     */
    private Rect marginRect = new Rect();
    /**
     * Focus flag set from outside. It is OR-ed with real focus when drawing.
     */
    private boolean hasFocus = false;
    private boolean useHighLight = true;
    private int focusResource = R.drawable.tencent_normal_poster_focus;

    public FocusLayout(Context context) {
        this(context, null);
    }

    public FocusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    public void setFocusScaleView(View view) {
        scaleView = view;
    }

    /**
     * Shows the focus look without this view holding focus. requestLayout makes the highlight
     * rectangle be measured again.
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
     * On gaining focus the target scales to 110% over 200 ms, and on losing focus it returns to
     * 100%. The target is the scale view when one is set, otherwise this layout. A subclass can
     * disable scaling through useScale.
     */
    void onScale(boolean hasFocus) {
        if (!useScale()) {
            return;
        }
        ViewPropertyAnimator scale = (scaleView != null) ? scaleView.animate() : this.animate();
        scale.scaleX(hasFocus ? 1.1f : 1.0f)
                .scaleY(hasFocus ? 1.1f : 1.0f)
                .setDuration(200)
                .start();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            MarginLayoutParams marginParams = (MarginLayoutParams) params;
            marginRect.left = marginParams.leftMargin;
            marginRect.top = marginParams.topMargin;
            marginRect.right = marginParams.rightMargin;
            marginRect.bottom = marginParams.bottomMargin;
        }
    }

    /**
     * 是否开启高亮
     */
    public void useHighLight(boolean isOpen) {
        // Switching off frees the bitmap at once. Switching on decodes it only if no bitmap is
        // held.
        useHighLight = isOpen;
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
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), focusResource);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);
                // The decoded bitmap's nine-patch chunk decides how it is drawn. The drawable's
                // padding is read only in the nine-patch case, so a plain bitmap leaves
                // paddingRect empty.
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    isNinePatch = true;
                    ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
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

    /**
     * An already recycled bitmap is not recycled again. Clearing the field makes prepareBitmap
     * decode a fresh bitmap next time.
     */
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
            // With children, a negative left or top margin moves that edge inward by its size,
            // while right and bottom margins of any sign extend those edges. Example: padding 10,
            // width 200, left margin -5 and right margin 4 give left = -10 + 5 = -5 and right = 10
            // + 200 + 4 = 214.
            ninePatchRect.left = -paddingRect.left - (marginRect.left < 0 ? marginRect.left : 0);
            ninePatchRect.top = -paddingRect.top - (marginRect.top < 0 ? marginRect.top : 0);
            ninePatchRect.right = paddingRect.right + getMeasuredWidth() + marginRect.right;
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight() + marginRect.bottom;
        } else {
            // Without children, only the drawable's padding widens the rectangle.
            ninePatchRect.left = -paddingRect.left;
            ninePatchRect.top = -paddingRect.top;
            ninePatchRect.right = paddingRect.right + getMeasuredWidth();
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight();
        }
    }

    private boolean isHasFocus() {
        // View.hasFocus is also true when a descendant holds focus, so a focused child counts as
        // well.
        return hasFocus() || hasFocus;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The highlight is drawn after the children, so it appears on top of them.
        super.dispatchDraw(canvas);
        if (isHasFocus() && bitmap != null) {
            if (!isNinePatch) {
                // A plain bitmap is centred horizontally and vertically.
                canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2.0F,
                        (getMeasuredHeight() - bitmap.getHeight()) / 2.0F, mPaint);
            } else {
                Log.d("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                ninePatch.draw(canvas, ninePatchRect, mPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Override point: returning false makes onScale do nothing.
     */
    protected boolean useScale() {
        return true;
    }
}
