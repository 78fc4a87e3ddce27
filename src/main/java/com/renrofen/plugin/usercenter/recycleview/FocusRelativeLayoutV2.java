/*
 * A RelativeLayout that paints a focus frame over its children while it or a descendant holds
 * focus. While selected but unfocused, it instead paints a 6 px gold gradient bar down its right
 * edge. The frame bitmap is decoded on attach or when highlighting is turned on, and recycled on
 * detach or when it is turned off. A nine-patch frame is stretched over a rectangle that onMeasure
 * derives from the measured size, the drawable's padding and the margins captured in
 * setLayoutParams. Any other bitmap is drawn unscaled at the centre.
 */
package com.renrofen.plugin.usercenter.recycleview;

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
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FocusRelativeLayoutV2 extends RelativeLayout {

    private boolean isNinePatch = false;
    /**
     * Frame bounds in this view's coordinates. Left and top go negative so the frame reaches past
     * the view's edges by the drawable's padding.
     */
    private Rect ninePatchRect = new Rect();
    NinePatch ninePatch;
    /**
     * Filled from the focus drawable only when it is a nine-patch; otherwise it stays zero.
     */
    private Rect paddingRect = new Rect();
    /**
     * Margins from the last MarginLayoutParams set on this view, used by both the frame and the
     * selection bar.
     */
    private Rect marginRect = new Rect();

    private Paint mPaint;
    private Bitmap bitmap;
    private int focusResource;
    private boolean hasFocus = false;
    private View scaleView;
    private boolean useHighLight = true;
    private RectF rightDrawableRect = new RectF();
    private LinearGradient mLinerGradient;


    public FocusRelativeLayoutV2(Context context) {
        this(context, null);
    }

    public FocusRelativeLayoutV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayoutV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // use_high_light defaults to true when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FocusRelativeLayout);
        if (array != null) {
            useHighLight = array.getBoolean(R.styleable.FocusRelativeLayout_use_high_light, true);
            array.recycle();
        }
        focusResource = R.drawable.tencent_normal_poster_focus;
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only margin-aware params update marginRect. Other params leave the earlier margins in
        // place.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginRect.left = ((MarginLayoutParams) params).leftMargin;
            marginRect.top = ((MarginLayoutParams) params).topMargin;
            marginRect.right = ((MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }


    /**
     * Turning highlighting off frees the bitmap at once. Turning it on decodes the bitmap again if
     * it is missing.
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
                // The Drawable supplies the padding, and the decoded Bitmap supplies the chunk
                // that NinePatch needs to stretch the image.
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

    /**
     * Can run repeatedly: a null or already recycled bitmap is skipped, and clearing the field
     * makes the next prepareBitmap decode a fresh one.
     */
    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    protected boolean useScale() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // With paddingRect.left 20 and marginRect.left −10: −20 − (−10) = −10, so a negative
            // margin pulls the frame in by 10, while a positive left or top margin is ignored.
            ninePatchRect.left = -paddingRect.left - (marginRect.left < 0 ? marginRect.left : 0);
            ninePatchRect.top = -paddingRect.top - (marginRect.top < 0 ? marginRect.top : 0);
            // Right and bottom add the margin whatever its sign. A width of 200, padding of 20 and
            // margin of 10 give 230.
            ninePatchRect.right = getMeasuredWidth() + paddingRect.right + marginRect.right;
            ninePatchRect.bottom = getMeasuredHeight() + paddingRect.bottom + marginRect.bottom;
        } else {
            ninePatchRect.left = -paddingRect.left;
            ninePatchRect.top = -paddingRect.top;
            ninePatchRect.right = getMeasuredWidth() + paddingRect.right;
            ninePatchRect.bottom = getMeasuredHeight() + paddingRect.bottom;
        }
    }

    private boolean isHasFocus() {

        return hasFocus() || hasFocus;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the frame and the bar sit on top of them.
        super.dispatchDraw(canvas);


        if (isHasFocus()) {
            if (bitmap != null) {
                if (!isNinePatch) {
                    // A 240 px wide bitmap on a 200 px view starts at x = −20, so it overhangs
                    // both sides equally.
                    canvas.drawBitmap(bitmap, ((getMeasuredWidth() - bitmap.getWidth()) / 2F), ((getMeasuredHeight() - bitmap.getHeight()) / 2F), mPaint);
                } else {
                    Log.d("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                    ninePatch.draw(canvas, ninePatchRect, mPaint);
                }
            }
            // Returning here keeps a focused view from ever showing the selection bar, even when
            // it is selected.
            return;
        }

        if (isSelected() && !isHasFocus() && rightDrawableRect != null) {
            mPaint.setColor(Color.BLUE);

            rightDrawableRect.top = -marginRect.top;
            rightDrawableRect.right = getMeasuredWidth() + marginRect.right;
            rightDrawableRect.bottom = getMeasuredHeight() + marginRect.bottom;
            // The bar is 6 px wide, ends at the right margin's outer edge and spans from above the
            // top margin to the bottom margin.
            rightDrawableRect.left = getMeasuredWidth() + marginRect.right - 6;

            // A fresh diagonal gradient is built on every draw. Because a shader is set, the
            // gradient fills the bar rather than the plain color set above.
            mPaint.setShader(new LinearGradient(rightDrawableRect.left, rightDrawableRect.top,
                    rightDrawableRect.right, rightDrawableRect.bottom, Color.parseColor("#F6C700"), Color.parseColor("#E99600"), Shader.TileMode.REPEAT));
            mPaint.setStrokeCap(Paint.Cap.ROUND);

            canvas.drawRect(rightDrawableRect, mPaint);

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


}
