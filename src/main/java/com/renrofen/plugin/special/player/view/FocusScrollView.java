/*
 * A ScrollView that draws a focus frame over its children and scales itself, or another chosen
 * view, when it gains or loses focus. The frame bitmap is decoded on attach and recycled on
 * detach. When the bitmap is a nine-patch, its content padding and the view's margins widen the
 * bounds that onMeasure computes, and dispatchDraw stretches the frame over those bounds. Focus
 * counts as held when Android focus is inside the view or when setFocusChange has set the external
 * flag. When the view is selected but not focused, a thin gradient strip is drawn along the right
 * edge instead of the frame.
 */
package com.renrofen.plugin.special.player.view;

import android.content.Context;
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
import android.widget.ScrollView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FocusScrollView extends ScrollView {

    /**
     * Set once the decoded frame bitmap carries a nine-patch chunk; it makes dispatchDraw stretch
     * the frame instead of centring it.
     */
    private boolean isNinePatch = false;
    /**
     * Bounds the nine-patch frame is stretched to, in view coordinates; onMeasure recomputes them
     * each time, and they can reach past the view by the padding and margins.
     */
    private Rect ninePatchRect = new Rect();
    /**
     * Content padding of the frame drawable, used to push the frame's edges outward by that
     * amount.
     */
    private Rect paddingRect = new Rect();
    /**
     * Copy of the layout margins, refreshed only when MarginLayoutParams are set; any other params
     * keep the previous values.
     */
    private Rect marginRect = new Rect();

    /**
     * Externally forced focus state, ORed with real focus in isHasFocus.
     */
    private boolean hasFocus = false;
    /**
     * When false the frame bitmap is released, so dispatchDraw draws no frame.
     */
    private boolean useHighLight = true;
    private boolean mUseScale = true;

    /**
     * Reused on each draw for the 6-pixel selected strip along the right edge.
     */
    private Rect rightDrawableRect = new Rect();

    // 焦点框的绘制图
    private int focusResource = R.drawable.pos_focus_1;
    /**
     * Null until prepareBitmap decodes it, and null again after recycleBitmap.
     */
    private Bitmap bitmap;
    NinePatch ninePatch;
    private Paint mPaint;

    public FocusScrollView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Fill paint shared by the frame and strip drawing.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);

        }
    }

    /**
     * Turns the focus scale animation on or off; it is checked on every focus change through
     * useScale().
     */
    public void setUseScale(boolean useScale){
        mUseScale = useScale;
    }

    protected boolean useScale(){
        return mUseScale;
    }

    private View scaleView;

    public FocusScrollView(Context context) {
        this(context, null);
    }

    public FocusScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * When set, the focus animation scales this view instead of the scroll view itself.
     */
    public void setFocusScaleView(View scaleView) {
        this.scaleView = scaleView;
    }

    /**
     * Lets outside code mark the view as focused without real focus; the scale runs, and the
     * layout request reruns onMeasure.
     */
    public void setFocusChange(boolean hasFocus) {
        this.hasFocus = hasFocus;
        onScale(hasFocus);
        requestLayout();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Real focus changes animate too, so both paths share onScale.
        onScale(gainFocus);
        requestLayout();
    }

    void onScale(boolean gainFocus) {
        if (!useScale()) {
            return;
        }
        // Example: gaining focus animates the target to 1.1 times its size over 200 ms, and losing
        // it returns the target to 1.0.
        ViewPropertyAnimator animator = scaleView != null ? scaleView.animate() : animate();
        animator.scaleX(gainFocus ? 1.1f : 1.0f)
                .scaleY(gainFocus ? 1.1f : 1.0f)
                .setDuration(200)
                .start();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginRect.left = ((MarginLayoutParams) params).leftMargin;
            marginRect.top = ((MarginLayoutParams) params).topMargin;
            marginRect.right = ((MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }

    /**
     * Switching on decodes the frame at once; switching off recycles it and nulls the reference.
     */
    public void useHighLight(boolean use) {
        useHighLight = use;
        if (useHighLight) {
            prepareBitmap();
        } else {
            recycleBitmap();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching reloads the frame that the last detach recycled.
        prepareBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    private void prepareBitmap() {
        // Decoding happens only while bitmap is null, so at most once per attach.
        if (useHighLight) {
            if (bitmap == null) {
                // The drawable is loaded alongside the bitmap only to read its content padding.
                Drawable drawable = ContextCompat.getDrawable(getContext(), focusResource);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);
                // A resource that is not a nine-patch leaves isNinePatch false and is drawn
                // centred at its own size.
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    isNinePatch = true;
                    ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                    if (drawable != null) {
                        drawable.getPadding(paddingRect);
                    }
                }
            }
            if (ninePatchRect == null) {
                ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top,
                        paddingRect.right,
                        paddingRect.bottom);
            }
        }
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Nulling after recycle lets prepareBitmap decode a fresh bitmap next time.
        bitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Margins widen the frame only when the view has children. Example: with padding 10 on
        // each side, a left margin of -4, a right margin of 5 and a width of 200, left = -10 -
        // (-4) = -6 and right = 10 + 200 + 5 = 215. A positive left or top margin is ignored,
        // while right and bottom margins are added whatever their sign.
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
        // hasFocus() is true when this view or a descendant holds focus; the field adds the forced
        // state.
        return hasFocus() || hasFocus;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the frame and the strip paint on top of them.
        super.dispatchDraw(canvas);
        if (isHasFocus()) {
            if (bitmap != null) {
                if (!isNinePatch) {
                    // Centred at its own size; for example, a 220-wide bitmap on a 200-wide view
                    // starts at x = -10.
                    canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2f, (getMeasuredHeight() - bitmap.getHeight()) / 2f, mPaint);
                } else {
                    Log.d("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                    // Stretched over the bounds set in onMeasure.
                    ninePatch.draw(canvas, ninePatchRect, mPaint);
                }
            }
        } else if (isSelected() && !isHasFocus() && rightDrawableRect != null) {
            mPaint.setColor(Color.BLUE);
            rightDrawableRect.top = -marginRect.top;
            rightDrawableRect.right = getMeasuredWidth() + marginRect.right;
            rightDrawableRect.bottom = getMeasuredHeight() + marginRect.bottom;
            // The strip is 6 pixels wide and ends at the width plus the right margin; it spans
            // from minus the top margin down to the height plus the bottom margin.
            rightDrawableRect.left = rightDrawableRect.right - 6;
            // When the rect is filled, the gradient shader supplies the colours in place of the
            // blue set above.
            mPaint.setShader(new LinearGradient(rightDrawableRect.left,rightDrawableRect.top,rightDrawableRect.right,rightDrawableRect.bottom, Color.parseColor("#008AFF"), Color.parseColor("#0052FF"), Shader.TileMode.REPEAT));
            canvas.drawRect(rightDrawableRect, mPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
