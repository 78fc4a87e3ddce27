/*
 * Shows a floating caption card: a title stacked over a subtitle on an optional background, a
 * single-line scrolling "recent" label, and a corner icon, all built in code. initialized() reads
 * the styled attributes and adds the four children. The setters switch each text view between
 * VISIBLE and GONE and request a new layout. onMeasure derives the size from the fixed width
 * mWidth and the heights of the visible texts, then writes negative margins into its own layout
 * params. onLayout stacks the texts inside the background padding and places the label and icon
 * above the top edge. show() decides from the texts' visibility whether the card appears.
 */
package com.renrofen.plugin.filter.v3.view;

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

public class FloatTitle extends FrameLayout {
    /**
     * Fixed outer width in pixels from float_width, 0 when unset; widths in measure and layout
     * come from it, not from the parent's width spec.
     */
    int mWidth;
    TextView titleView;
    TextView subtitleView;
    /**
     * Padding of the float_background drawable, all zero without a background; it insets the
     * children and enlarges the measured size.
     */
    Rect paddingRect;
    ImageView iconView;
    private TextView recentTextView;
    int mContentWidth;
    int mContentHeight;
    /**
     * Gap kept between the recent label's right end and the content's right edge.
     */
    int recentRightMargin = 0;

    /**
     * Space removed from each side of mWidth to get the content width.
     */
    int spacePadding = 0;
    int iconSize = 0;
    /**
     * How far the recent label reaches down past the view's top edge.
     */
    int iconSpace = 0;

    /**
     * Horizontal padding inside title and subtitle, and the vertical gap above and below the text
     * block.
     */
    private int titleSpace = 0;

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
     * Returns true only when showing is asked and the title or subtitle is visible; otherwise the
     * card becomes INVISIBLE and false is returned. On every path the label's selected state
     * follows the request, which lets its marquee scroll.
     */
    public boolean show(boolean show) {
        if (show) {
            if (titleView != null && titleView.getVisibility() == VISIBLE) {
                setVisibility(VISIBLE);
                if(recentTextView != null) {
                    recentTextView.setSelected(show);
                }
                return true;
            } else if (subtitleView != null && subtitleView.getVisibility() == VISIBLE) {
                setVisibility(VISIBLE);
                if(recentTextView != null) {
                    recentTextView.setSelected(show);
                }
                return true;
            } else {
                // Nothing to show, so even a show request hides the card.
                setVisibility(INVISIBLE);
            }
        } else {
            setVisibility(INVISIBLE);
        }
        if(recentTextView != null){
            recentTextView.setSelected(show);
        }
        return false;
    }

    /**
     * Height of the visible title and subtitle only, from the last onMeasure; 0 before the first
     * measure.
     */
    public int getContentHeight() {
        return mContentHeight;
    }

    /**
     * Empty or null text makes the title GONE, so onMeasure leaves it out of the height and show()
     * no longer counts it; requestLayout recomputes size and margins.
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
            requestLayout();
        }
    }

    /**
     * Same rule as setTitle, except that requestLayout runs even when there is no label view.
     */
    public void setRecentText(String text) {
        if (recentTextView != null) {
            if (!TextUtils.isEmpty(text)) {
                recentTextView.setText(text);
                recentTextView.setVisibility(VISIBLE);
            } else {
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
            requestLayout();
        }
    }

    /**
     * Defaults are white text, 30 px sizes, two lines and width 0. Children are added in a fixed
     * order: title, subtitle, label, icon. onLayout walks them in that order, so the title sits
     * above the subtitle.
     */
    private void initialized(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatTitle);
        int resourceId = 0;
        int titleTextColor = Color.WHITE;
        int subTitleTextColor = Color.WHITE;
        int titleSize = 30, subSize = 30;
        int maxTitleLine = 2, maxSubTitleLine = 2;

        mWidth = 0;

        if (typedArray != null) {
            mWidth = typedArray.getDimensionPixelSize(R.styleable.FloatTitle_float_width, 0);
            titleTextColor = typedArray.getColor(R.styleable.FloatTitle_title_text_color, Color.WHITE);
            subTitleTextColor = typedArray.getColor(R.styleable.FloatTitle_subtitle_text_color, Color.WHITE);
            titleSize = typedArray.getDimensionPixelSize(R.styleable.FloatTitle_title_text_size, 30);
            subSize = typedArray.getDimensionPixelSize(R.styleable.FloatTitle_subtitle_text_size, 30);
            resourceId = typedArray.getResourceId(R.styleable.FloatTitle_float_background, 0);
            spacePadding = typedArray.getDimensionPixelSize(R.styleable.FloatTitle_side_space, 0);
            maxTitleLine = typedArray.getInt(R.styleable.FloatTitle_title_max_line, 2);
            maxSubTitleLine = typedArray.getInt(R.styleable.FloatTitle_subtitlt_max_line, 2);

            typedArray.recycle();
        }
        titleSpace = context.getResources().getDimensionPixelSize(R.dimen.width_10px);
        recentRightMargin = context.getResources().getDimensionPixelSize(R.dimen.width_76px);
        paddingRect = new Rect();
        // Only a real resource id sets a background; otherwise paddingRect stays zero.
        if (resourceId > 0) {
            Drawable background = ContextCompat.getDrawable(context, resourceId);
            if (background != null) {
                background.getPadding(paddingRect);
            }
            setBackground(background);
        }

        iconSpace = context.getResources().getDimensionPixelSize(R.dimen.height_6px);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(titleTextColor);
        titleView.setText(R.string.app_name);
        titleView.setMaxLines(maxTitleLine);
        // One LayoutParams instance is shared by title and subtitle, fixing both to mWidth minus
        // both side spaces; a change to it affects both.
        LayoutParams layoutParams = new LayoutParams(mWidth - spacePadding * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setPadding(titleSpace, 0, titleSpace, 0);
        titleView.setLayoutParams(layoutParams);
        addView(titleView, layoutParams);

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subSize);
        subtitleView.setTextColor(subTitleTextColor);
        subtitleView.setText(R.string.app_name);
        subtitleView.setMaxLines(maxSubTitleLine);
        subtitleView.setLayoutParams(layoutParams);
        subtitleView.setPadding(titleSpace, 0, titleSpace, 0);
        // The subtitle stays hidden until setSubTitle gets non-empty text.
        subtitleView.setVisibility(GONE);
        addView(subtitleView, layoutParams);

        recentTextView = new TextView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recentTextView.setMaxLines(1);
        recentTextView.setSingleLine();
        // With a repeat limit of -1 the marquee loops without end while the label is selected.
        recentTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        recentTextView.setMarqueeRepeatLimit(-1);
        recentTextView.setTextColor(Color.WHITE);
        recentTextView.setBackgroundResource(R.drawable.update_item_black_bg);
        recentTextView.setLayoutParams(lp);

        DisplayUtils.adjustTextSize(context, recentTextView, 22);
        addView(recentTextView, lp);

        iconSize = context.getResources().getDimensionPixelSize(R.dimen.width_84px);
        iconView = new ImageView(context);
        LayoutParams layoutParams1 = new LayoutParams(iconSize, iconSize);
        iconView.setLayoutParams(layoutParams1);
        iconView.setImageResource(R.drawable.cell_focus_play_default_v2);
        addView(iconView, layoutParams1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mContentWidth = mWidth - (spacePadding * 2);
        mContentHeight = 0;

        // Every child is measured with the parent specs first; the visible ones are measured again
        // below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            // A non-negative layout width yields an exact spec whatever spec is passed, so the
            // title gets the shared fixed width; its height adds to mContentHeight.
            measureChild(titleView, mContentWidth, heightMeasureSpec);
            mContentHeight += titleView.getMeasuredHeight();
        }
        if (subtitleView != null && subtitleView.getVisibility() == VISIBLE) {
            measureChild(subtitleView, mContentWidth, heightMeasureSpec);
            mContentHeight += subtitleView.getMeasuredHeight();
        }

        if (iconView != null && iconView.getVisibility() == VISIBLE) {
            measureChild(iconView, iconSize, iconSize);
        }

        // The label is not counted in mContentHeight because onLayout puts it above the top edge.
        if (recentTextView != null && recentTextView.getVisibility() == VISIBLE) {
            recentTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            measureChild(recentTextView, widthMeasureSpec, heightMeasureSpec);
            int width = recentTextView.getMeasuredWidth();
            // Caps the recent text so it ends recentRightMargin short of the content's right edge.
            // lp.width is set back to wrap content on each measure, so a shorter text later gets
            // its own width.
            int maxWidth = (mWidth - spacePadding * 2) - recentRightMargin;
            if (width > maxWidth) {
                ViewGroup.LayoutParams lp = recentTextView.getLayoutParams();
                lp.width = maxWidth;
                // Measures again with the capped layout width, e.g. mWidth 300, spacePadding 10
                // and recentRightMargin 76 give 204.
                measureChild(recentTextView, maxWidth, recentTextView.getMeasuredHeight());
            }
        }

        // E.g. mWidth 300, spacePadding 10, padding 20 on each side, content height 60 and
        // titleSpace 10 give w = 320 and h = 120.
        int w = mContentWidth + paddingRect.left + paddingRect.right;
        int h = mContentHeight + paddingRect.top + paddingRect.bottom + (titleSpace * 2);
        setMeasuredDimension(w, h);


        // Negative margins let the background padding hang outside the slot the parent gives. With
        // the example above, r = 10, so the left and right margins are -10, the top margin is -(60
        // >> 1) - 20 = -50, and the bottom margin is -((20 + 60) >> 1) = -40.
        ViewGroup.LayoutParams lp = getLayoutParams();
        int r = (w - mWidth) >> 1;
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).leftMargin = -r;
            ((MarginLayoutParams) lp).topMargin = -(mContentHeight >> 1) - paddingRect.top;
            ((MarginLayoutParams) lp).rightMargin = -r;
            ((MarginLayoutParams) lp).bottomMargin = -((paddingRect.bottom + mContentHeight) >> 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first; each visible child is placed again below, and
        // those positions win.
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        // Stacking starts below the top padding plus titleSpace, matching the titleSpace * 2 added
        // to the height.
        int y = paddingRect.top + titleSpace;
        int width = mWidth - spacePadding * 2;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            // The icon box ends at paddingRect.left + mWidth and starts iconSize + spacePadding
            // before that. Its top lies paddingRect.top + 2 * spacePadding above the view, so it
            // overhangs the top right corner. E.g. left padding 20, mWidth 300, iconSize 84 and
            // spacePadding 10 give left 226 and right 320.
            if (view == iconView) {
                int top1 = -(paddingRect.top + spacePadding * 2);
                int right1 = paddingRect.left + mWidth;
                view.layout(right1 - iconSize - spacePadding, top1, right1, top1 + iconSize);
            } else if (view == recentTextView) {
                int width1 = recentTextView.getMeasuredWidth();
                int maxWidth = (mWidth - spacePadding * 2) - recentRightMargin;
                if (width1 > maxWidth) {
                    width1 = maxWidth;
                }
                int top1 = -recentTextView.getMeasuredHeight() + iconSpace;
                recentTextView.layout(paddingRect.left, top1, paddingRect.left + width1, iconSpace);
            } else {
                // Title and subtitle take the full content width, one below the other from y.
                view.layout(paddingRect.left, y, paddingRect.left + width, y + view.getMeasuredHeight());
                y += view.getMeasuredHeight();
            }
        }
    }

    /**
     * Leaves all three texts GONE, so a later show(true) hides the card and returns false.
     */
    public void reset(){
        setTitle("");
        setSubTitle("");
        setRecentText("");
    }
}
