/*
 * A floating caption panel for a focused cell, with a title and subtitle stacked in the content
 * area, a one-line "recent" label above the panel and a play icon near its top-right corner. The
 * background drawable's padding (paddingRect) sets the content inset. onMeasure sizes the panel
 * from the visible text and writes negative margins into its own LayoutParams so it extends past
 * its slot. onLayout then places the children, with the label and icon allowed at negative y,
 * above the panel. setMenuStyle restyles it through FocusResource, and show reports whether any
 * text is visible to display.
 */
package tv.newtv.cboxtv.views.custom;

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

import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

public class FloatTitle extends FrameLayout {
    int mWidth;
    TextView titleView, subtitleView;
    /**
     * Padding of the float_background drawable; it stays all zero when that attribute is absent.
     */
    Rect paddingRect;
    ImageView iconView;

    private TextView recentTextView;
    /**
     * Space kept free to the right of the recent label; onMeasure subtracts it from the content
     * width to cap the label's width.
     */
    int recentRightMargin = 0;

    int spacePadding = 0;
    int iconFloat = 0;
    int iconSize = 0;
    int iconHeight = 0;
    int iconSpace = 0;

    private int mMenuStyle;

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
     * Shows the panel only if the title or subtitle is visible, and returns whether it did; with
     * both hidden it stays INVISIBLE and returns false.
     */
    public boolean show(boolean show) {
        boolean showed = false;
        if (show) {
            if (titleView != null && titleView.getVisibility() == VISIBLE) {
                showed = true;
                setVisibility(VISIBLE);
            } else if (subtitleView != null && subtitleView.getVisibility() == VISIBLE) {
                showed = true;
                setVisibility(VISIBLE);
            } else {
                setVisibility(INVISIBLE);
            }
        } else {
            setVisibility(INVISIBLE);
        }
        // TextView marquee scrolls only while the view is selected, so this starts and stops the
        // label's scrolling together with the panel.
        if (recentTextView != null) {
            recentTextView.setSelected(show);
        }
        return showed;
    }

    /**
     * Sum of the visible title and subtitle heights from the last onMeasure; it is 0 before the
     * first measure.
     */
    public int getContentHeight() {
        return mContentHeight;
    }

    public void setTitle(String title) {
        if (titleView != null) {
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

    public void setRecentText(String recentText) {
        if (recentTextView != null) {
            // onMeasure may have fixed the width to the clamped maximum, so resetting to
            // WRAP_CONTENT lets new text measure at its natural width again.
            ViewGroup.LayoutParams l = recentTextView.getLayoutParams();
            l.width = LayoutParams.WRAP_CONTENT;
            l.height = LayoutParams.WRAP_CONTENT;
            if (!TextUtils.isEmpty(recentText)) {
                recentTextView.setText(recentText);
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
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subTitle);
            } else {
                subtitleView.setText("");
                subtitleView.setVisibility(View.GONE);
            }
            requestLayout();
        }
    }

    /**
     * Views are created in the constructor, so this can be called at any time after construction;
     * it replaces the XML background with the style's own.
     */
    public void setMenuStyle(int menuStyle) {
        mMenuStyle = menuStyle;
        setBackgroundResource(FocusResource.getFloatBackResource(mMenuStyle));
        iconView.setImageResource(FocusResource.getFloatIcon(mMenuStyle));
        titleView.setTextColor(FocusResource.getTitleColor(mMenuStyle));
        subtitleView.setTextColor(FocusResource.getSubTitleColor(mMenuStyle));
    }

    private void initialized(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatTitle);

        // Fallback values when no styled attributes are available: 30 px text, white color and two
        // lines.
        int titleSize = 30, subTitleTextSize = 30;
        mWidth = 0;
        int titleColor = Color.WHITE;
        int subTitleColor = Color.WHITE;
        int titleMaxLine = 2;
        int subTitleMaxLine = 2;
        int drawable = 0;
        if (typedArray != null) {
            mWidth = typedArray.getDimensionPixelSize(R.styleable.FloatTitle_float_width, 0);

            titleColor = typedArray.getColor(R.styleable.FloatTitle_title_text_color, Color.WHITE);
            subTitleColor = typedArray.getColor(R.styleable.FloatTitle_subtitle_text_color, Color.WHITE);
            titleSize = typedArray.getDimensionPixelSize(R.styleable.FloatTitle_title_text_size, 30);
            subTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.FloatTitle_subtitle_text_size, 30);
            drawable = typedArray.getResourceId(R.styleable.FloatTitle_float_background, 0);
            spacePadding = typedArray.getDimensionPixelSize(R.styleable.FloatTitle_side_space, 0);
            titleMaxLine = typedArray.getInt(R.styleable.FloatTitle_title_max_line, 2);
            subTitleMaxLine = typedArray.getInt(R.styleable.FloatTitle_subtitlt_max_line, 2);

            typedArray.recycle();
        }
        titleSpace = context.getResources().getDimensionPixelSize(R.dimen.width_10px);
        recentRightMargin = context.getResources().getDimensionPixelSize(R.dimen.width_76px);
        iconFloat = context.getResources().getDimensionPixelSize(R.dimen.height_50px);
        paddingRect = new Rect();
        // A resource id of 0 means no float_background was given; then no background is set and
        // paddingRect stays zero.
        if (drawable > 0) {
            Drawable drawable1 = ContextCompat.getDrawable(context, drawable);
            if (drawable1 != null) {
                drawable1.getPadding(paddingRect);
            }
            setBackground(drawable1);
        }
        iconSpace = context.getResources().getDimensionPixelSize(R.dimen.height_12px);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(titleColor);
        // The title starts with the app name as placeholder text until setTitle is called; the
        // subtitle starts GONE.
        titleView.setText(R.string.app_name);
        titleView.setMaxLines(titleMaxLine);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title and subtitle share this LayoutParams object, sized to the content width mWidth
        // minus the side space on both sides.
        LayoutParams layoutParams = new LayoutParams((mWidth - spacePadding * 2), LayoutParams.WRAP_CONTENT);
        titleView.setPadding(titleSpace, 0, titleSpace, 0);
        titleView.setLayoutParams(layoutParams);
        addView(titleView, layoutParams);

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);
        subtitleView.setTextColor(subTitleColor);
        subtitleView.setText(R.string.app_name);
        subtitleView.setMaxLines(subTitleMaxLine);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setLayoutParams(layoutParams);
        subtitleView.setPadding(titleSpace, 0, titleSpace, 0);
        subtitleView.setVisibility(GONE);
        addView(subtitleView, layoutParams);

        recentTextView = new TextView(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recentTextView.setMaxLines(1);
        recentTextView.setSingleLine();
        // Infinite marquee on a single line, active only while show(true) keeps the label
        // selected.
        recentTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        recentTextView.setMarqueeRepeatLimit(-1);
        recentTextView.setTextColor(Color.WHITE);
        recentTextView.setBackgroundResource(R.drawable.update_item_black_bg);
        recentTextView.setLayoutParams(layoutParams);
        DisplayUtils.adjustTextSize(context,recentTextView,22);
        addView(recentTextView, layoutParams);

        iconSize = context.getResources().getDimensionPixelSize(R.dimen.width_84px);

        iconHeight = context.getResources().getDimensionPixelSize(R.dimen.height_80px);

        iconView = new ImageView(context);
        layoutParams = new LayoutParams(iconSize, iconHeight);
        iconView.setLayoutParams(layoutParams);
        iconView.setImageResource(R.drawable.cell_focus_play_default_v2);
        addView(iconView, layoutParams);
    }

    int mContentWidth, mContentHeight;
    private int titleSpace = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width is derived from the float_width attribute rather than from the parent's
        // spec: mWidth 300 with side space 10 gives 280.
        mContentWidth = mWidth - spacePadding * 2;
        mContentHeight = 0;
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            measureChild(titleView, mContentWidth, heightMeasureSpec);
            mContentHeight += titleView.getMeasuredHeight();
        }
        if (subtitleView != null && subtitleView.getVisibility() == VISIBLE) {
            measureChild(subtitleView, mContentWidth, heightMeasureSpec);
            mContentHeight += subtitleView.getMeasuredHeight();
        }

        if (iconView != null && iconView.getVisibility() == VISIBLE) {
            measureChild(iconView, iconSize, iconHeight);
        }

        // The label is first measured at its natural width, then clamped if it is wider than the
        // content width minus recentRightMargin; 280 - 76 gives a 204 px cap.
        if (recentTextView != null && recentTextView.getVisibility() == VISIBLE) {
            measureChild(recentTextView, widthMeasureSpec, heightMeasureSpec);
            int width = recentTextView.getMeasuredWidth();
            int mRecentMaxWidth = (mWidth - spacePadding * 2) - recentRightMargin;
            if (width > mRecentMaxWidth) {
                ViewGroup.LayoutParams l = recentTextView.getLayoutParams();
                l.width = mRecentMaxWidth;
                l.height = recentTextView.getMeasuredHeight();
                measureChild(recentTextView, mRecentMaxWidth, recentTextView.getMeasuredHeight());
            }
        }
        // Height covers the text plus background padding plus titleSpace above and below; the
        // recent label and icon are excluded, since they sit outside the panel.
        setMeasuredDimension(mContentWidth + paddingRect.left + paddingRect.right, (mContentHeight + paddingRect.top + paddingRect.bottom) + (titleSpace * 2));
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // With mWidth 300, content 280 and padding 20 on each side, the measured width is 320 and
        // v = (320 - 300) >> 1 = 10, so both side margins become -10. With content height 80 and
        // top and bottom padding 20, topMargin = -(40) - 20 = -60 and bottomMargin = -((20 + 80)
        // >> 1) = -50.
        int v = ((mContentWidth + paddingRect.left + paddingRect.right) - mWidth) >> 1;
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).leftMargin = -v;
            ((MarginLayoutParams) layoutParams).topMargin = -(mContentHeight >> 1) - paddingRect.top;
            ((MarginLayoutParams) layoutParams).rightMargin = -v;
            ((MarginLayoutParams) layoutParams).bottomMargin = -((paddingRect.bottom + mContentHeight) >> 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int count = getChildCount();
        // Title and subtitle stack from the top padding plus titleSpace, in child order; the title
        // was added first, so it always sits above the subtitle.
        int top_ = paddingRect.top + titleSpace;
        int contentWidth = mWidth - spacePadding * 2;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                if (child == iconView) {
                    // The icon floats above the panel: top padding 20 with iconFloat 50 gives y =
                    // 10 - 50 = -40. It is inset half the left padding from the right edge.
                    int top0 = (paddingRect.top >> 1) - iconFloat;
                    int left0 = getMeasuredWidth() - (paddingRect.left >> 1) - iconSize;
                    child.layout(left0, top0, left0 + iconSize, top0 + iconHeight);
                } else if (child == recentTextView) {
                    int mRecentMaxWidth = (mWidth - spacePadding * 2) - recentRightMargin;
                    mRecentMaxWidth = recentTextView.getMeasuredWidth();
                    mRecentMaxWidth = (mWidth - spacePadding * 2) - recentRightMargin;
                    // The label sits above the panel's content top, separated by iconSpace: top
                    // padding 20, label padding 0, height 30 and iconSpace 12 give y = 20 - 0 - 30
                    // - 12 = -22.
                    int top0 = (paddingRect.top - recentTextView.getPaddingTop()) - recentTextView.getMeasuredHeight() - iconSpace;
                    int left0 = paddingRect.left - recentTextView.getPaddingLeft();
                    child.layout(left0, top0, left0 + recentTextView.getMeasuredWidth(), top0 + recentTextView.getMeasuredHeight());
                } else {
                    // Each stacked child takes the full content width, and the next one starts at
                    // its bottom.
                    child.layout(paddingRect.left, top_, paddingRect.left + contentWidth, top_ + child.getMeasuredHeight());
                    top_ += child.getMeasuredHeight();
                }
            }
        }
    }


    /**
     * Clearing all three texts hides them (GONE), so a following show(true) keeps the panel
     * invisible and returns false.
     */
    public void reset() {
        setTitle("");
        setSubTitle("");
        setRecentText("");
    }
}
