/*
 * A RelativeLayout floating caption with a panel holding title and subtitle, a VIP icon view and a
 * recent-message TextView; only the panel is attached at first. setTitle, setSubTitle and
 * setRecentMsg store strings; the first two are applied by checkContainer, which sets the panel's
 * text, visibility and background and the canShow flag. setSelected shows the panel and attaches
 * the icon and message only when selected and canShow; otherwise it hides the panel and detaches
 * them. onMeasure turns the panel's size and padding into mMarginRect and writes it into the
 * view's own margins.
 */
package com.renrofen.plugin.usercenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.newtv.plugin.mainpage.R;

public class FloatTitleText extends RelativeLayout {
    private int mPadding;
    private View mFloatView;
    private View mFloatIcon;
    private TextView mFloatRecentMsg;
    private TextView mFloatTitleView;
    private TextView mFloatSubTitleView;

    private String mRecentMsg;
    private String mTitle;
    private String mSubTitle;
    /**
     * Recomputed on every measure; getMargin returns this same object, so a caller holding it sees
     * later updates.
     */
    private Rect mMarginRect = new Rect();
    /**
     * Padding of the float_bg_thumb drawable, read once at init.
     */
    private Rect bgRect = new Rect();
    private int floatRightMargin = 0;
    /**
     * True when the title or subtitle is non-empty; setSelected reads it.
     */
    private boolean canShow = false;

    public FloatTitleText(Context context) {
        this(context, null);
    }

    public FloatTitleText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTitleText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * Example: bgRect left and right 20 with mPadding 12 gives 20+20-24 = 16.
     */
    public int getSpace() {
        if (bgRect != null) {
            return bgRect.left + bgRect.right - mPadding * 2;
        }
        return 0;
    }

    private void checkContainer() {
        // showTitle is true when mTitle is empty, and that hides the title view; showSubtitle
        // works the same way.
        boolean showTitle = TextUtils.isEmpty(mTitle);
        mFloatTitleView.setVisibility(showTitle ? View.GONE : View.VISIBLE);
        if (!showTitle) {
            mFloatTitleView.setText(mTitle);
        }
        boolean showSubtitle = TextUtils.isEmpty(mSubTitle);
        mFloatSubTitleView.setVisibility(showSubtitle ? View.GONE : View.VISIBLE);
        if (!showSubtitle) {
            mFloatSubTitleView.setText(mSubTitle);
        }

        // With both texts empty the panel loses its background but keeps a 100px-dimension minimum
        // height and bgRect padding, and canShow blocks it from showing.
        if (showTitle && showSubtitle) {
            canShow = false;
            mFloatView.setMinimumHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.height_100px));
            mFloatView.setPadding(bgRect.left, bgRect.top, bgRect.right, bgRect.bottom);
            mFloatView.setBackground(null);
        } else {
            canShow = true;
            mFloatView.setMinimumHeight(0);
            mFloatView.setBackgroundResource(R.drawable.float_bg_thumb_vip);
        }
        postInvalidate();
    }

    public void setRecentMsg(String recentMsg) {
        // Only stored; the message is shown at the next setSelected(true).
        mRecentMsg = recentMsg;
        checkContainer();
    }

    public void setTitle(String title) {
        mTitle = title;
        checkContainer();
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
        checkContainer();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Deselection, or nothing to show, hides the panel and detaches the icon and message; the
        // message is deselected first, which stops its marquee.
        if (!selected || !canShow) {
            mFloatView.setVisibility(GONE);
            removeView(mFloatIcon);
            mFloatRecentMsg.setSelected(selected);
            if (mFloatRecentMsg.getParent() != null) {
                removeView(mFloatRecentMsg);
            }
        } else {
            mFloatView.setVisibility(VISIBLE);
            // The parent checks stop a view from being added twice, which addView rejects with an
            // exception.
            if (mFloatIcon.getParent() == null) {
                addView(mFloatIcon);
            }
            if (!TextUtils.isEmpty(mRecentMsg)) {
                mFloatRecentMsg.setText(mRecentMsg);
                mFloatRecentMsg.setSelected(selected);
                if (mFloatRecentMsg.getParent() == null) {
                    addView(mFloatRecentMsg);
                }
            }
        }
    }


    public int getMarginTop() {
        return mMarginRect.top;
    }

    public Rect getMargin() {
        return mMarginRect;
    }

    public int getMarginLeft() {
        return mMarginRect.left;
    }

    public int getMarginRight() {
        return mMarginRect.right;
    }

    public int getMarginBottom() {
        return mMarginRect.bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams p = getLayoutParams();
        if (mMarginRect == null) {
            mMarginRect = new Rect();
        }
        mMarginRect.left = mMarginRect.top = mMarginRect.right = mMarginRect.bottom = 0;
        // Example: panel height 120, top padding 20 and mPadding 12 with left padding 20 give top
        // -50, left -8 and bottom 120.
        mMarginRect.top = -((mFloatView.getMeasuredHeight() - mFloatView.getPaddingTop()) >> 1);
        mMarginRect.left = mPadding - mFloatView.getPaddingLeft();
        mMarginRect.right = mPadding - mFloatView.getPaddingRight();
        mMarginRect.bottom = mFloatView.getMeasuredHeight();
        if (p instanceof MarginLayoutParams) {
            MarginLayoutParams mp = (MarginLayoutParams) p;
            mp.topMargin = mMarginRect.top;
            mp.leftMargin = mMarginRect.left;
            mp.rightMargin = mMarginRect.right;
            mp.bottomMargin = mMarginRect.bottom;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @SuppressLint("ResourceType")
    private void initialized(Context context, AttributeSet attrs) {
        mPadding = context.getResources().getDimensionPixelOffset(R.dimen.width_12px);

        Drawable floatBg = ContextCompat.getDrawable(getContext(), R.drawable.float_bg_thumb);
        if (floatBg != null) {
            floatBg.getPadding(bgRect);
        }

        // Clipping is off so attached children may draw outside the view's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        // Views are inflated unattached; only the panel is added here, and setSelected attaches
        // the icon and message on demand.
        mFloatView = LayoutInflater.from(context).inflate(R.layout.float_title_layout, this, false);
        mFloatIcon = LayoutInflater.from(context).inflate(R.layout.float_icon_vip_view, this, false);
        mFloatRecentMsg = (TextView) LayoutInflater.from(context).inflate(R.layout.float_grade_view_uc, this, false);
        floatRightMargin = context.getResources().getDimensionPixelOffset(R.dimen.width_78px);
        mFloatView.setVisibility(VISIBLE);
        mFloatTitleView = mFloatView.findViewById(R.id.float_title);
        mFloatSubTitleView = mFloatView.findViewById(R.id.float_sub_title);
        addView(mFloatView);
    }
}
