/*
 * A RelativeLayout that floats a title and subtitle panel over a poster and, while selected, also
 * attaches an icon and a recent-message label. Each setter stores its text and calls
 * checkContainer, which decides whether the panel may be shown at all. setSelected then shows or
 * hides the panel and attaches or detaches the extra child views. onMeasure derives margins from
 * the panel's measured height, the panel padding and a fixed inset, and writes them into this
 * view's own MarginLayoutParams.
 */
package com.renrofen.plugin.details.views.tencent.view;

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
    private TextView mFloatTitleView;
    private TextView mFloatRecentMsg;
    private TextView mFloatSubTitleView;

    private View mFloatView;
    private View mFloatIcon;

    /**
     * Horizontal inset read from width_12px. It is used by getSpace and by the left and right
     * margins.
     */
    private int mPadding;

    private Rect mMarginRect = new Rect();
    /**
     * Padding of the float_bg_thumb drawable, read once at construction. It stays empty if the
     * drawable cannot be loaded.
     */
    private Rect bgRect = new Rect();

    private String mTitle;
    private String mSubTitle;
    private String mRecentMsg;

    private int floatRightMargin = 0;
    /**
     * Set by checkContainer: true when the title or the subtitle is non-empty. setSelected shows
     * the panel only while this is true.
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
     * Background left plus right padding minus twice the inset. For example, paddings of 20 and 20
     * with an inset of 12 give 16.
     */
    public int getSpace() {
        if (bgRect != null) {
            return bgRect.left + bgRect.right - mPadding * 2;
        }
        return 0;
    }

    /**
     * Runs again after each setter, so setting title, subtitle and recent message in turn runs it
     * three times. The recent message plays no part in the decision.
     */
    private void checkContainer() {
        boolean nullTitle = TextUtils.isEmpty(mTitle);
        mFloatTitleView.setVisibility(nullTitle ? GONE : VISIBLE);
        if (!nullTitle) {
            mFloatTitleView.setText(mTitle);
        }

        boolean nullSubTitle = TextUtils.isEmpty(mSubTitle);
        mFloatSubTitleView.setVisibility(nullSubTitle ? GONE : VISIBLE);
        if (!nullSubTitle) {
            mFloatSubTitleView.setText(mSubTitle);
        }

        // With neither text, the background is removed. The panel keeps a minimum height of
        // height_100px and gets the background's padding applied directly. With text, the
        // background resource is set again and the minimum height is cleared.
        if (nullTitle && nullSubTitle) {
            canShow = false;
            mFloatView.setMinimumHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.height_100px));
            mFloatView.setPadding(bgRect.left, bgRect.top, bgRect.right, bgRect.bottom);
            mFloatView.setBackground(null);
        } else {
            canShow = true;
            mFloatView.setMinimumHeight(0);
            mFloatView.setBackgroundResource(R.drawable.float_bg_thumb);
        }

        postInvalidate();
    }

    public void setRecentMsg(String recentMsg) {
        this.mRecentMsg = recentMsg;
        checkContainer();
    }

    public void setTitle(String title) {
        this.mTitle = title;
        checkContainer();
    }

    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
        checkContainer();
    }

    /**
     * The icon and recent-message views are added as children on select and removed on deselect
     * rather than toggled; a view that is already a child is not added again.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Attaching happens only while the panel can be shown. The getParent checks keep a view
        // that is already a child from being added twice. The recent-message label is attached
        // only when it has text.
        if (selected && canShow) {
            mFloatView.setVisibility(VISIBLE);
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
        } else {
            mFloatView.setVisibility(GONE);
            removeView(mFloatIcon);
            mFloatRecentMsg.setSelected(selected);
            if (mFloatRecentMsg.getParent() != null) {
                removeView(mFloatRecentMsg);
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
        // Children are measured first, so the panel's measured height is current when the margins
        // are derived from it.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (mMarginRect == null) {
            mMarginRect = new Rect();
        }
        mMarginRect.top = mMarginRect.left = mMarginRect.right = mMarginRect.bottom = 0;
        // Example: a panel height of 80 with top padding 20 gives a top margin of -(60 >> 1) =
        // -30. An inset of 12 with left padding 20 gives a left margin of -8. The bottom margin is
        // the full panel height.
        mMarginRect.top = -((mFloatView.getMeasuredHeight() - mFloatView.getPaddingTop()) >> 1);
        mMarginRect.left = mPadding - mFloatView.getPaddingLeft();
        mMarginRect.right = mPadding - mFloatView.getPaddingRight();
        mMarginRect.bottom = mFloatView.getMeasuredHeight();

        // The existing params object is changed in place, without calling setLayoutParams.
        if (layoutParams instanceof MarginLayoutParams) {
            MarginLayoutParams margin = (MarginLayoutParams) layoutParams;
            margin.topMargin = mMarginRect.top;
            margin.leftMargin = mMarginRect.left;
            margin.rightMargin = mMarginRect.right;
            margin.bottomMargin = mMarginRect.bottom;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
    }

    @SuppressLint("ResourceType")
    private void initialized(Context context, AttributeSet attrs) {
        mPadding = context.getResources().getDimensionPixelOffset(R.dimen.width_12px);
        Drawable mFloatDrawable = ContextCompat.getDrawable(getContext(), R.drawable.float_bg_thumb);
        if (mFloatDrawable != null) {
            mFloatDrawable.getPadding(bgRect);
        }
        setClipChildren(false);
        setClipToPadding(false);
        // All three children are inflated with this view as the parent only for their layout
        // params (attach false). Only the panel is attached here; the icon and the recent message
        // are attached by setSelected.
        mFloatView = LayoutInflater.from(context).inflate(R.layout.float_title_layout, this, false);
        mFloatIcon = LayoutInflater.from(context).inflate(R.layout.float_icon_view, this, false);
        mFloatRecentMsg = (TextView) LayoutInflater.from(context).inflate(R.layout.details_float_grade_view, this, false);
        floatRightMargin = context.getResources().getDimensionPixelOffset(R.dimen.width_78px);
        mFloatView.setVisibility(VISIBLE);
        mFloatTitleView = mFloatView.findViewById(R.id.float_title);
        mFloatSubTitleView = mFloatView.findViewById(R.id.float_sub_title);
        addView(mFloatView);
    }
}
