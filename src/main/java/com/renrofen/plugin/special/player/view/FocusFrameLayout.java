/*
 * Draws focus feedback for a FrameLayout. Focus is taken from real view focus or from
 * setFocusChange, and gaining it scales this layout, or a chosen view, to 1.1 and draws a focus
 * image above the children. A selected but unfocused layout instead gets a narrow gradient bar on
 * its right edge. The focus bitmap is decoded on attach or when highlighting is turned on, and
 * recycled on detach or when it is turned off. If the bitmap is a nine-patch, it is stretched over
 * a rectangle computed in onMeasure from the drawable's padding and the margins captured in
 * setLayoutParams; otherwise it is drawn centred.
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
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FocusFrameLayout extends FrameLayout {

    /**
     * Set only when the decoded bitmap carries a nine-patch chunk.
     */
    NinePatch ninePatch;
    private boolean isNinePatch = false;
    /**
     * Held in this view's coordinates; it can reach past the bounds, negative on the left and top,
     * by the drawable's padding.
     */
    private Rect ninePatchRect = new Rect();
    /**
     * The focus drawable's padding, filled only for nine-patch bitmaps and otherwise left at zero.
     */
    private Rect paddingRect = new Rect();
    private Rect marginRect = new Rect();
    /**
     * Focus flag set by hand through setFocusChange, combined with real focus in isHasFocus.
     */
    private boolean hasFocus = false;
    private Paint mPaint;
    /**
     * True by default, so the bitmap is prepared as soon as the view is attached.
     */
    private boolean useHighLight = true;
    private boolean mUseScale = true;
    private Rect rightDrawableRect = new Rect();
    private Bitmap bitmap;
    private int focusResource = R.drawable.pos_focus_1;


    /**
     * When set, this view is animated in place of the layout itself, so the layout's own size
     * stays unscaled.
     */
    private View scaleView;
    public void setUseScale(boolean useScale) {
        mUseScale = useScale;
    }

    protected boolean useScale() {
        return mUseScale;
    }

    public FocusFrameLayout(Context context) {
        this(context, null);
    }

    public FocusFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
    }


    public void setFocusScaleView(View scaleView) {
        this.scaleView = scaleView;
    }

    /**
     * Lets an outside caller show or hide the focus look without moving real focus, then requests
     * a new layout pass so the frame is measured again.
     */
    public void setFocusChange(boolean focused) {
        hasFocus = focused;
        onScale(focused);
        requestLayout();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        onScale(gainFocus);
        requestLayout();
    }

    /**
     * Scales to 1.1 on focus and back to 1.0 on loss over 200 ms; setUseScale(false) turns this
     * off entirely.
     */
    void onScale(boolean gainFocus) {
        if (!useScale()) {
            return;
        }

        (scaleView != null ? scaleView.animate() : animate())
                .scaleX(gainFocus ? 1.1f : 1.0f)
                .scaleY(gainFocus ? 1.1f : 1.0f)
                .setDuration(200)
                .start();
    }

    /**
     * margin 处理,需特殊处理
     *
     * @param params 视图布局参数
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Margins are copied so the nine-patch frame and the right bar can reach into the margin
        // area.
        super.setLayoutParams(params);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginRect.left = ((MarginLayoutParams) params).leftMargin;
            marginRect.top = ((MarginLayoutParams) params).topMargin;
            marginRect.right = ((MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }

    /**
     * 开启高亮区域功能
     *
     * @param use 是否开启
     */
    public void useHighLight(boolean use) {
        // Enabling decodes the bitmap now; disabling recycles it, so dispatchDraw has nothing to
        // draw while focused.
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
        prepareBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    /**
     * Decodes only when no bitmap is held, so repeated calls reuse it until recycleBitmap clears
     * the field.
     */
    private void prepareBitmap() {
        if (useHighLight) {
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
                ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right, paddingRect.bottom);
            }
        }
    }

    private void recycleBitmap() {
        // The field is cleared in every case, so the next prepareBitmap decodes again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: padding of 10 on each side, a 200x100 measure and zero margins give
        // (-10,-10,210,110). Right and bottom margins are added whatever their sign, while only
        // negative left and top margins change left and top: a left margin of -5 gives -10+5 = -5.
        // With no children, margins are ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private boolean isHasFocus() {
        // True when this view or a descendant holds focus, or when the manual flag is set.
        return hasFocus() || hasFocus;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the focus frame or bar on top of them.
        super.dispatchDraw(canvas);
        if (isHasFocus()) {
            if (this.bitmap == null) {
                return;
            }

            // Example for the plain bitmap: a 220x120 bitmap in a 200x100 view is drawn at
            // (-10,-10), centred over the view.
            if (!isNinePatch) {
                //绘制焦点
                canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2f, (getMeasuredHeight() - bitmap.getHeight()) / 2f, mPaint);
            } else {
                Log.d("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                ninePatch.draw(canvas, ninePatchRect, mPaint);
            }
        } else if (isSelected() && !isHasFocus()) {
            //绘制右侧标签
            if (rightDrawableRect == null) {
                return;
            }
            mPaint.setColor(0xff0000ff);
            // The bar is 6 pixels wide at the right edge, pushed out by the right margin, and
            // spans the margin-extended height: with width 200 and right margin 10 it runs from x
            // 204 to 210.
            rightDrawableRect.top = -marginRect.top;
            rightDrawableRect.right = getMeasuredWidth() + marginRect.right;
            rightDrawableRect.bottom = getMeasuredHeight() + marginRect.bottom;
            rightDrawableRect.left = getMeasuredWidth() + marginRect.right - 6;
            // A new gradient is built on each draw, running diagonally across the bar from the
            // first colour to the second.
            mPaint.setShader(new LinearGradient(
                    rightDrawableRect.left, rightDrawableRect.top,
                    rightDrawableRect.right, rightDrawableRect.bottom,
                    Color.parseColor("#008AFF"), Color.parseColor("#0052FF"),
                    Shader.TileMode.REPEAT));
            canvas.drawRect(rightDrawableRect, mPaint);
        }
    }
}
