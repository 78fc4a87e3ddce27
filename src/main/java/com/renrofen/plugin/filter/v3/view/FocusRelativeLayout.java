/*
 * Wraps children in a FrameLayout that draws a focus frame on top of them and scales on focus. The
 * frame shows while this view or a descendant has focus, or after setFocusChange(true). The frame
 * bitmap is decoded on attach and recycled on detach. A nine-patch frame is stretched over
 * ninePatchRect, which onMeasure derives from the measured size, the drawable padding and the
 * margins captured in setLayoutParams. A plain bitmap is centred instead.
 */
package com.renrofen.plugin.filter.v3.view;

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
public class FocusRelativeLayout extends FrameLayout{

    private int focusResource = R.drawable.layout_cell_focus_default;
    private boolean isNinePatch = false;
    NinePatch ninePatch;
    private Rect ninePatchRect = new Rect();
    private Rect paddingRect = new Rect();
    private Bitmap bitmap;
    private Paint mPaint;
    private Rect marginRect = new Rect();
    /**
     * Focus state set from outside; isHasFocus combines it with real focus.
     */
    private boolean hasFocus = false;
    private View scaleView;

    public FocusRelativeLayout(Context context) {
        this(context, null);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setFocusScaleView(View view) {
        scaleView = view;
    }

    /**
     * Shows the frame and scale as if focused without moving real focus.
     */
    public void setFocusChange(boolean has) {
        hasFocus = has;
        onScale(has);
        requestLayout();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        onScale(gainFocus);
        // A new layout recomputes ninePatchRect after the change.
        requestLayout();
    }

    void onScale(boolean gainFocus) {
        if (!useScale()) {
            return;
        }
        // Targets scaleView when set, else this layout, animating to 1.1 on focus and back to 1
        // over 200 ms.
        ViewPropertyAnimator animator = scaleView != null ? scaleView.animate() : animate();
        animator.scaleX(gainFocus ? 1.1f : 1)
                .scaleY(gainFocus ? 1.1f : 1)
                .setDuration(200)
                .start();

    }

    /**
     * Subclasses can return false to keep the size fixed while the frame still draws.
     */
    protected boolean useScale() {
        return true;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Margins are copied at this point; onMeasure reads the copies to extend the frame.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginRect.left = ((MarginLayoutParams) params).leftMargin;
            marginRect.top = ((MarginLayoutParams) params).topMargin;
            marginRect.right = ((MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((MarginLayoutParams) params).bottomMargin;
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
        // Decodes only when no bitmap is held, so each attach after a detach decodes again.
        if (bitmap == null) {
            // The drawable is loaded only for its padding in the nine-patch case; for a plain
            // bitmap paddingRect stays zero.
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
            ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right, paddingRect.bottom);
        }

        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }

    }

    /**
     * With bitmap null, dispatchDraw skips the frame until the next attach.
     */
    private void recycleBitmap() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A negative left or top margin moves that edge inward, while the right and bottom margins
        // are added whatever their sign. E.g. left padding 10 with left margin -5 gives left -5;
        // right padding 10, width 200 and right margin -5 give right 205.
        if (getChildCount() > 0) {
            ninePatchRect.left = -paddingRect.left - (marginRect.left < 0 ? marginRect.left : 0);
            ninePatchRect.top = -paddingRect.top - (marginRect.top < 0 ? marginRect.top : 0);
            ninePatchRect.right = paddingRect.right + getMeasuredWidth() + marginRect.right;
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight() + marginRect.bottom;
        } else {
            ninePatchRect.left = -paddingRect.left;
            ninePatchRect.top = -paddingRect.top;
            ninePatchRect.right = paddingRect.right + getMeasuredWidth();
            ninePatchRect.bottom = paddingRect.bottom + getMeasuredHeight();
        }
    }

    private boolean isHasFocus() {
        // View.hasFocus() is true when this view or a descendant holds focus.
        return hasFocus() || hasFocus;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the frame above them.
        super.dispatchDraw(canvas);
        if (isHasFocus() && bitmap != null) {
            if (!isNinePatch) {
                // A plain bitmap is centred horizontally and vertically, e.g. bitmap 40 and
                // view 100 give y = 30.
                canvas.drawBitmap(bitmap,
                        (getMeasuredWidth() - bitmap.getWidth()) / 2f,
                        (getMeasuredHeight() - bitmap.getHeight()) / 2f,
                        mPaint);
            } else {
                Log.d("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                // The nine-patch stretches to fill ninePatchRect.
                ninePatch.draw(canvas, ninePatchRect, mPaint);
            }
        }
    }
}
