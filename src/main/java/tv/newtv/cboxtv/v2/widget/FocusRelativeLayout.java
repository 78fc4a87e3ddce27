/*
 * A container that paints a focus highlight over its children and scales itself, or a chosen view,
 * when focus changes. The highlight comes from a drawable fetched through BitmapCache. It is drawn
 * either as a plain bitmap centred on the view or as a nine-patch stretched over ninePatchRect,
 * which onMeasure sizes from the drawable's padding and the view's margins. The bitmap is loaded
 * on attach and dropped on detach or when highlighting is turned off. Without focus, a selected
 * view gets a gradient bar at its right edge instead.
 */
package tv.newtv.cboxtv.v2.widget;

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
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renrofen.pub.utils.ScaleUtils;

import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

public class FocusRelativeLayout extends RelativeLayout {

    private Bitmap bitmap;

    private boolean isNinePatch = false;
    private NinePatch ninePatch;

    private Rect paddingRect = new Rect();

    /**
     * A focus flag set from outside through setFocusChange; isHasFocus combines it with real
     * focus, so the highlight shows even when the view lacks real focus.
     */
    private boolean hasFocus = false;

    private boolean mUseScale = true;

    private Rect rightDrawableRect = new Rect();

    private boolean useHighLight = true;
    /**
     * When set, this is the view ScaleUtils animates instead of this layout.
     */
    private View scaleView;

    private int defaultFocusResource;
    private int focusResource;

    private Paint mPaint;

    public FocusRelativeLayout(Context context) {
        this(context, null);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // use_high_light defaults to true, and a missing or zero focus_resource_r falls back to
        // layout_cell_focus_default.
        TypedArray typedArray =context.obtainStyledAttributes(attrs,R.styleable.FocusRelativeLayout);
        if (typedArray != null){
            useHighLight = typedArray.getBoolean(R.styleable.FocusRelativeLayout_use_high_light,true);
            defaultFocusResource = typedArray.getResourceId(R.styleable.FocusRelativeLayout_focus_resource_r,0);
            typedArray.recycle();
        }
        if (defaultFocusResource == 0){
            defaultFocusResource = R.drawable.layout_cell_focus_default;
        }
        focusResource = defaultFocusResource;
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
        }
    }

    public void setUseScale(boolean use) {
        mUseScale = use;
    }

    /**
     * An overridable hook that onScale checks on every focus change.
     */
    protected boolean useScale() {
        return mUseScale;
    }

    public void setFocusScaleView(View view){
        scaleView = view;
    }

    /**
     * A menuStyle of 0 restores the default resource; any other value asks FocusResource for a
     * style-specific one.
     */
    public void setMenuStyle(int menuStyle) {
        if (menuStyle != 0) {
            focusResource = FocusResource.getFocusResource(menuStyle, false);
        } else {
            focusResource = defaultFocusResource;
        }
        initBitmap(focusResource);
        requestLayout();
    }

    private void initBitmap(int drawableId){
        // Loads only when no bitmap is held, so a resource change made while a bitmap is loaded
        // shows only after that bitmap is dropped and reloaded, for example on detach and
        // reattach.
        if (bitmap == null || paddingRect == null ) {
            BitmapCache.BitmapPack bitmapPack = BitmapCache.get().getBitmap(getContext(), drawableId);
            if(bitmapPack != null) {
                bitmap = bitmapPack.getBitmap();
                paddingRect = bitmapPack.getPadding();
                isNinePatch = bitmapPack.isNinePatch();
                ninePatch = bitmapPack.getNinePatch();
            }
        }
    }

    protected Rect getPaddingRect() {
        return paddingRect;
    }

    /**
     * Lets a caller drive the highlight and scaling as if focus had changed, without moving real
     * focus.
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
        // The relayout reruns onMeasure, which refreshes ninePatchRect before the highlight is
        // drawn.
        requestLayout();
    }

    protected void onScale(boolean hasFocus){
        if (!useScale()){
            return ;
        }
        doAnimation(hasFocus);
    }

    protected void doAnimation(boolean hasFocus){
        if (hasFocus){
            ScaleUtils.getInstance().onItemGetFocus(scaleView != null? scaleView :this);
        }else {
            ScaleUtils.getInstance().onItemLoseFocus(scaleView != null? scaleView :this);
        }
    }

    private Rect ninePatchRect = new Rect();

    private Rect marginRect = new Rect();

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The margins are kept for onMeasure and the selected-state bar; other param types leave
        // the previous margins in place.
        if (params instanceof  MarginLayoutParams){
            marginRect.left = ((MarginLayoutParams) params).leftMargin;
            marginRect.top = ((MarginLayoutParams) params).topMargin;
            marginRect.right = ((MarginLayoutParams) params).rightMargin;
            marginRect.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }

    public void useHighLight(boolean useHighLight) {
        this.useHighLight = useHighLight;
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

    private void prepareBitmap(){
        if (useHighLight) {
            if (bitmap == null) {
                initBitmap(focusResource);
            }
            if (ninePatchRect == null){
                ninePatchRect = new Rect(- paddingRect.left, - paddingRect.top,paddingRect.right , paddingRect.bottom);
            }
        }
    }

    /**
     * Only the reference is dropped and the Bitmap itself is not recycled here; dispatchDraw draws
     * no highlight until prepareBitmap loads one again.
     */
    private void recycleBitmap(){
        bitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0){
            // Example: a paddingRect left of 12 with a leftMargin of -8 gives left = -12 + 8 = -4;
            // with width 200 and rightMargin 10, right = 200 + 12 + 10 = 222. Only negative left
            // and top margins count, while right and bottom margins are added whatever their sign.
            ninePatchRect.left = - paddingRect.left - Math.min(marginRect.left,0);
            ninePatchRect.top = - paddingRect.top - Math.min(marginRect.top,0);
            ninePatchRect.right = getMeasuredWidth() + paddingRect.right + marginRect.right;
            ninePatchRect.bottom = getMeasuredHeight() + paddingRect.bottom + marginRect.bottom ;
        }else {
            // With no children the margins are ignored, and the rect is just the view grown by the
            // drawable's padding.
            ninePatchRect.left = - paddingRect.left;
            ninePatchRect.top = - paddingRect.top;
            ninePatchRect.right = getMeasuredWidth() + paddingRect.right ;
            ninePatchRect.bottom = getMeasuredHeight() + paddingRect.bottom ;
        }
    }

    private boolean isHasFocus(){
        return this.hasFocus() || hasFocus;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the highlight lies on top of them; parts of the rect outside
        // the view's bounds show only where the parent does not clip children.
        super.dispatchDraw(canvas);
        if (isHasFocus()){
            if (bitmap != null){
                if (!isNinePatch) {
                    // Centered horizontally and vertically: a 40 px bitmap on a 100 px view
                    // draws at y = 30.
                    canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) >> 1, (getMeasuredHeight() - bitmap.getHeight()) >> 1, mPaint);
                }else {
                    Log.d("FocusRelativeLayout","ninePatchRect=" + ninePatchRect);
                    ninePatch.draw(canvas,ninePatchRect,mPaint);
                }
            }
        }else{
            if (isSelected() && ! isHasFocus()) {
                if (rightDrawableRect != null) {
                    // 6px gradient bar along the right edge marks the selected state
                    mPaint.setColor(Color.BLUE);
                    // The bar spans the full height including the vertical margins and sits at the
                    // outer edge of the right margin, so a positive rightMargin moves it outside
                    // the view; the gradient shader takes over from the blue colour set above.
                    rightDrawableRect.top = - marginRect.top;
                    rightDrawableRect.right = getMeasuredWidth() + marginRect.right;
                    rightDrawableRect.bottom = getMeasuredHeight() + marginRect.bottom;
                    rightDrawableRect.left = getMeasuredWidth() + marginRect.right - 6;
                    mPaint.setShader(new LinearGradient(rightDrawableRect.left,rightDrawableRect.top,rightDrawableRect.right,rightDrawableRect.bottom,Color.parseColor("#008AFF"),Color.parseColor("#0052FF"), Shader.TileMode.REPEAT));
                    canvas.drawRect(rightDrawableRect, mPaint);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
