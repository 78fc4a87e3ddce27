/*
 * Builds a FrameLayout holding a fixed-size poster ImageView with a "corner" FrameLayout overlay,
 * sized from XML attributes, and grows outward by the padding of its focus background. initialized
 * reads the attributes before buildUI creates the children from them. setFocusResource shows the
 * drawable in the focused and activated states and copies its padding into mPaddingRect.
 * setLayoutParams turns that padding into negative margins, and onLayout offsets both children by
 * the same padding, so the poster stays at the same position inside the larger bounds. With auto
 * layout off, only the vertical margins change and FrameLayout's own layout is used.
 */
package com.renrofen.plugin.usercenter.view;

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
    private FrameLayout cornerContainer;

    /**
     * Padding of the focus background, written only by setFocusResource and used both as negative
     * margins and as the child offset.
     */
    private Rect mPaddingRect;
    protected int mPosterWidth;
    protected int mPosterHeight;
    private int mFocusResource = 0;
    private boolean mAutoLayout = true;


    private ImageView mPoster;
    protected int mViewHolder;


    public PosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before buildUI, because buildUI sizes the children and applies
        // the focus drawable from them.
        initialized(context, attrs);
        buildUI(context);
    }

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setPosterWidth(int posterWidth) {
        this.mPosterWidth = posterWidth;
    }

    public void setPosterHeight(int posterHeight) {
        this.mPosterHeight = posterHeight;
    }

    public void setViewHolder(int mViewHolder) {
        this.mViewHolder = mViewHolder;
    }

    public void setAutoLayout(boolean autoLayout) {
        this.mAutoLayout = autoLayout;
    }

    public Rect getPaddingRect() {
        return mPaddingRect;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // A padding of 12 on every side gives margins of -12, so the background's padding reaches
        // outside the space the parent assigns. Without auto layout, only the top and bottom
        // margins are set.
        if (params instanceof MarginLayoutParams) {
            if (mAutoLayout) {
                ((MarginLayoutParams) params).topMargin = -mPaddingRect.top;
                ((MarginLayoutParams) params).rightMargin = -mPaddingRect.right;
                ((MarginLayoutParams) params).leftMargin = -mPaddingRect.left;
                ((MarginLayoutParams) params).bottomMargin = -mPaddingRect.bottom;
            } else {
                ((MarginLayoutParams) params).topMargin = -mPaddingRect.top;
                ((MarginLayoutParams) params).bottomMargin = -mPaddingRect.bottom;
            }
        }
        super.setLayoutParams(params);
    }

    public ImageView getPoster() {
        return mPoster;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoLayout)
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFocusResource(int focus) {

        this.mFocusResource = focus;

        // A zero resource id leaves the current background and padding unchanged.
        if (mFocusResource > 0) {
            StateListDrawable drawable = new StateListDrawable();
            Drawable d = ContextCompat.getDrawable(getContext(), mFocusResource);
            drawable.addState(new int[]{android.R.attr.state_focused}, d);
            drawable.addState(new int[]{android.R.attr.state_activated}, d);
            setBackground(drawable);
            // getPadding writes into mPaddingRect, and requestLayout lets onLayout apply the new
            // offsets.
            drawable.getPadding(mPaddingRect);
            requestLayout();
        }

    }

    public FrameLayout getCornerContainer() {
        return cornerContainer;
    }

    private void buildUI(Context context) {
        // Created before setFocusResource, because that call writes the drawable's padding into
        // this rectangle.
        mPaddingRect = new Rect(0, 0, 0, 0);

        setFocusResource(mFocusResource);

        mPoster = new ImageView(context);
        // Both children share these params, which hold the size read at construction; later
        // setPosterWidth or setPosterHeight calls change only where onLayout places the children.
        LayoutParams params = new LayoutParams(mPosterWidth, mPosterHeight);

        if(mViewHolder!=0) {
            mPoster.setImageResource(mViewHolder);
        }

        mPoster.setLayoutParams(params);
        addView(mPoster, params);

        cornerContainer = new FrameLayout(context);
        cornerContainer.setTag("corner");
        cornerContainer.setLayoutParams(params);

        addView(cornerContainer, params);
        // In the layout editor, a centred label shows the poster size, such as 200x100.
        if (isInEditMode()) {
            TextView textView = new TextView(context);
            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            textView.setText(String.format(Locale.getDefault(), "%dx%d", mPosterWidth, mPosterHeight));
            textView.setLayoutParams(param);
            addView(textView, param);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mAutoLayout) {
            if (mPoster != null) {
                // Padding 12 with a 200 by 100 poster places both children from 12,12 to 212,112.
                mPoster.layout(mPaddingRect.left,
                        mPaddingRect.top,
                        mPaddingRect.left + mPosterWidth,
                        mPosterHeight + mPaddingRect.top);
            }
            if (cornerContainer != null) {
                cornerContainer.layout(mPaddingRect.left,
                        mPaddingRect.top,
                        mPaddingRect.left + mPosterWidth,
                        mPosterHeight + mPaddingRect.top);
            }
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    protected void initialized(Context context, AttributeSet mAttrs) {
        TypedArray array = context.obtainStyledAttributes(mAttrs, R.styleable.PosterView);
        if (array != null) {
            mAutoLayout = array.getBoolean(R.styleable.PosterView_user_poster_auto_layout, true);
            mFocusResource = array.getResourceId(R.styleable.PosterView_user_poster_focus_drawable, 0);
            // Sizes default to 0 when the attribute is absent, and dimensions are truncated to
            // whole pixels.
            mPosterWidth = array.getDimensionPixelOffset(R.styleable.PosterView_user_poster_width, 0);
            mPosterHeight = array.getDimensionPixelOffset(R.styleable.PosterView_user_poster_height, 0);
            mViewHolder = array.getResourceId(R.styleable.PosterView_user_poster_view_holder,0);
            setTag(array.getString(R.styleable.PosterView_user_poster_tag));
            array.recycle();
        }
    }

    public int getImageViewHolder() {
        return mViewHolder;
    }

    public void setImageResource(int resource){
        // Stored as mViewHolder so that getImageViewHolder returns it; the image is applied only
        // once the poster exists.
        mViewHolder = resource;
        if(mPoster!=null){
            mPoster.setImageResource(resource);
        }
    }
}
