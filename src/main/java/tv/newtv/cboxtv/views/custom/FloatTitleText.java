/*
 * Shows a floating caption panel with a title, a subtitle, an icon and an optional recent-message
 * line, for a view that is selected. The panel comes from a layout and is added at construction;
 * the icon and message views are inflated but stay detached until setSelected(true) adds them.
 * Every setter runs checkContainer, which shows or hides each text view, recomputes canShow and
 * reapplies the colors and backgrounds for the style. onMeasure derives margins that let this view
 * overlap its neighbours, stores them in mMarginRect, writes them into its own layout params and
 * exposes them through the getMargin methods.
 */
package tv.newtv.cboxtv.views.custom;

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

import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

/**
 * 浮动标题
 */
public class FloatTitleText extends RelativeLayout {

    private TextView mFloatTitleView;
    private TextView mFloatSubTitleView;
    private TextView mFloatRecentMsg;
    private View mFloatView;
    private View mFloatIcon;

    private String mTitle;
    private String mSubTitle;
    private String mRecentMsg;

    /**
     * Refilled on every onMeasure; getMargin returns this same instance rather than a copy, so a
     * caller holding it sees later measurements.
     */
    private Rect mMarginRect = new Rect();
    /**
     * Receives the inner padding of the float_bg_thumb drawable and stays all zeros if that
     * drawable is missing; getSpace, the empty-panel padding and the recent-message position all
     * read it.
     */
    private Rect bgRect = new Rect();

    private int mPadding; // 整个区域padding
    private int mMenuStyle; // 主题样式
    /**
     * Recomputed by every checkContainer; setSelected reads it to decide whether the panel may be
     * shown.
     */
    private boolean canShow = false; // 是否能显示，有标题或副标题才算能显示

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

    public int getMenuStyle() {
        return mMenuStyle;
    }

    public void setMenuStyle(int mMenuStyle) {
        this.mMenuStyle = mMenuStyle;
        checkContainer();
    }

    public boolean isCanShow() {
        return canShow;
    }

    /**
     * Total horizontal background padding minus the panel padding on both sides; for example
     * bgRect.left 20, bgRect.right 20 and mPadding 17 give 40 - 34 = 6.
     */
    public int getSpace() {
        if (bgRect != null) {
            return bgRect.left + bgRect.right - mPadding * 2;
        } else {
            return 0;
        }
    }

    @SuppressLint("ResourceType")
    private void initialized(Context context, AttributeSet attrs) {
        mPadding = context.getResources().getDimensionPixelOffset(R.dimen.width_17px);
        Drawable thumb = ContextCompat.getDrawable(getContext(), R.drawable.float_bg_thumb);
        if (thumb != null) {
            // getPadding copies the drawable's inner padding into bgRect.
            thumb.getPadding(bgRect);
        }
        // Clipping is turned off because the negative margins and the recent message placed above
        // the panel draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        // These views are inflated with attachToRoot false, so they are created detached; only
        // mFloatView is added here, and setSelected adds the other two.
        mFloatView = LayoutInflater.from(context).inflate(R.layout.float_title_layout, this, false);
        mFloatIcon = LayoutInflater.from(context).inflate(R.layout.float_icon_view, this, false);
        // mMenuStyle still holds its default of 0 here, so these are the style-0 resources until
        // setMenuStyle reapplies them through checkContainer.
        mFloatIcon.setBackgroundResource(FocusResource.getFloatIcon(mMenuStyle));
        mFloatView.setBackgroundResource(FocusResource.getFloatBackResource(mMenuStyle));
        mFloatRecentMsg = (TextView) LayoutInflater.from(context).inflate(R.layout.float_grade_view, this, false);
        mFloatView.setVisibility(VISIBLE);
        mFloatTitleView = mFloatView.findViewById(R.id.float_title);
        mFloatSubTitleView = mFloatView.findViewById(R.id.float_sub_title);
        mFloatTitleView.setTextColor(FocusResource.getTitleColor(mMenuStyle));
        mFloatSubTitleView.setTextColor(FocusResource.getSubTitleColor(mMenuStyle));
        addView(mFloatView);
    }

    private void checkContainer() {
        boolean isTitleEmpty = TextUtils.isEmpty(mTitle);
        // An empty or null title hides its text view, so the panel only takes space for the lines
        // that have text.
        mFloatTitleView.setVisibility(isTitleEmpty ? GONE : VISIBLE);
        if (!isTitleEmpty) {
            mFloatTitleView.setText(mTitle);
        }
        boolean isSubTitleEmpty = TextUtils.isEmpty(mSubTitle);
        mFloatSubTitleView.setVisibility(isSubTitleEmpty ? GONE : VISIBLE);
        if (!isSubTitleEmpty) {
            mFloatSubTitleView.setText(mSubTitle);
        }
        // With any text the panel uses the styled background at its natural height; with none it
        // keeps a fixed minimum height and padding equal to the background's padding but draws no
        // background.
        if (!isTitleEmpty || !isSubTitleEmpty) {
            canShow = true;
            mFloatView.setMinimumHeight(0);
            mFloatView.setBackgroundResource(FocusResource.getFloatBackResource(mMenuStyle));
        } else {
            canShow = false;
            mFloatView.setMinimumHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.height_100px));
            mFloatView.setPadding(bgRect.left, bgRect.top, bgRect.right, bgRect.bottom);
            mFloatView.setBackground(null);
        }
        mFloatIcon.setBackgroundResource(FocusResource.getFloatIcon(mMenuStyle));
        mFloatTitleView.setTextColor(FocusResource.getTitleColor(mMenuStyle));
        mFloatSubTitleView.setTextColor(FocusResource.getSubTitleColor(mMenuStyle));
        // postInvalidate lets these setters be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setRecentMsg(String msg) {
        // Only stored here; the message view's text is set and the view attached on the next
        // setSelected(true).
        mRecentMsg = msg;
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
        // The panel, icon and message appear only when the view is selected and checkContainer
        // found a title or subtitle.
        if (selected && canShow) {
            mFloatView.setVisibility(VISIBLE);
            // The parent check keeps the icon from being added twice, since addView rejects a
            // child that already has a parent.
            if (mFloatIcon.getParent() == null) {
                addView(mFloatIcon);
            }
            // An empty message leaves the message view unattached while the icon is still shown.
            if (!TextUtils.isEmpty(mRecentMsg)) {
                mFloatRecentMsg.setText(mRecentMsg);
                mFloatRecentMsg.setSelected(selected);
                if (mFloatRecentMsg.getParent() == null) {
                    addView(mFloatRecentMsg);
                }
            }
        } else {
            // Deselected, or nothing to show: the panel is hidden and the icon and message views
            // are taken out of the hierarchy again.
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
        // Children are measured first so that mFloatView has a measured height before the margins
        // below are derived from it.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (mMarginRect == null) {
            mMarginRect = new Rect();
        }
        mMarginRect.top = mMarginRect.left = mMarginRect.right = mMarginRect.bottom = 0;
        // The shift binds looser than the minus, so the subtraction runs first: a measured height
        // of 120 with top padding 20 gives -(100 >> 1) = -50, pulling the view up by half the
        // panel.
        mMarginRect.top = -(mFloatView.getMeasuredHeight() - mFloatView.getPaddingTop() >> 1);
        // Aligns the panel's content edge with mPadding: mPadding 17 with panel padding 27 gives a
        // margin of -10.
        mMarginRect.left = mPadding - mFloatView.getPaddingLeft();
        mMarginRect.right = mPadding - mFloatView.getPaddingRight();
        // Half of the panel height plus mPadding: (120 + 17) >> 1 = 68.
        mMarginRect.bottom = (mFloatView.getMeasuredHeight() + mPadding >> 1);
        // The margins are written into this view's own layout params, so the parent applies them
        // when it next lays this view out.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = mMarginRect.top;
            marginLayoutParams.leftMargin = mMarginRect.left;
            marginLayoutParams.rightMargin = mMarginRect.right;
            marginLayoutParams.bottomMargin = mMarginRect.bottom;
        }
        if (mFloatRecentMsg.getParent() != null) {
            RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) mFloatRecentMsg.getLayoutParams();
            // Raises the attached message above the panel by its own height plus the panel's top
            // padding.
            layoutParms.topMargin = -mFloatRecentMsg.getMeasuredHeight() - mFloatView.getPaddingTop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Replaces the position RelativeLayout gave the message with one computed from the
        // background and panel paddings.
        if (mFloatRecentMsg.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) mFloatRecentMsg.getLayoutParams();

            // The variable named bottom holds the upper edge: bgRect.top 20, message padding 4 and
            // mPadding 17 give -41, and top (the lower edge) is that plus the measured height.
            int bottom = (-bgRect.top - mFloatRecentMsg.getPaddingTop()) - mPadding;
            // Lines up the message's content with the panel's content, using the difference of
            // their left paddings.
            int left = mFloatView.getPaddingLeft() - mFloatRecentMsg.getPaddingLeft();
            int right = left + mFloatRecentMsg.getMeasuredWidth();
            int top = bottom + mFloatRecentMsg.getMeasuredHeight();
            mFloatRecentMsg.layout(left, bottom, right, top);
        }
    }
}
