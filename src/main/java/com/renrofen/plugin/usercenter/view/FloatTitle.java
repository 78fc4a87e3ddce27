/*
 * A FrameLayout that builds a floating caption in code: a title, a subtitle that starts hidden, a
 * single-line marquee recent-message text and a play icon. FloatTitle styleable attributes set its
 * width, colours, text sizes, background, icon, side space and maximum line counts. setTitle,
 * setSubTitle and setRecentText set text and hide a child when its text is empty; then they
 * request layout. onMeasure stacks the visible title and subtitle within the width minus both side
 * spaces, adds the background's padding, and rewrites the view's own margins to negative values so
 * it overhangs its slot. onLayout then stacks the texts, pins the icon above the top right and
 * puts the recent text above the top edge. show decides visibility from whether any text is
 * visible.
 */
package com.renrofen.plugin.usercenter.view;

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

import com.renrofen.libs.util.DisplayUtils;

import tv.newtv.plugin.mainpage.R;

/**
 * 浮动标题视图.
 * <p>
 * 用于显示标题、副标题和更新信息.
 */

public class FloatTitle extends FrameLayout {

    /**
     * Width from the float_width attribute, 0 when absent; the content width is this minus two
     * spacePadding.
     */
    int mWidth;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    /**
     * mContentWidth and mContentHeight are computed in onMeasure and exclude background padding;
     * they are 0 until the first measure.
     */
    int mContentWidth;
    int mContentHeight;
    int spacePadding = 0;
    int iconSize = 0;
    /**
     * Padding of the background drawable, left all zero when no background is set; it insets
     * content in measure and layout.
     */
    Rect paddingRect;
    /**
     * Vertical offset: the recent text's bottom edge sits this far below the top.
     */
    int iconSpace;
    /**
     * Horizontal padding of both text views; onMeasure adds it twice to the height, and the
     * stacked texts start this far below the top padding.
     */
    private int titleSpace = 0;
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
     * Returns true and shows the view only when canShowTitle is true and the title or subtitle is
     * visible. The recent text is selected then, which starts its marquee, and deselected
     * otherwise.
     */
    public boolean show(boolean canShowTitle) {
        if (canShowTitle) {
            if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                setVisibility(View.VISIBLE);
                if (recentTextView != null && recentTextView.getVisibility() == View.VISIBLE) {
                    recentTextView.setSelected(true);
                }
                return true;
            } else if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
                setVisibility(View.VISIBLE);
                if (recentTextView != null && recentTextView.getVisibility() == View.VISIBLE) {
                    recentTextView.setSelected(true);
                }
                return true;
            } else {
                setVisibility(View.INVISIBLE);
                if (recentTextView != null) {
                    recentTextView.setSelected(false);
                }
            }
        } else {
            setVisibility(View.INVISIBLE);
            if (recentTextView != null) {
                recentTextView.setSelected(false);
            }
        }
        return false;
    }

    /**
     * Value from the last measure pass: the summed heights of the visible title and subtitle.
     */
    public int getContentHeight() {
        return mContentHeight;
    }

    /**
     * 设置标题.
     *
     * @param title 标题.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            // An empty or null title makes the view GONE, so onMeasure adds no height for it and
            // onLayout skips it.
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setText("");
                titleView.setVisibility(View.GONE);
            }
            requestLayout();
        }
    }

    public void setRecentText(String recent) {
        if (recentTextView != null) {
            if (!TextUtils.isEmpty(recent)) {
                recentTextView.setText(recent);
                recentTextView.setVisibility(View.VISIBLE);
            } else {
                recentTextView.setText("");
                recentTextView.setVisibility(View.GONE);
            }
        }
        // Layout is requested even when recentTextView is null, unlike the other setters.
        requestLayout();
    }

    /**
     * 设置副标题.
     *
     * @param subTitle 副标题.
     */
    public void setSubTitle(String subTitle) {
        if (subtitleView != null) {
            if (!TextUtils.isEmpty(subTitle)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subTitle);
            } else {
                subtitleView.setText("");
                subtitleView.setVisibility(View.GONE);
            }
            requestLayout();
        }
    }

    private void initialized(Context context, AttributeSet attrs) {
        // When attrs is null every attribute falls back to its default below.
        TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.FloatTitle);
        mWidth = 0;
        int titleColor = Color.WHITE;
        int subtitleColor = Color.WHITE;
        // Default text sizes are raw pixels, since they are applied with COMPLEX_UNIT_PX.
        int titleSize = 30;
        int subtitleSize = 30;

        int textMaxLine = 2;
        int subtitleMaxLine = 2;
        int background = 0;
        int iconBackground = 0;
        if (arrays != null) {
            mWidth = arrays.getDimensionPixelSize(R.styleable.FloatTitle_float_width, 0);
            titleColor = arrays.getColor(R.styleable.FloatTitle_title_text_color, Color.WHITE);
            subtitleColor = arrays.getColor(R.styleable.FloatTitle_subtitle_text_color, Color.WHITE);
            titleSize = arrays.getDimensionPixelSize(R.styleable.FloatTitle_title_text_size, 30);
            subtitleSize = arrays.getDimensionPixelSize(R.styleable.FloatTitle_subtitle_text_size, 30);
            background = arrays.getResourceId(R.styleable.FloatTitle_float_background, 0);
            iconBackground = arrays.getResourceId(R.styleable.FloatTitle_float_playicon, 0);
            spacePadding = arrays.getDimensionPixelSize(R.styleable.FloatTitle_side_space, 0);
            textMaxLine = arrays.getInt(R.styleable.FloatTitle_title_max_line, textMaxLine);
            subtitleMaxLine = arrays.getInt(R.styleable.FloatTitle_subtitlt_max_line, subtitleMaxLine);
            arrays.recycle();
        }
        titleSpace = context.getResources().getDimensionPixelSize(R.dimen.width_10px);
        paddingRect = new Rect();
        // The drawable's padding is read before it is set as background; measure and layout use it
        // to inset the text.
        if (background > 0) {
            Drawable drawable = ContextCompat.getDrawable(context, background);
            if (drawable != null) {
                drawable.getPadding(paddingRect);
            }
            setBackground(drawable);
        }
        iconSpace = context.getResources().getDimensionPixelSize(R.dimen.height_6px);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(titleColor);
        // Placeholder text shown until setTitle replaces it.
        titleView.setText(R.string.app_name);
        titleView.setMaxLines(textMaxLine);
        // For example, mWidth 300 and spacePadding 20 give a width of 260; the subtitle shares
        // this same LayoutParams object.
        LayoutParams lp = new LayoutParams(mWidth - spacePadding * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setPadding(titleSpace, 0, titleSpace, 0);
        titleView.setLayoutParams(lp);
        addView(titleView, lp);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
        subtitleView.setTextColor(subtitleColor);
        subtitleView.setText(R.string.app_name);
        subtitleView.setMaxLines(subtitleMaxLine);
        subtitleView.setLayoutParams(lp);
        subtitleView.setPadding(titleSpace, 0, titleSpace, 0);
        // The subtitle starts GONE while the title starts VISIBLE, so a fresh view measures only
        // the title.
        subtitleView.setVisibility(GONE);
        addView(subtitleView, lp);

        recentTextView = new TextView(context);
        ViewGroup.LayoutParams recentlp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recentTextView.setMaxLines(1);
        recentTextView.setSingleLine();
        recentTextView.setTextColor(Color.WHITE);
        recentTextView.setBackgroundResource(R.drawable.update_item_black_bg);
        recentTextView.setLayoutParams(recentlp);
        // A repeat limit of -1 makes the marquee loop forever, but it runs only while the view is
        // selected, which show controls.
        recentTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        recentTextView.setMarqueeRepeatLimit(-1);
        DisplayUtils.adjustTextSize(context, recentTextView, 22);
        addView(recentTextView, recentlp);

        iconSize = context.getResources().getDimensionPixelSize(R.dimen.width_84px);
        iconView = new ImageView(context);
        lp = new LayoutParams(iconSize, iconSize);
        iconView.setLayoutParams(lp);
        // The default play icon is replaced when the float_playicon attribute gives a resource.
        iconView.setImageResource(R.drawable.cell_focus_play_default_v2);
        if (iconBackground > 0) {
            iconView.setImageResource(iconBackground);
        }
        addView(iconView, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mContentWidth = mWidth - spacePadding * 2;
        mContentHeight = 0;
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            mContentWidth = mWidth - spacePadding * 2;
            int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            titleView.measure(widthSpec, heightSpec);
            mContentHeight += titleView.getMeasuredHeight();
        }
        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            mContentWidth = mWidth - spacePadding * 2;
            int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            subtitleView.measure(widthSpec, heightSpec);
            mContentHeight += subtitleView.getMeasuredHeight();
        }
        if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
            measureChild(iconView, iconSize, iconSize);
        }
        if (recentTextView != null && recentTextView.getVisibility() == View.VISIBLE) {
            // The recent text may use the content width minus iconSize.
            int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth - iconSize, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            recentTextView.measure(widthSpec, heightSpec);
        }
        setMeasuredDimension(mContentWidth + paddingRect.left + paddingRect.right, mContentHeight + paddingRect.top + paddingRect.bottom + titleSpace * 2);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With the example above, (260+20-300)>>1 is -10, so the left and right margins become 10;
        // the top margin is -(70>>1)-8 = -43 and the bottom margin is -((12+70)>>1) = -41. Margins
        // are written only when the parent gives MarginLayoutParams, and they apply on the
        // parent's next layout.
        int leftOffset = (mContentWidth + paddingRect.left + paddingRect.right - (mWidth)) >> 1;
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams margin = (MarginLayoutParams) lp;
            margin.leftMargin = -leftOffset;
            margin.topMargin = -(mContentHeight >> 1) - paddingRect.top;
            margin.rightMargin = -leftOffset;
            margin.bottomMargin = -((paddingRect.bottom + mContentHeight) >> 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first; each visible child is then repositioned below.
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        // leftPoint holds the running top coordinate for the stacked texts, starting below the top
        // padding plus titleSpace.
        int leftPoint = paddingRect.top + titleSpace;
        int contentWidth = mWidth - spacePadding * 2;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                if (view == iconView) {
                    // The icon's right edge is at paddingRect.left + mWidth and its top is
                    // paddingRect.top + 2 × spacePadding above the view, so it sits partly outside
                    // the bounds.
                    int headY = -(paddingRect.top + spacePadding * 2);
                    view.layout(paddingRect.left + mWidth - iconSize - spacePadding, headY,
                            paddingRect.left + mWidth, headY + iconSize);
                } else if (view == recentTextView) {
                    // The recent text's bottom is iconSpace below the top, so most of it sits
                    // above the view.
                    recentTextView.layout(
                            paddingRect.left,
                            -recentTextView.getMeasuredHeight() + iconSpace,
                            paddingRect.left + recentTextView.getMeasuredWidth(),
                            iconSpace);
                } else {
                    // Title and subtitle stack in child order, title first, each at the full
                    // content width.
                    view.layout(paddingRect.left, leftPoint, paddingRect.left + contentWidth, leftPoint + view.getMeasuredHeight());
                    leftPoint += view.getMeasuredHeight();
                }
            }
        }
    }

    /**
     * Empty text hides all three text children, so a following show call returns false.
     */
    public void reset() {
        setTitle("");
        setSubTitle("");
        setRecentText("");
    }
}
