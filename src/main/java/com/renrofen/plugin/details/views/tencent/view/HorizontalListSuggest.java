/*
 * Shows a titled, horizontally scrolling row of items inside a FrameLayout that inflates
 * horizontal_list_suggest and finds its title TextView and NewTvRecycleView by tag. Item layout,
 * view holders, binding and click handling come from a SuggestBuilder supplied later through
 * setSuggestBuilder. The inner SuggestAdapter is handed an anonymous builder that forwards each
 * call to mSuggestBuilder when it is set and returns 0 or null otherwise, so the adapter can be
 * built in the constructor before any builder exists. setData trims the list to max_count and
 * hides the whole view when there is nothing to show. Held keys are throttled before reaching the
 * list, focused items are scaled up, and clicks record a 1-based position in LoggerMap before
 * being forwarded.
 */
package com.renrofen.plugin.details.views.tencent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.ISpaceDecoration;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.details.IResetView;
import com.renrofen.plugin.details.views.IEpisode;
import com.renrofen.plugin.details.views.tencent.ISuggest;
import com.renrofen.plugin.details.views.tencent.SuggestBuilder;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class HorizontalListSuggest<D, VH extends NewTvViewHolder> extends FrameLayout implements IEpisode,
        AdapterListen<D>, ISuggest<D, VH>, IResetView {

    /**
     * Read per instance from the attributes; this view's SuggestAdapter returns it from
     * getFocusDrawableID.
     */
    private int mFocusResource;

    private NewTvRecycleView mRecycleView;
    private SuggestAdapter<D, VH> mAdapter;
    private SuggestBuilder<D, VH> mSuggestBuilder;
    /**
     * The list currently shown; may be a subList view of the caller's list when max_count trims
     * it.
     */
    private List<D> mData;

    /**
     * Gaps in pixels from the attributes; they go either to SuggestDecoration or to setDirection,
     * depending on update_margins.
     */
    private int mVerticalGap = 0;
    private int mHorizontalGap = 0;
    /**
     * Upper bound on items shown; only values above 0 limit anything, so 0 means no limit.
     */
    private int mMaxCount = 0;

    public HorizontalListSuggest(Context context) {
        this(context, null);
    }

    public HorizontalListSuggest(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListSuggest(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialized(context, attrs);
    }

    /**
     * Keeps the title so item clicks can pass it to the builder, and updates the title TextView if
     * the layout has one.
     */
    public void setTitle(String title) {
        titleText = title;
        TextView text = findViewWithTag("title_text");
        if (text != null) {
            text.setText(title);
        }
    }

    /**
     * Overwritten in initialized when attributes are present; if title_text is not set there,
     * TypedArray.getString gives null and it stays null until setTitle.
     */
    String titleText = "";

    @Override
    public ISuggest<D, VH> setData(List<D> adapterData) {
        // Example: with max_count 6, a 10-item list shows items 0–5 and a 4-item list shows all 4;
        // subList is a view backed by the caller's list, not a copy.
        if (mMaxCount > 0 && adapterData != null) {
            int size = adapterData.size();
            mData = adapterData.subList(0, size > mMaxCount ? mMaxCount : size);
        } else {
            mData = adapterData;
        }

        // The adapter only gets the new reference; nothing is redrawn until notifyDataSetChanged
        // is called, as onViewReset does.
        if (mData != null && mData.size() > 0) {
            if (mAdapter != null) {
                setVisibility(VISIBLE);
                mAdapter.setData(mData);
            }
        } else {
            // For null or empty input the adapter is not updated and keeps whatever list it held;
            // only the visibility changes.
            setVisibility(GONE);
        }

        return this;
    }

    @Override
    public final void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLayout(boolean changed, int L, int T, int R, int B) {
        super.onLayout(changed, L, T, R, B);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * The layout must be inflated before any findViewWithTag lookup below, since the title and
     * list views come from it.
     */
    private void initialized(Context context, @Nullable AttributeSet attrs) {
        // Turning off clipping lets items scaled to 1.1 in onFocusChange, and their focus
        // drawables, draw past this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        LayoutInflater.from(context).inflate(R.layout.horizontal_list_suggest, this, true);

        boolean updateMargins = false;

        // Without an AttributeSet, gaps, max count and focus resource all stay 0.
        TypedArray a = attrs != null ? context.getResources().obtainAttributes(attrs, R.styleable.HorizontalListSuggest) : null;
        if (a != null) {
            mVerticalGap = a.getDimensionPixelOffset(R.styleable.HorizontalListSuggest_vertical_gap, 0);
            mHorizontalGap = a.getDimensionPixelOffset(R.styleable.HorizontalListSuggest_horizontal_gap, 0);
            mFocusResource = a.getResourceId(R.styleable.HorizontalListSuggest_focus_resource2, 0);
            titleText = a.getString(R.styleable.HorizontalListSuggest_title_text);
            mMaxCount = a.getInt(R.styleable.HorizontalListSuggest_max_count, 0);
            updateMargins = a.getBoolean(R.styleable.HorizontalListSuggest_update_margins, false);
            a.recycle();
        }

        TextView title = findViewWithTag("title_text");
        if (title != null && !TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }

        mRecycleView = findViewWithTag("recycle_view");
        mRecycleView.setNestedScrollingEnabled(false);

        // With update_margins false, spacing comes from SuggestDecoration; with true, the gaps are
        // handed to setDirection and no decoration is added here.
        if (!updateMargins) {
            mRecycleView.setDirection(NewTvRecycleView.DIRECTION_HORIZONTAL);
            mRecycleView.setDecoration(new SuggestDecoration(mHorizontalGap, mVerticalGap));
        } else {
            mRecycleView.setDirection(NewTvRecycleView.DIRECTION_HORIZONTAL, mHorizontalGap, mVerticalGap);
        }

        mRecycleView.setAutoUpdateMargin(true);
        mRecycleView.setAlign(NewTvRecycleView.ALIGN_CENTER);
        // Every call except getFocusDrawable is forwarded to mSuggestBuilder at call time, so the
        // builder read is whichever one is set when the adapter asks.
        mAdapter = new SuggestAdapter<>(mRecycleView, this, false, new SuggestBuilder<D, VH>() {
            @Override
            public int getItemLayout() {
                if (mSuggestBuilder != null) {
                    return mSuggestBuilder.getItemLayout();
                }
                return 0;
            }

            @Override
            public int getFocusId() {
                if (mSuggestBuilder != null) {
                    return mSuggestBuilder.getFocusId();
                }
                return 0;
            }

            @Override
            public int getFocusDrawable() {
                return mFocusResource;
            }

            @Override
            public VH createViewHolder(View v) {
                if (mSuggestBuilder != null) {
                    return mSuggestBuilder.createViewHolder(v);
                }
                return null;
            }

            @Override
            public void bindView(VH viewHolder, D data) {
                if (mSuggestBuilder != null) {
                    mSuggestBuilder.bindView(viewHolder, data);
                }
            }

            // The incoming string is ignored; the row's own titleText is passed instead.
            @Override
            public void onItemClick(int position, D data, String s) {
                if (mSuggestBuilder != null) {
                    mSuggestBuilder.onItemClick(position, data, titleText);
                }
            }

            @Override
            public void onFocusChange(VH itemHolder, int position, boolean hasFocus, D data, List<D> adapterData) {
                if (mSuggestBuilder != null) {
                    mSuggestBuilder.onFocusChange(itemHolder, position, hasFocus, data, adapterData);
                }
            }
        });
        mAdapter.setAutoRequestFocus(false);
        mAdapter.setAutoUpdateSelect(false);
        mRecycleView.setNewTvAdapter(mAdapter);
        // mData is still null during construction, so the adapter starts with no data until
        // setData is called.
        mAdapter.setData(mData).notifyDataSetChanged();
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // The parent is cast to ViewGroup, so this view has to sit in a ViewGroup parent.
        ShakeUtil.getInstance().checkNeedShake((ViewGroup) getParent(), mRecycleView, event);
        if (mRecycleView != null) {
            // while a key is held, only every fifth repeat is passed on
            if (event.getRepeatCount() > 0) {
                // Example: a first press (repeat 0) always passes; repeats 1–4 are swallowed yet
                // reported as handled so nothing else reacts, repeat 5 passes, then 10, and so on.
                if (event.getRepeatCount() % 5 != 0) {
                    return true;
                }
            }
            return mRecycleView.dispatchKeyEvent(event);
        }

        // After destroy clears mRecycleView, keys are reported as not handled.
        return false;
    }

    @Override
    public void destroy() {
        // mRecycleView is null after this, so interruptKeyEvent returns false.
        removeAllViews();
        mRecycleView.setNewTvAdapter(null);
        mRecycleView = null;
    }

    @Override
    public void onFocusChange(View newTvItemHolderView, int position, boolean hasFocus, boolean selected, D data,
                              List<D> list) {
        // Focused items grow to 110% and shrink back to 100% on blur, each over 300 ms.
        if (hasFocus) {
            newTvItemHolderView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
        } else {
            newTvItemHolderView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
        if (mSuggestBuilder != null) {
            // The holder is looked up by adapter position and may be null if that item is not
            // currently attached.
            mSuggestBuilder.onFocusChange((VH) mRecycleView.findViewHolderForAdapterPosition(position),
                    position, hasFocus, data, list);
        }
    }

    @Override
    public void onItemClick(D data, int position) {
        Log.e("SensorDetailClickUtils", "onClick: position="+position);
        // Positions are logged 1-based: position 0 is recorded as "1".
        LoggerMap.get().put("recommendPosition",String.valueOf(position + 1));
        LoggerMap.get().addSensorsTopic("","",String.valueOf(position + 1));
        Log.d("HorizontalListSuggest", "onClick:recommendPosition= " + LoggerMap.get().get(
                "recommendPosition"));
        if (mSuggestBuilder != null) {
            mSuggestBuilder.onItemClick(position, data, titleText);
        }
    }

    @Override
    public void setSuggestBuilder(SuggestBuilder<D, VH> suggestBuilder) {
        mSuggestBuilder = suggestBuilder;
    }

    /**
     * setData(null) hides the view and leaves the adapter's list untouched; the notify then
     * redraws whatever the adapter still holds.
     */
    @Override
    public void onViewReset() {
        setData(null);
        notifyDataSetChanged();
        setVisibility(GONE);
    }


    /**
     * Splits the horizontal gap across neighbours, giving half to each inner side, and adds the
     * full vertical gap below every item.
     */
    private static class SuggestDecoration extends RecyclerView.ItemDecoration implements ISpaceDecoration {

        private int mHSpace;
        private int mVSpace;
        /**
         * Set once by setDrawableRect and never replaced; needUpdateRect stays true until that
         * happens.
         */
        private Rect mDrawableRect;

        SuggestDecoration(int hspace, int vspace) {
            this.mHSpace = hspace;
            this.mVSpace = vspace;
        }

        @Override
        public boolean needUpdateRect() {
            return mDrawableRect == null;
        }

        @Override
        public void setDrawableRect(Rect rect) {
            if (mDrawableRect == null && rect != null) {
                mDrawableRect = rect;
            }
        }

        @Override
        public int getHorizontalSpace() {
            return mHSpace;
        }

        @Override
        public int getVerticalSpace() {
            return mVSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int position = parent.getChildAdapterPosition(view);
            final boolean isLastPosition = (position == parent.getAdapter().getItemCount() - 1);

            // Example: a gap of 20 gives 0/10 on the first item, 10/10 in the middle and 10/0 on
            // the last, so neighbours are 20 apart; an odd gap of 21 also gives 10+10 because of
            // the shift.
            outRect.left = position == 0 ? 0 : mHSpace >> 1;
            outRect.right = isLastPosition ? 0 : mHSpace >> 1;
            outRect.bottom = mVSpace;
        }
    }

    /**
     * Holds the list and delegates layout, focus ids, focus drawable and binding to the builder it
     * is given, which here is the forwarding builder.
     */
    private static class SuggestAdapter<D, VH extends NewTvViewHolder> extends NewTvAdapter<D, VH> {

        private List<D> mProgramList;
        private SuggestBuilder<D, VH> mSuggestBuilder;
        private LayoutInflater mInflater;

        SuggestAdapter(RecyclerView recyclerView, AdapterListen<D> adapterListen, boolean isCache,
                       SuggestBuilder<D, VH> builder) {
            super(recyclerView, adapterListen, isCache);
            setAutoUpdateSelect(false);
            mSuggestBuilder = builder;
            mInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        protected VH createViewHolder(int viewType, ViewGroup parent) {
            // The forwarding builder returns 0 while no SuggestBuilder is set, so no view is
            // inflated and null is returned.
            int layout = mSuggestBuilder.getItemLayout();
            if (layout > 0) {
                View view = mInflater.inflate(layout, parent, false);
                return mSuggestBuilder.createViewHolder(view);
            }
            return null;
        }

        @Override
        protected int getItemFocusID() {
            return mSuggestBuilder.getFocusId();
        }

        @Override
        protected int getFocusDrawableID() {
            // Reads the focus drawable of the owning view through the builder.
            return mSuggestBuilder.getFocusDrawable();
        }

        @Override
        protected void onBind(@Nullable D d, VH viewHolder, boolean isSelect) {
            mSuggestBuilder.bindView(viewHolder, d);
        }

        @Override
        public List<D> getData() {
            return mProgramList;
        }

        /**
         * Stores the reference without copying or notifying; the caller must trigger a refresh.
         */
        public SuggestAdapter setData(List<D> data) {
            mProgramList = data;
            return this;
        }
    }

    @Override
    public String getContentUUID() {
        return null;
    }
}
