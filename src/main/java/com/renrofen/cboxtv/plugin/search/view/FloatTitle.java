/*
 * Draws a floating caption card: a title and optional subtitle stacked in a fixed-width area, a
 * one-line marquee label hung above the top edge, and an icon placed above the top-right corner.
 * The constructor builds all four children in code and reads width, side spacing, colours, text
 * sizes, line limits and background from XML attributes. The background drawable's padding becomes
 * paddingRect, and every measure and layout offset adds it. The setters switch children between
 * VISIBLE and GONE and request layout. onMeasure sizes the card and rewrites its own margins,
 * onLayout places the children, and show() decides visibility from the text children.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
     * Sum of the measured heights of the visible title and subtitle, rebuilt on each measure and
     * read by getContentHeight and the margin maths.
     */
    int mContentHeight;
    /**
     * Width of the text area: mWidth minus spacePadding on each side.
     */
    int mContentWidth;
    /**
     * Padding of the background drawable; it stays all zero when no background attribute is given.
     */
    Rect paddingRect;
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;
    private TextView recentTextView;

    /**
     * Card width from the float_width attribute, in pixels; 0 when the attribute is absent.
     */
    int mWidth;

    /**
     * Space kept free to the right of the recent label when its width is clamped.
     */
    int recentRightMargin = 0;

    /**
     * Side spacing from side_space, taken off each side of mWidth for the text area and also used
     * to offset the icon.
     */
    int spacePadding = 0;
    int iconSize = 0;
    int iconSpace = 0;
    /**
     * Used as the horizontal padding of both text views and as a gap above and below the text
     * block.
     */
    private int titleSpace = 0;

    public FloatTitle(@NonNull Context context) {
        this(context, null);
    }

    public FloatTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTitle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width comes from configuration only, not from the incoming spec; for example,
        // mWidth 300 and spacePadding 10 give 280.
        mContentWidth = mWidth - spacePadding * 2;
        mContentHeight = 0;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {

            measureChild(titleView, mContentWidth, heightMeasureSpec);
            mContentHeight += titleView.getMeasuredHeight();
        }

        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            measureChild(subtitleView, mContentWidth, heightMeasureSpec);
            mContentHeight += subtitleView.getMeasuredHeight();
        }

        if (iconView != null && iconView.getVisibility() == View.VISIBLE) {

            measureChild(iconView, iconSize, iconSize);
        }

        // The label is first measured at its natural width. If that is wider than what remains
        // after the side spacing and recentRightMargin, its params are pinned to that width and
        // its measured height, and it is measured again. For example, 300 - 2*10 - 76 gives a
        // maximum of 204 px.
        if (recentTextView != null && recentTextView.getVisibility() == View.VISIBLE) {
            measureChild(recentTextView, widthMeasureSpec, heightMeasureSpec);
            int textWidth = recentTextView.getMeasuredWidth();
            int maxWidth = mWidth - spacePadding * 2 - recentRightMargin;
            if (textWidth > maxWidth) {
                ViewGroup.LayoutParams params = recentTextView.getLayoutParams();
                params.width = maxWidth;
                params.height = recentTextView.getMeasuredHeight();
                measureChild(recentTextView, maxWidth, recentTextView.getMeasuredHeight());
            }
        }

        // Own size is the content plus the background padding, with titleSpace added above and
        // below the text; for example, 280 + 20 + 20 gives 320 wide.
        super.setMeasuredDimension(mContentWidth + paddingRect.left + paddingRect.right,
                mContentHeight + paddingRect.top + paddingRect.bottom + titleSpace * 2);

        ViewGroup.LayoutParams lp = getLayoutParams();
        // Half of how far the measured width exceeds mWidth; 320 against 300 gives 10, so left and
        // right margins of -10 let the card spill evenly past its slot.
        int dis = (mContentWidth + paddingRect.left + paddingRect.right - mWidth) >> 1;

        // Margins are rewritten on every measure and take effect only through the parent's use of
        // them. The top margin pulls the card up by half the content height plus the top padding.
        // The bottom expression shifts (mContentHeight + bottom) right as a whole, because + binds
        // tighter than >>. For example, content 80 with padding 12 and 12 gives top -52 and bottom
        // -46.
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).leftMargin = -dis;
            ((MarginLayoutParams) lp).topMargin = -(mContentHeight >> 1) - paddingRect.top;
            ((MarginLayoutParams) lp).rightMargin = -dis;
            ((MarginLayoutParams) lp).bottomMargin = -(mContentHeight + paddingRect.bottom >> 1);
        }
    }

    /**
     * Returns true and shows the card only when the title or subtitle is VISIBLE; otherwise the
     * card becomes INVISIBLE, keeping its space, and false is returned. In every branch the recent
     * label's selected flag follows isVisible, which is what lets a MARQUEE-ellipsized TextView
     * scroll.
     */
    public boolean show(boolean isVisible) {

        if (isVisible) {
            if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                setVisibility(View.VISIBLE);
                if (recentTextView != null) {
                    recentTextView.setSelected(isVisible);
                }
                return true;
            }
            if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
                setVisibility(View.VISIBLE);
                if (recentTextView != null) {
                    recentTextView.setSelected(isVisible);
                }
                return true;
            }

            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }

        if (recentTextView != null) {
            recentTextView.setSelected(isVisible);
        }

        return false;
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The FrameLayout pass places every child first. The loop then overrides the positions of
        // the visible children in child order, which puts the title above the subtitle.
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        int top = paddingRect.top + titleSpace;
        int titleWidth = mWidth - spacePadding * 2;
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child == iconView) {
                // The icon sits above the card's top edge, at minus the top padding and twice
                // spacePadding; for example, padding 12 and spacing 10 give top -32 and bottom
                // iconSize - 32. It ends at paddingRect.left + mWidth.
                int topY = -(paddingRect.top + spacePadding * 2);
                child.layout(paddingRect.left + mWidth - iconSize - spacePadding,
                        topY,
                        paddingRect.left + mWidth,
                        iconSize + topY);
                continue;
            }

            if (child == recentTextView) {
                // Same clamp as in onMeasure. The label's bottom sits iconSpace below the top
                // edge, so the rest of it hangs above the card.
                int textWidth = recentTextView.getMeasuredWidth();
                int maxWidth = mWidth - spacePadding * 2 - recentRightMargin;
                if (textWidth > maxWidth) {
                    textWidth = maxWidth;
                }
                recentTextView.layout(paddingRect.left,
                        -recentTextView.getMeasuredHeight() + iconSpace,
                        paddingRect.left + textWidth,
                        iconSpace);
                continue;
            }

            // Title and subtitle stack down from the top padding plus titleSpace, each spanning
            // the full text width.
            child.layout(paddingRect.left,
                    top,
                    paddingRect.left + titleWidth,
                    top + child.getMeasuredHeight());

            top += child.getMeasuredHeight();

        }
    }

    /**
     * Null, empty or the literal "null" clears the title and makes it GONE; any other text shows
     * it.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            if (!isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setText("");
                titleView.setVisibility(View.GONE);
            }
            requestLayout();
        }
    }

    /**
     * Treats the four-letter string "null" like null or zero length.
     */
    private boolean isEmpty(String srt) {
        return TextUtils.isEmpty(srt) || "null".equals(srt);
    }

    /**
     * Layout params go back to WRAP_CONTENT on every call, undoing any width clamp from the last
     * measure so the new text is measured at its natural width.
     */
    public void setRecentText(String srt) {
        if (recentTextView != null) {
            ViewGroup.LayoutParams params = recentTextView.getLayoutParams();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            if (!isEmpty(srt)) {
                recentTextView.setText(srt);
                recentTextView.setVisibility(View.VISIBLE);
            } else {
                recentTextView.setText("");
                recentTextView.setVisibility(View.GONE);
            }
        }
        requestLayout();
    }

    public void setSubTitle(String title) {
        if (subtitleView != null) {
            if (!isEmpty(title)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(title);
            } else {
                subtitleView.setText("");
                subtitleView.setVisibility(View.GONE);
            }
            requestLayout();
        }
    }

    private void initialized(Context context, @Nullable AttributeSet attrs) {
        // Attributes come from the FloatTitle styleable; the locals below are the defaults used
        // when an attribute is missing.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FloatTitle);

        mWidth = 0;
        // -1 as an ARGB int is opaque white, the default colour for both texts; text sizes default
        // to 30 px and line limits to 2.
        int titleTextColor = -1;
        int subtitleTextColor = -1;
        int titleTextSize = 30;
        int subTitleTextSize = 30;
        int backgroundId = 0;
        int maxTitleLines = 2;
        int maxSubTitleLines = 2;
        boolean isTimeStyle = false;

        if (array != null) {
            mWidth = array.getDimensionPixelSize(R.styleable.FloatTitle_float_width, 0);
            titleTextColor = array.getColor(R.styleable.FloatTitle_title_text_color, titleTextColor);
            subtitleTextColor = array.getColor(R.styleable.FloatTitle_subtitle_text_color, subtitleTextColor);
            titleTextSize = array.getDimensionPixelSize(R.styleable.FloatTitle_title_text_size, titleTextSize);
            subTitleTextSize = array.getDimensionPixelSize(R.styleable.FloatTitle_subtitle_text_size, subTitleTextSize);
            backgroundId = array.getResourceId(R.styleable.FloatTitle_float_background, backgroundId);
            spacePadding = array.getDimensionPixelSize(R.styleable.FloatTitle_side_space, 0);
            maxTitleLines = array.getInt(R.styleable.FloatTitle_title_max_line, maxTitleLines);
            maxSubTitleLines = array.getInt(R.styleable.FloatTitle_subtitlt_max_line, maxSubTitleLines);
            isTimeStyle = array.getBoolean(R.styleable.FloatTitle_time_style, isTimeStyle);

            array.recycle();
        }

        titleSpace = context.getResources().getDimensionPixelSize(R.dimen.width_10px);

        recentRightMargin = context.getResources().getDimensionPixelSize(R.dimen.width_76px);

        paddingRect = new Rect();
        // Only a positive resource id installs a background, and its padding is copied into
        // paddingRect before setBackground.
        if (backgroundId > 0) {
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

        // The title starts VISIBLE with the app name as its text, while the subtitle starts GONE.
        titleView.setText(R.string.app_name);
        titleView.setMaxLines(maxTitleLines);
        // Title width is fixed to the text area width; the subtitle is given this same params
        // object, so both share one instance.
        LayoutParams titleViewParams = new LayoutParams(mWidth - (spacePadding * 2), LayoutParams.WRAP_CONTENT);

        titleView.setPadding(titleSpace, 0, titleSpace, 0);
        titleView.setLayoutParams(titleViewParams);
        addView(titleView, titleViewParams);

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);
        subtitleView.setTextColor(subtitleTextColor);
        subtitleView.setText(R.string.app_name);
        subtitleView.setMaxLines(maxSubTitleLines);
        subtitleView.setLayoutParams(titleViewParams);
        subtitleView.setPadding(titleSpace, 0, titleSpace, 0);
        subtitleView.setVisibility(View.GONE);
        addView(subtitleView, titleViewParams);

        recentTextView = new TextView(context);

        // The recent label is single-line with an endless marquee (repeat limit -1), which scrolls
        // once the label is selected by show().
        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recentTextView.setMaxLines(1);
        recentTextView.setSingleLine();
        recentTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        recentTextView.setMarqueeRepeatLimit(-1);
        recentTextView.setTextColor(Color.WHITE);

        // Time style drops the black background and passes 28 instead of 22 to
        // DisplayUtils.adjustTextSize.
        if (!isTimeStyle) {
            recentTextView.setBackgroundResource(R.drawable.update_item_black_bg);
            DisplayUtils.adjustTextSize(context, recentTextView, 22);
        } else {
            DisplayUtils.adjustTextSize(context, recentTextView, 28);
        }

        recentTextView.setLayoutParams(textParams);

        addView(recentTextView, textParams);

        // The icon is measured as an iconSize square and added last, so it draws over the other
        // children.
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.width_84px);
        iconView = new ImageView(context);
        LayoutParams iconLayoutParams = new LayoutParams(iconSize, iconSize);
        iconView.setLayoutParams(iconLayoutParams);
        iconView.setImageResource(R.drawable.cell_focus_play_default_v2);
        addView(iconView, iconLayoutParams);

    }

    /**
     * Hides the title, subtitle and recent label; after this, show(true) returns false until a
     * title or subtitle is set again.
     */
    public void reset() {
        setTitle("");
        setSubTitle("");
        setRecentText("");
    }
}
