/*
 * Displays a poster ImageView with a same-sized corner overlay FrameLayout on top of it, inside a
 * frame whose background is a focus highlight. The constructor reads the attributes first and only
 * then calls buildUI, so the poster size and placeholder are known when the children are created.
 * The focus drawable's padding is stored in mPaddingRect. In auto layout mode the view extends
 * outward by negative margins equal to that padding and places both children inset by it, so the
 * poster keeps its configured size and position while the highlight draws around it. With auto
 * layout off, only the top and bottom margins are adjusted and the children use normal FrameLayout
 * layout.
 */
package com.renrofen.plugin.details.views.tencent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import tv.newtv.plugin.mainpage.R;

public class PosterView extends FrameLayout {
    /**
     * Created in buildUI before setFocusResource fills it; stays all zeros when there is no focus
     * drawable.
     */
    private Rect mPaddingRect;
    private ImageView mPoster;
    private FrameLayout cornerContainer;

    protected int mPosterWidth;
    protected int mPosterHeight;
    /**
     * Resource id of the placeholder image; 0 means none.
     */
    protected int mViewHolder;

    private boolean mAutoLayout = true;
    private int mFocusResource = 0;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialized(context, attrs);
        buildUI(context);
    }

    /**
     * Stored only; in auto layout mode onLayout uses the new value on the next layout pass.
     */
    public void setPosterWidth(int width) {
        mPosterWidth = width;
    }

    public void setPosterHeight(int height) {
        mPosterHeight = height;
    }

    public void setViewHolder(int viewHolder) {
        mViewHolder = viewHolder;
    }

    public void setAutoLayout(boolean autoLayout) {
        this.mAutoLayout = autoLayout;
    }

    public Rect getPaddingRect() {
        return mPaddingRect;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Example: with padding 8 on each side every margin becomes -8, so the view grows 16 px in
        // each direction past its slot; any margins the caller set are replaced.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            if (mAutoLayout) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
                p.topMargin = -mPaddingRect.top;
                p.rightMargin = -mPaddingRect.right;
                p.leftMargin = -mPaddingRect.left;
                p.bottomMargin = -mPaddingRect.bottom;
            } else {
                // 默认按纵向行进
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
                p.topMargin = -mPaddingRect.top;
                p.bottomMargin = -mPaddingRect.bottom;
            }
        }

        super.setLayoutParams(params);
    }

    public ImageView getPoster() {
        return mPoster;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoLayout) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Ids of 0 or below change nothing, leaving the current background and padding in place.
     */
    public void setFocusResource(int resId) {
        mFocusResource = resId;

        if (mFocusResource > 0) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable drawable = ContextCompat.getDrawable(getContext(), mFocusResource);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, drawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, drawable);
            setBackground(stateListDrawable);
            // getPadding writes into mPaddingRect, so the rect has to exist before this runs,
            // which is why buildUI creates it first.
            stateListDrawable.getPadding(mPaddingRect);
            requestLayout();
        }
    }

    public FrameLayout getCornerContainer() {
        return cornerContainer;
    }

    private void buildUI(Context context) {
        mPaddingRect = new Rect(0, 0, 0, 0);
        setFocusResource(mFocusResource);
        mPoster = new ImageView(context);

        // The same params object, sized from the attributes and 0 by 0 when they are absent, is
        // shared by the poster and the corner container.
        LayoutParams params = new LayoutParams(mPosterWidth, mPosterHeight);

        if (mViewHolder != 0) {
            mPoster.setImageResource(mViewHolder);
        }

        mPoster.setLayoutParams(params);

        addView(mPoster, params);

        cornerContainer = new FrameLayout(context);
        cornerContainer.setTag("corner");
        cornerContainer.setLayoutParams(params);
        addView(cornerContainer, params);

        if (isInEditMode()) {
            TextView text = new TextView(context);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            // The design-time preview shows the configured size, for example "300x400".
            text.setText(String.format(Locale.getDefault(), "%dx%d", mPosterWidth, mPosterHeight));
            text.setLayoutParams(textParams);
            addView(text, textParams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int L, int T, int R, int B) {
        if (mAutoLayout) {
            if (mPoster != null) {
                // Example: padding 8 on the left and top with a 300 by 400 poster places it at
                // (8,8)–(308,408); the corner container gets the same box.
                mPoster.layout(mPaddingRect.left, mPaddingRect.top, mPaddingRect.left + mPosterWidth,
                        mPosterHeight + mPaddingRect.top);
            }

            if (cornerContainer != null) {
                cornerContainer.layout(mPaddingRect.left, mPaddingRect.top, mPaddingRect.left + mPosterWidth,
                        mPosterHeight + mPaddingRect.top);
            }
        } else {
            super.onLayout(changed, L, T, R, B);
        }
    }

    protected void initialized(Context context, AttributeSet attrs) {
        // Without an AttributeSet, auto layout keeps its default of true and every size and id
        // stays 0.
        TypedArray a = attrs != null ? context.getResources().obtainAttributes(attrs, R.styleable.PosterView) : null;
        if (a != null) {
            mAutoLayout = a.getBoolean(R.styleable.PosterView_poster_auto_layout, true);
            mFocusResource = a.getResourceId(R.styleable.PosterView_poster_focus_drawable, 0);
            mPosterWidth = a.getDimensionPixelOffset(R.styleable.PosterView_poster_width, 0);
            mPosterHeight = a.getDimensionPixelOffset(R.styleable.PosterView_poster_height, 0);
            mViewHolder = a.getResourceId(R.styleable.PosterView_poster_view_holder, 0);
            // The tag comes from poster_tag and is null when that attribute is not set.
            setTag(a.getString(R.styleable.PosterView_poster_tag));
            a.recycle();
        }
    }

    public int getImageViewHolder() {
        return mViewHolder;
    }

    /**
     * Also records the id so getImageViewHolder returns the image currently shown.
     */
    public void setImageResource(int resId) {
        mViewHolder = resId;
        if (mPoster != null) {
            mPoster.setImageResource(mViewHolder);
        }
    }

}
