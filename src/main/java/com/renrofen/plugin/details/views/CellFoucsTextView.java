/*
 * Builds the focus decoration for a poster cell inside a parent FrameLayout: a bordered text panel
 * (title, subtitle and an update label) straddling the poster's bottom edge, plus a play icon at
 * the poster's right. Builder-style setters collect text, flags, the poster view and the parent,
 * and build() reads the poster's FrameLayout margins and size to place everything. Each view added
 * to the parent is also stored as a tag on the parent, so the next build or removeAllView can
 * remove the previous one first. When neither title nor subtitle was set, only the play icon is
 * added, aligned with the poster's bottom-right corner.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.newtv.plugin.mainpage.R;

public class CellFoucsTextView {

    private Context mContext;

    private FrameLayout mParentLayout;

    private LinearLayout mLinearLayout;

    private FrameLayout mFrameLayout;

    private ImageView mPosterView;

    private TextView mTitleTv;

    private TextView mSubTitleTv;

    private TextView mUpdateTv;

    /**
     * Inset taken from each side of the poster's width to get the text column's width.
     */
    private int mVerticalMargin;

    private int mTextMargin;

    private int mTextBetween;

    /**
     * Half of this value moves the text panel and icon down.
     */
    private int mBorderWidth;

    /**
     * The four text-focus paddings are the space between the text column and its border drawable.
     */
    private int mTextFocusTopPadding;

    private int mTextFocusBottomPadding;

    private int mTextFocusLeftPadding;

    private int mTextFocusRightPadding;

    /**
     * How far the play icon is moved down in text-panel mode.
     */
    private int mPlayImageTextShowMarginBottom;

    private boolean isVip;

    private ImageView playImage;

    private boolean select;


    /**
     * Dimensions are read as pixels before init, because init's text views need mTextBetween for
     * line spacing.
     */
    public CellFoucsTextView(Context context) {
        mContext = context;
        mVerticalMargin = getDimens(R.dimen.height_12px);
        mTextMargin = getDimens(R.dimen.height_12px);
        mTextBetween = getDimens(R.dimen.height_6px);
        mBorderWidth = getDimens(R.dimen.height_4px);//默认值 4px
        mTextFocusTopPadding = getDimens(R.dimen.height_16px);
        mTextFocusBottomPadding = getDimens(R.dimen.height_32px);
        mTextFocusLeftPadding = getDimens(R.dimen.height_24px);
        mTextFocusRightPadding = getDimens(R.dimen.height_24px);
        mPlayImageTextShowMarginBottom = getDimens(R.dimen.height_24px);
        init();
    }

    /**
     * getDimensionPixelOffset truncates the scaled value to an int.
     */
    private int getDimens(int id){
        return mContext.getResources().getDimensionPixelOffset(id);
    }

    /**
     * The update label is not put in the column; build places it in mFrameLayout. All text views
     * start GONE, and only the setters make them visible.
     */
    private void init() {
        //init linear
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setPadding(mTextMargin,mTextMargin,mTextMargin,mTextMargin);
        mLinearLayout.setLayoutParams(lp);

        //init TextView title
        mTitleTv = createTextView(getDimens(R.dimen.height_28px));
        mSubTitleTv = createTextView(getDimens(R.dimen.height_24px));
        mUpdateTv = createUpdateTextView(getDimens(R.dimen.height_24px));
        mLinearLayout.addView(mTitleTv);
        mLinearLayout.addView(mSubTitleTv);


        //frameLayout
        mFrameLayout = new FrameLayout(mContext);
    }

    /**
     * Given FrameLayout params up front because build adds it to mFrameLayout and casts its params
     * to that type.
     */
    private TextView createUpdateTextView(int textSize) {
        FrameLayout.LayoutParams frameLayoutParams =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(getDimens(R.dimen.height_4px),0,getDimens(R.dimen.height_4px),0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        tv.setTextColor(Color.parseColor("#ffe5e5e5"));
        tv.setBackgroundResource(R.drawable.shape_radius_60black);
        tv.setVisibility(View.GONE);
        tv.setLayoutParams(frameLayoutParams);
        return tv;
    }

    /**
     * Text is capped at two lines with an ellipsis at the end.
     */
    private TextView createTextView(int textSize) {
        TextView tv = new TextView(mContext);
        tv.setMaxLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setLineSpacing(mTextBetween,1.0f);
        tv.setTextColor(Color.parseColor("#15181F"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        tv.setVisibility(View.GONE);

        return tv;
    }

    public CellFoucsTextView setmPosterView(ImageView mPosterView) {
        this.mPosterView = mPosterView;
        return this;
    }

    /**
     * Empty text or the literal string "null" leaves the view hidden; a later empty value does not
     * hide text already set.
     */
    public CellFoucsTextView setmTitleTv(String mTitleTv) {
        if (!TextUtils.isEmpty(mTitleTv) && !TextUtils.equals(mTitleTv,"null")) {
            this.mTitleTv.setText(mTitleTv);
            this.mTitleTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CellFoucsTextView setmSubTitleTv(String mSubTitleTv) {
        if (!TextUtils.isEmpty(mSubTitleTv) && !TextUtils.equals(mSubTitleTv,"null")) {
            this.mSubTitleTv.setText(mSubTitleTv);
            this.mSubTitleTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CellFoucsTextView setUpdate (String update) {
        if (!TextUtils.isEmpty(update) && !TextUtils.equals(update,"null")) {
            this.mUpdateTv.setText(update);
            this.mUpdateTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CellFoucsTextView setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public CellFoucsTextView setSelect(boolean select) {
        this.select = select;
        return this;
    }

    public CellFoucsTextView setmParentLayout(FrameLayout mParentLayout) {
        this.mParentLayout = mParentLayout;
        return this;
    }

    /**
     * Needs the poster view and parent set first; the poster's params must be FrameLayout params
     * with explicit width and height, as they are cast and used as pixel sizes.
     */
    public CellFoucsTextView build() {
        if (mTitleTv.getVisibility() != View.VISIBLE && mSubTitleTv.getVisibility() != View.VISIBLE) {
            // Clears a text panel left from an earlier build, as this mode adds none.
            removeViewByTag(R.id.tag_cell_focus_textview, mParentLayout);
            FrameLayout.LayoutParams posterParams = (FrameLayout.LayoutParams) mPosterView.getLayoutParams();
            int posterHeight = posterParams.height;
            int posterWidth = posterParams.width;
            int posterMarginTop = posterParams.topMargin;
            int posterMarginLeft = posterParams.leftMargin;

            //dot image
            playImage = new ImageView(mContext);
            removeViewByTag(R.id.tag_cell_focus_playimg, mParentLayout);
            mParentLayout.setTag(R.id.tag_cell_focus_playimg, playImage);
            mParentLayout.addView(playImage);
            playImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams playImageParams = new FrameLayout.LayoutParams(getDimens(R.dimen.height_84px), getDimens(R.dimen.height_80px));

            // Resulting icon: the playing icon when selected, else the vip icon for vip cells,
            // else the default icon.
            if (isVip) {
                playImage.setImageResource(R.drawable.cell_focus_play_vip);
            } else {
                playImage.setImageResource(R.drawable.cell_focus_play_default_v2);
            }

            if (select){
                playImage.setImageResource(R.drawable.playing3_v2);
            }else if (!isVip) {
                playImage.setImageResource(R.drawable.cell_focus_play_default_v2);
            }

            // Puts the icon's right and bottom edges on the poster's: a poster at left 0, 300 px
            // wide, with an 84 px icon gives leftMargin 216.
            playImageParams.leftMargin = posterMarginLeft + posterWidth - playImageParams.width;
            playImageParams.topMargin = posterMarginTop + posterHeight - playImageParams.height;
            playImage.setLayoutParams(playImageParams);
        }else {
            FrameLayout.LayoutParams posterParams = (FrameLayout.LayoutParams) mPosterView.getLayoutParams();
            int posterHeight = posterParams.height;
            int posterWidth = posterParams.width;
            int posterMarginTop = posterParams.topMargin;
            int posterMarginLeft = posterParams.leftMargin;

            // Measures the column at most poster width minus both insets wide and with unbounded
            // height, to learn its height before the border is sized; e.g. 300 - 2 × 12 = 276.
            int linearWidthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(posterWidth - mVerticalMargin * 2, View.MeasureSpec.AT_MOST);
            int linearHeightMeasuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            mLinearLayout.measure(linearWidthMeasuredSpec, linearHeightMeasuredSpec);
            int linearMeasuredHeight = mLinearLayout.getMeasuredHeight();

            ImageView borderView = new ImageView(mContext);
            FrameLayout.LayoutParams borderParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Border covers the column plus the focus paddings: with paddings 24 and 24, 276 + 48
            // = 324 wide.
            borderParams.width = posterWidth - mVerticalMargin * 2 + mTextFocusLeftPadding + mTextFocusRightPadding;
            borderParams.height = linearMeasuredHeight + mTextFocusTopPadding + mTextFocusBottomPadding;
            if (isVip) {
                borderView.setBackground(mContext.getResources().getDrawable(R.drawable.layout_cell_text_focus_vip));
            } else {
                borderView.setBackground(mContext.getResources().getDrawable(R.drawable.layout_cell_text_focus_default));
            }

            mFrameLayout.addView(borderView, borderParams);

            // FrameLayout converts the column's LinearLayout params into FrameLayout params when
            // adding it, which makes the cast that follows valid.
            mFrameLayout.addView(mLinearLayout);
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mLinearLayout.getLayoutParams();
            linearParams.width = posterWidth - mVerticalMargin * 2;
            linearParams.topMargin = mTextFocusTopPadding;
            linearParams.bottomMargin = mTextFocusBottomPadding;
            linearParams.leftMargin = mTextFocusLeftPadding;
            linearParams.rightMargin = mTextFocusRightPadding;
            mLinearLayout.setLayoutParams(linearParams);

            mFrameLayout.addView(mUpdateTv);
            FrameLayout.LayoutParams updatelinearParams = (FrameLayout.LayoutParams) mUpdateTv.getLayoutParams();
            // Places the label a fixed distance above the column's top; with a top padding of 16
            // and 40 it is -24, lifting it above the border.
            updatelinearParams.topMargin = linearParams.topMargin - getDimens(R.dimen.height_40px);
            updatelinearParams.leftMargin = mTextFocusLeftPadding;
            mUpdateTv.setLayoutParams(updatelinearParams);
            // Selected cells get the detail-select colour for the label; others keep the light
            // grey set at creation.
            if (select){
                mUpdateTv.setTextColor(mContext.getResources().getColor(R.color.color_detail_select));
            }else {
                mUpdateTv.setTextColor(Color.parseColor("#ffe5e5e5"));
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centres the text column on the poster's bottom edge plus half the border: poster top
            // 0, height 400, border 4, column 100, padding 16 gives 400 + 2 - 50 - 16 = 336, so
            // the column starts at 352 and centres at 402.
            params.topMargin = posterMarginTop + posterHeight + mBorderWidth / 2  - linearMeasuredHeight / 2 - mTextFocusTopPadding;
            // Lines the column up with the poster's inset while the border reaches out by the left
            // padding: 0 + 12 - 24 = -12.
            params.leftMargin = posterMarginLeft + mVerticalMargin - mTextFocusLeftPadding;
            params.width = posterWidth - mVerticalMargin * 2 + mTextFocusLeftPadding + mTextFocusRightPadding;
            params.height = linearMeasuredHeight + mTextFocusTopPadding + mTextFocusBottomPadding;
            mFrameLayout.setVisibility(View.VISIBLE);
            // Replaces a panel from an earlier build before the new one is tagged and added.
            removeViewByTag(R.id.tag_cell_focus_textview, mParentLayout);
            mParentLayout.setTag(R.id.tag_cell_focus_textview, mFrameLayout);
            mParentLayout.addView(mFrameLayout, params);


            //dot image
            playImage = new ImageView(mContext);
            removeViewByTag(R.id.tag_cell_focus_playimg, mParentLayout);
            mParentLayout.setTag(R.id.tag_cell_focus_playimg, playImage);
            mParentLayout.addView(playImage);
            playImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams playImageParams = new FrameLayout.LayoutParams(getDimens(R.dimen.height_84px), getDimens(R.dimen.height_80px));

            if (isVip) {
                playImage.setImageResource(R.drawable.cell_focus_play_vip);
            } else {
                playImage.setImageResource(R.drawable.cell_focus_play_default_v2);
            }

            if (select){
                playImage.setImageResource(R.drawable.playing3_v2);
            }else if (!isVip) {
                playImage.setImageResource(R.drawable.cell_focus_play_default_v2);
            }

            playImageParams.leftMargin = posterMarginLeft + posterWidth - playImageParams.width;
            // Raises the icon's bottom to the panel's centre line, then lowers it by the margin:
            // 400 + 2 - 50 - 80 + 24 = 296.
            playImageParams.topMargin = posterMarginTop + posterHeight + mBorderWidth / 2  - linearMeasuredHeight / 2 - playImageParams.height + mPlayImageTextShowMarginBottom;
            playImage.setLayoutParams(playImageParams);
        }
        return this;
    }

    /**
     * The tag is not cleared, so a second call finds the old view, and removeView does nothing
     * when it is no longer a child.
     */
    private void removeViewByTag(int tag, ViewGroup parent) {
        if (parent == null) return;

        View tagView = (View) parent.getTag(tag);
        if (tagView != null) {
            parent.removeView(tagView);
        }

    }

    public void removeAllView() {
        removeViewByTag(R.id.tag_cell_focus_textview, mParentLayout);
        removeViewByTag(R.id.tag_cell_focus_playimg, mParentLayout);
    }

    /**
     * build must run first, as playImage is created there; in icon-only mode mFrameLayout is not
     * in the parent, so only the icon's change is seen.
     */
    public void  setVisible(int visibility){
        mFrameLayout.setVisibility(visibility);
        playImage.setVisibility(visibility);
    }
}
