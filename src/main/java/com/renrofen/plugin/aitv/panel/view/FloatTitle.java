/*
 * Builds a caption box in code: a title and an optional subtitle stacked inside a background
 * drawable, a single-line marquee hint, and an icon, all sized from styled attributes. Each setter
 * changes one text view's text and visibility and requests layout. onMeasure then sizes the box
 * from the visible texts plus the background's padding, and writes negative margins into the box's
 * own layout params. onLayout places every child by hand. show() shows or hides the whole box
 * depending on whether either text is visible, and reset() clears all three texts.
 */
package com.renrofen.plugin.aitv.panel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.util.DisplayUtils;

public class FloatTitle extends FrameLayout {

    TextView titleView;

    ImageView iconView;

    TextView subtitleView;

    /**
     * Target width in pixels from a styled attribute, 0 if absent; the text column is this minus
     * spacePadding on each side.
     */
    int mWidth;

    /**
     * Inset taken off each side of mWidth for the text column; onLayout also uses it to offset the
     * icon.
     */
    int spacePadding = 0;

    int iconSize = 0;

    int iconSpace = 0;

    int mContentWidth;

    /**
     * Recomputed on every measure as the sum of the visible title and subtitle heights, without
     * padding; getContentHeight exposes it.
     */
    int mContentHeight;

    /**
     * Padding reported by the background drawable; it stays all zero when no background is set,
     * and is added around the content in measure and layout.
     */
    Rect paddingRect;

    /**
     * Used as horizontal padding on both texts and as the gap above the first text; twice this
     * value is added to the measured height.
     */
    private int titleSpace = 0;

    /**
     * Single-line marquee hint placed above the box's top edge; hidden until setRecentText gets a
     * non-empty string.
     */
    private TextView recentTextView;

    public FloatTitle(Context context) {
        this(context, null);
    }

    public FloatTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * Returns true and shows the box only when asked to and the title or subtitle is visible;
     * otherwise the box becomes INVISIBLE, still taking space, and false is returned. Selecting
     * the hint starts its marquee scroll and deselecting stops it.
     */
    public boolean show(boolean isShow) {
        if (isShow) {
            if (titleView != null && titleView.getVisibility() == VISIBLE) {
                setVisibility(VISIBLE);
                if(recentTextView != null && recentTextView.getVisibility() == VISIBLE){
                    recentTextView.setSelected(true);
                }
                return true;
            } else if (subtitleView != null && subtitleView.getVisibility() == VISIBLE) {
                setVisibility(VISIBLE);
                if(recentTextView != null && recentTextView.getVisibility() == VISIBLE){
                    recentTextView.setSelected(true);
                }
                return true;
            } else {
                setVisibility(INVISIBLE);
                if(recentTextView != null){
                    recentTextView.setSelected(false);
                }
            }
        } else {
            setVisibility(INVISIBLE);
            if(recentTextView != null){
                recentTextView.setSelected(false);
            }
        }
        //1,titleView设定可见
        //2，titleView不可见
        //3，隐藏FloatTitle
        return false;
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    /**
     * A null or empty title hides the view with GONE, so onMeasure leaves its height out of
     * mContentHeight; requestLayout makes the new text get measured.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setText("");
                titleView.setVisibility(GONE);
            }
            //重新授权measure 和 layout
            requestLayout();
        }
    }

    /**
     * Unlike the other setters, requestLayout runs here even when the hint view is null.
     */
    public void setRecentText(String text){
        if(recentTextView != null){
            if(!TextUtils.isEmpty(text)){
                recentTextView.setText(text);
                recentTextView.setVisibility(VISIBLE);
            }else{
                recentTextView.setText("");
                recentTextView.setVisibility(GONE);
            }
        }
        requestLayout();
    }

    public void setSubTitle(String subTitle) {
        if (subtitleView != null) {
            if (!TextUtils.isEmpty(subTitle)) {
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(subTitle);
            } else {
                subtitleView.setText("");
                subtitleView.setVisibility(GONE);
            }
            //重新授权measure 和 layout
            requestLayout();
        }
    }

    /**
     * Reads attributes by index from the FloatTitle styleable, with fallbacks of 30px white text
     * and two lines. It then adds children in the order title, subtitle, hint, icon, and onLayout
     * walks them in that order to stack the title above the subtitle.
     */
    private void initialized(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatTitle);
        int backgroundId = 0, iconId = 0;
        mWidth = 0;
        int titleTextSize = 30, subtitleTextSize = 30, titleTextColor = Color.WHITE, subTextColor = Color.WHITE;
        int titleLine = 2, subLine = 2;
        // With no styleable array every default stays, including mWidth 0.
        if (a != null) {
            mWidth = a.getDimensionPixelSize(2, 0);
            titleTextColor = a.getColor(9, Color.WHITE);
            subTextColor = a.getColor(4, Color.WHITE);
            titleTextSize = a.getDimensionPixelSize(10, 30);
            subtitleTextSize = a.getDimensionPixelSize(5, 30);
            backgroundId = a.getResourceId(0, 0);
            iconId = a.getResourceId(1, 0);
            spacePadding = a.getDimensionPixelSize(3, 0);
            titleLine = a.getInt(8, 2);
            subLine = a.getInt(6, 2);
            a.recycle();
        }

        // Loaded before the text views are built so it can be applied as their padding.
        titleSpace = context.getResources().getDimensionPixelSize(R.dimen.width_10px);

        paddingRect = new Rect();
        //背景
        if (backgroundId > 0) {
            // The drawable's padding is copied into paddingRect before it becomes the background,
            // so measure and layout can inset the texts by it.
            Drawable drawable = ContextCompat.getDrawable(context, backgroundId);
            if (drawable != null) {
                drawable.getPadding(paddingRect);
            }
            setBackground(drawable);
        }

        iconSpace = context.getResources().getDimensionPixelSize(R.dimen.height_6px);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setTextColor(titleTextColor);
        titleView.setText(com.renrofen.cms.R.string.app_name);
        titleView.setMaxLines(titleLine);
        // One LayoutParams instance is shared by title and subtitle, so changing its width affects
        // both. Its width is mWidth minus spacePadding on each side, e.g. 300 - 2*10 = 280.
        LayoutParams layoutParams = new LayoutParams(mWidth - (spacePadding << 1), LayoutParams.WRAP_CONTENT);
        titleView.setPadding(titleSpace, 0, titleSpace, 0);
        titleView.setLayoutParams(layoutParams);
        addView(titleView, layoutParams);


        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize);
        subtitleView.setTextColor(subTextColor);
        subtitleView.setText(com.renrofen.cms.R.string.app_name);
        subtitleView.setMaxLines(subLine);
        subtitleView.setLayoutParams(layoutParams);
        subtitleView.setPadding(titleSpace, 0, titleSpace, 0);
        // The subtitle starts GONE, while the title starts visible with placeholder app-name text.
        subtitleView.setVisibility(GONE);
        addView(subtitleView, layoutParams);


        //更新提示文字
        recentTextView = new TextView(context);
        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recentTextView.setMaxLines(1);
        recentTextView.setSingleLine();
        recentTextView.setTextColor(Color.WHITE);
        recentTextView.setBackgroundResource(R.drawable.update_item_black_bg);
        recentTextView.setLayoutParams(textParams);
        // A marquee scrolls only while the view is selected, which show() toggles; a repeat limit
        // of -1 means no limit.
        recentTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        recentTextView.setMarqueeRepeatLimit(-1);
        DisplayUtils.adjustTextSize(context, recentTextView, 22);
        recentTextView.setVisibility(GONE);
        addView(recentTextView, textParams);

        iconSize = context.getResources().getDimensionPixelSize(R.dimen.width_84px);
        iconView = new ImageView(context);
        LayoutParams imagelayoutParams = new LayoutParams(iconSize, iconSize);
        iconView.setLayoutParams(imagelayoutParams);
        iconView.setImageResource(R.drawable.cell_focus_play_default2);
        // A styled icon id replaces the default image set just above.
        if (iconId > 0) {
            iconView.setImageResource(iconId);
        }
        addView(iconView, imagelayoutParams);

    }

    /**
     * Ignores the parent's specs: width comes from mWidth and height from the visible texts.
     * Example with mWidth 300, spacePadding 10, background padding 20 on every side, titleSpace
     * 10, a 60px title and a 40px subtitle: content width 280, content height 100, measured size
     * 320 by 160.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //通过Title计算
        int width = mWidth - (spacePadding << 1);
        mContentWidth = width;
        mContentHeight = 0;
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            titleView.measure(widthSpec, heightSpec);
            mContentHeight += titleView.getMeasuredHeight();
        }
        if (subtitleView != null && subtitleView.getVisibility() == VISIBLE) {
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            subtitleView.measure(widthSpec, heightSpec);
            mContentHeight += subtitleView.getMeasuredHeight();
        }
        if (iconView != null) {
            if (iconView.getVisibility() == VISIBLE) {
                measureChild(iconView, iconSize, iconSize);
            }
        }
        if (recentTextView != null && recentTextView.getVisibility() == VISIBLE) {
            // The hint may be at most the column width less the icon size.
            int widthSpec = MeasureSpec.makeMeasureSpec(width - iconSize, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            recentTextView.measure(widthSpec, heightSpec);
        }
        setMeasuredDimension(width + paddingRect.left + paddingRect.right,
                mContentHeight + paddingRect.top + paddingRect.bottom + (titleSpace << 1));
        //重置offset
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Shift binds looser than + and -, so this is (outer width - mWidth) / 2. In the example
        // (320 - 300) >> 1 = 10, which gives left and right margins of -10.
        int offsetWidth = width + paddingRect.left + paddingRect.right - mWidth >> 1;
        // The negative margins pull the box up and outward. With content height 100 and top and
        // bottom padding 20, the top margin is -(50) - 20 = -70 and the bottom margin is -((100 +
        // 20) >> 1) = -60.
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).leftMargin = -offsetWidth;
            ((MarginLayoutParams) layoutParams).topMargin = -(mContentHeight >> 1) - paddingRect.top;
            ((MarginLayoutParams) layoutParams).rightMargin = -offsetWidth;
            ((MarginLayoutParams) layoutParams).bottomMargin = -(mContentHeight + paddingRect.bottom >> 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first, and each visible child is then laid out again
        // below, so the positions set here are the ones that hold.
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        // Stacked texts start below the background's top padding plus titleSpace and move down by
        // each measured height.
        int childTop = paddingRect.top + titleSpace;
        int width = mWidth - (spacePadding << 1);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                if (child == iconView) {
                    // The icon sits above the top edge at -(top padding + 2*spacePadding), with
                    // its right edge at left padding + mWidth.
                    int startY = -(paddingRect.top + (spacePadding << 1));
                    int startX = paddingRect.left + mWidth - iconSize - spacePadding;
                    child.layout(startX, startY, paddingRect.left + mWidth, iconSize + startY);
                } else if (child == recentTextView) {
                    // The hint's bottom is iconSpace below the box top, so it rests above the box
                    // and overlaps it by iconSpace; its left edge lines up with the background's
                    // left padding.
                    recentTextView.layout(paddingRect.left,
                            -recentTextView.getMeasuredHeight() + iconSpace,
                            recentTextView.getMeasuredWidth() + paddingRect.left,
                            iconSpace
                    );
                } else {
                    child.layout(paddingRect.left, childTop, width + paddingRect.left, childTop + child.getMeasuredHeight());
                    childTop += child.getMeasuredHeight();
                }
            }
        }
    }

    /**
     * Clears all three texts, which hides each with GONE, so a later show(true) returns false
     * until a text is set again.
     */
    public void reset() {
        setTitle("");
        setSubTitle("");
        setRecentText("");
    }
}
