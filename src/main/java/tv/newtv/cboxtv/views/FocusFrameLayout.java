/*
 * A FrameLayout that marks focus on a TV cell: it scales itself, or the view given to
 * setFocusScaleView, to 110% and draws a highlight frame over its children. When it is selected
 * but not focused, it draws a thin gradient bar on its right edge instead. The frame bitmap is
 * decoded in prepareBitmap on attach or when highlighting is enabled, and freed in recycleBitmap
 * on detach or when it is disabled. For a nine-patch frame, onMeasure computes ninePatchRect from
 * the drawable's padding and the cached margins, and dispatchDraw stretches the frame over that
 * rect.
 */
package tv.newtv.cboxtv.views;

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

/**
 * 边框选中变换的 容器
 */
@NBSInstrumented
public class FocusFrameLayout extends FrameLayout {
    /**
     * Set to true only when prepareBitmap finds a nine-patch chunk; dispatchDraw then stretches
     * ninePatch instead of centering the plain bitmap.
     */
    private boolean isNinePatch = false;
    NinePatch ninePatch;
    private Rect ninePatchRect = new Rect();
    /**
     * Padding of the focus drawable, filled only for a nine-patch; it is how far the frame reaches
     * outside the view's bounds, and it stays zero otherwise.
     */
    private Rect paddingRect = new Rect();
    /**
     * Margins copied in setLayoutParams; onMeasure and the selected-state bar use them to extend
     * drawing into the margin area.
     */
    private Rect marginRect = new Rect();
    /**
     * Focus flag set from outside through setFocusChange, so a parent can force the focused look
     * while this view lacks real focus.
     */
    private boolean hasFocus = false;
    private boolean useHighLight = true;
    private Bitmap bitmap;
    private View scaleView;

    private boolean mUseScale = true;

    public void setUseScale(boolean useScale) {
        mUseScale = useScale;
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

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Lets a parent drive the focus look directly: the flag keeps dispatchDraw drawing the frame,
     * and requestLayout re-runs onMeasure and redraws.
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
     * Animates scaleView when it is set, else this view, to 1.1 on focus and back to 1.0 on loss
     * over 200 ms; setUseScale(false) turns scaling off.
     */
    void onScale(boolean scale) {
        if (!useScale()) {
            return;
        }
        (scaleView != null ? scaleView.animate() : animate())
                .scaleX(scale ? 1.1f : 1.0f).scaleY(scale ? 1.1f : 1.0f).setDuration(200)
                .start();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only MarginLayoutParams carry margins; for other types marginRect keeps its previous
        // values.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginRect.left = ((MarginLayoutParams) params).leftMargin;
            marginRect.top = ((MarginLayoutParams) params).topMargin;
            marginRect.right = ((MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }

     /**
      * Turning highlighting off recycles the bitmap, so the null check in dispatchDraw skips the
      * frame; turning it back on decodes it again.
      */
     public void useHighLight(boolean highLight) {
        useHighLight = highLight;
        if(useHighLight) {
            prepareBitmap();
        }else {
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

    private int focusResource = R.drawable.pos_zui_27px;

    /**
     * Decodes the frame once while bitmap is null. The same resource is also loaded as a Drawable
     * only so its nine-patch padding can be read into paddingRect.
     */
    private void prepareBitmap() {
        if(useHighLight) {
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), focusResource);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), focusResource);
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    isNinePatch = true;
                    ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                    if (drawable != null)
                        drawable.getPadding(paddingRect);
                }
            }
            if (this.ninePatchRect == null)
                this.ninePatchRect = new Rect(-paddingRect.left, -paddingRect.top, paddingRect.right, paddingRect.bottom);
        }
    }

    /**
     * Nulling the field lets a later prepareBitmap decode a fresh bitmap after a detach and
     * reattach.
     */
    private void recycleBitmap() {
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With children, a negative left or top margin pulls the frame inward: padding left 20 and
        // margin left -10 give left = -20 - (-10) = -10. On the right, width 300, padding 20 and
        // margin 10 give 330.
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

    private Paint mPaint;

    /**
     * True when either real view focus or the externally set flag is on.
     */
    private boolean isHasFocus() {
        return hasFocus() || hasFocus;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the frame on top of the children.
        super.dispatchDraw(canvas);
        if (isHasFocus()) {
            if (bitmap != null) {
                if (!isNinePatch) {
                    // Centered in the view: width 200 with a bitmap 100 wide gives x = 50. For y,
                    // a bitmap 40 high on a view 100 high gives (100 - 40) / 2 = 30.
                    canvas.drawBitmap(bitmap, ((float) getMeasuredWidth() - (float) bitmap.getWidth()) / 2, ((float) getMeasuredHeight() - (float) bitmap.getHeight()) / 2, mPaint);
                } else {
                    Log.d("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                    ninePatch.draw(canvas, ninePatchRect, mPaint);
                }
            }
        } else if (isSelected() && !isHasFocus()) {
            if (rightDrawableRect != null) {
                mPaint.setColor(Color.BLUE);
                rightDrawableRect.top = -marginRect.top;
                rightDrawableRect.right = getMeasuredWidth() + marginRect.right;
                rightDrawableRect.bottom = getMeasuredHeight() + marginRect.bottom;
                // The bar is 6 px wide at the outer right edge: width 200 with right margin 0
                // spans x 194 to 200. The gradient runs from the bar's top-left to its
                // bottom-right corner.
                rightDrawableRect.left = getMeasuredWidth() + marginRect.right - 6;
                mPaint.setShader(new LinearGradient(rightDrawableRect.left, rightDrawableRect.top, rightDrawableRect.right, rightDrawableRect.bottom, Color.parseColor("#008AFF"), Color.parseColor("#0052FF"), Shader.TileMode.REPEAT));
                canvas.drawRect(rightDrawableRect, mPaint);
            }
        }
    }

    private Rect rightDrawableRect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
