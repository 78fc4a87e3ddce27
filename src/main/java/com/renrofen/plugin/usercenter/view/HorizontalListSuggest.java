/*
 * Shows a titled horizontal row of recommended items inside a RecyclerView and keeps item-specific
 * work outside the view. The constructor inflates the layout, reads the styled attributes and
 * wires a SuggestAdapter to an anonymous SuggestBuilder. That builder forwards each call to
 * whatever builder setSuggestBuilder stored, so a builder can be supplied after construction.
 * setData caps the list at the configured maximum and hides the whole view when nothing is left.
 * Key events reach the row only through interruptKeyEvent, which throttles held keys. Focus
 * changes enlarge the focused item.
 */
package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.NonNull;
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
import com.renrofen.pub.utils.ShakeUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * 水平滑动专辑推荐视图，适合于在竖直滑动的RecycleView中
 *
 * @param <D>  推荐数据
 * @param <VH> item ViewHolder类型 {@link com.renrofen.libs.widget.NewTvViewHolder}
 *
 *             <pre>
 * <com.renrofen.plugin.usercenter.view.HorizontalListSuggest
 *             android:id="@+id/ep_history_recommend"
 *             android:layout_width="match_parent"
 *             android:layout_height="wrap_content"
 *             android:clipChildren="false"
 *             android:clipToPadding="false"
 *             android:paddingBottom="@dimen/ep_padding_3px"
 *             android:visibility="gone"
 *             tools:visibility="visible"
 *             app:vertical_gap="@dimen/ep_padding_20px"
 *             app:horizontal_gap="@dimen/ep_padding_30px"
 *             app:focus_resource="@null"
 *             app:title_text="@string/Recommend"/>
 * </pre>
 *
 */

public class HorizontalListSuggest<D, VH extends NewTvViewHolder> extends FrameLayout implements IEpisode,
        AdapterListen<D>, ISuggest<D, VH> {

    private NewTvRecycleView mRecycleView;
    private SuggestAdapter<D, VH> mAdapter;
    private SuggestBuilder<D, VH> mSuggestBuilder;

    /**
     * Kept in sync by setTitle and the title_text attribute, and passed as the third argument of
     * every onItemClick call to the builder.
     */
    String titleText = "";
    private int mVerticalGap = 0;
    private int mHorizontalGap = 0;
    /**
     * Upper bound on shown items from the max_count attribute; 0 means no cap.
     */
    private int mMaxCount = 0;
    /**
     * Per instance; handed to this view's SuggestAdapter when it is created.
     */
    private int mFocusResource;
    /**
     * Null until setData runs, so the adapter starts with no data during construction.
     */
    private List<D> mData;

    public HorizontalListSuggest(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalListSuggest(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListSuggest(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * 对外设置title
     *
     * @param text TextView文本
     */
    @Override
    public void setTitle(String text) {
        // An empty text hides the title. A non-empty text sets it and makes the title visible.
        titleText = text;
        // The title is found by its tag in the inflated layout; if no such view exists, only
        // titleText changes.
        TextView textView = findViewWithTag("title_text");
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(GONE);
            }
            else {
                textView.setText(text);
                textView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 对外设置数据
     *
     * @param datas 推荐数据
     */
    @Override
    public ISuggest<D, VH> setData(List<D> datas) {
        // Example: with mMaxCount 6 and 10 items, subList(0, 6) is kept. With 4 items, all 4 are
        // kept. The sublist is a view of the caller's list, not a copy.
        if (mMaxCount > 0 && datas != null) {
            int count = datas.size();
            this.mData = datas.subList(0, count > mMaxCount ? mMaxCount : count);
        }
        else {
            this.mData = datas;
        }
        // A null or empty result hides the whole row. Otherwise the row is shown and the adapter
        // gets the list, but no notify happens here; callers follow with notifyDataSetChanged.
        if (this.mData == null || this.mData.size() <= 0) {
            setVisibility(GONE);
        }
        else {
            if (mAdapter != null) {
                setVisibility(VISIBLE);
                mAdapter.setData(this.mData);
            }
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
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }


    /**
     * Order matters: the layout must be inflated before the tagged children are looked up, and
     * attributes must be read before the decoration and adapter that use the gaps and focus
     * resource.
     */
    private void initialized(Context context, @Nullable AttributeSet attrs) {
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(context).inflate(R.layout.horizontal_list_suggest, this, true);
        boolean updateMargin = false;
        // With no attrs, none of the fields is read and every gap, count and flag stays 0 or
        // false.
        TypedArray typedArray = attrs != null ? context.getResources().obtainAttributes(attrs, R.styleable.HorizontalListSuggest) : null;
        if (typedArray != null) {
            mVerticalGap = typedArray.getDimensionPixelOffset(R.styleable.HorizontalListSuggest_vertical_gap, 0);
            mHorizontalGap = typedArray.getDimensionPixelOffset(R.styleable.HorizontalListSuggest_horizontal_gap, 0);
            mFocusResource = typedArray.getResourceId(R.styleable.HorizontalListSuggest_focus_resource, 0);
            // getString can return null when the attribute is absent; the isEmpty check below
            // covers that.
            titleText = typedArray.getString(R.styleable.HorizontalListSuggest_title_text);
            mMaxCount = typedArray.getInt(R.styleable.HorizontalListSuggest_max_count, 0);
            updateMargin = typedArray.getBoolean(R.styleable.HorizontalListSuggest_update_margins, false);
            typedArray.recycle();
        }
        TextView titleTextView = findViewWithTag("title_text");
        if (titleTextView != null && !TextUtils.isEmpty(titleText)) {
            titleTextView.setText(titleText);
        }
        // The inflated layout must contain a view tagged recycle_view, because it is used without
        // a null check.
        mRecycleView = findViewWithTag("recycle_view");
        mRecycleView.setNestedScrollingEnabled(false);
        // Without update_margins, gaps are applied by SuggestDecoration; with it, the gaps go to
        // the list view's own setDirection overload instead.
        if (!updateMargin) {
            mRecycleView.setDirection(RecyclerView.HORIZONTAL);
            mRecycleView.setDecoration(new SuggestDecoration(mHorizontalGap, mVerticalGap));
        }
        else {
            mRecycleView.setDirection(RecyclerView.HORIZONTAL, mHorizontalGap,mVerticalGap);
        }

        mRecycleView.setAutoUpdateMargin(true);
        mRecycleView.setAlign(2);
        // Each forwarding method reads mSuggestBuilder when called, so calls made before
        // setSuggestBuilder fall back to 0, null or no action.
        mAdapter = new SuggestAdapter<D, VH>(mRecycleView, this, false, new SuggestBuilder<D, VH>() {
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
                return mSuggestBuilder.getFocusDrawable();
            }

            @Override
            public VH createViewHolder(View view) {
                if (mSuggestBuilder != null) {
                    return mSuggestBuilder.createViewHolder(view);
                }
                return null;
            }

            @Override
            public void bindView(VH holder, D data) {
                if (mSuggestBuilder != null) {
                    mSuggestBuilder.bindView(holder, data);
                }
            }

            // The adapter's ceil argument is ignored; the builder always gets this view's title as
            // its third argument.
            @Override
            public void onItemClick(int index, D data, String ceil) {
                if (mSuggestBuilder != null) {
                    mSuggestBuilder.onItemClick(index, data, titleText);
                }
            }

            @Override
            public void onFocusChange(VH holder, int position, boolean hasFocus) {
                if (mSuggestBuilder != null) {
                    mSuggestBuilder.onFocusChange(holder, position, hasFocus);
                }
            }

        });
        mAdapter.setAutoRequestFocus(false);
        mAdapter.setAutoUpdateSelect(false);
        // Copied once here; changing mFocusResource later does not reach the adapter.
        mAdapter.mFocusResource = mFocusResource;
        mRecycleView.setNewTvAdapter(mAdapter);

        mAdapter.setData(mData).notifyDataSetChanged();

    }

    /**
     * Returns whichever child of the list holds focus, or null if none does or after destroy.
     */
    public View getDefaultFocusedView() {
        if (mRecycleView != null) {
            return mRecycleView.getFocusedChild();
        }
        return null;
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent keyEvent) {
        // The shake check runs on every key before the null check, even after destroy.
        ShakeUtil.getInstance().checkNeedShake((ViewGroup) getParent(), mRecycleView, keyEvent);
        if(mRecycleView!=null){
            // Throttles held keys: the first press (repeat 0) and repeats 5, 10, 15 and so on are
            // dispatched. Repeats 1 to 4, 6 to 9 and so on are consumed without moving focus.
            if(keyEvent.getRepeatCount()>0 && keyEvent.getRepeatCount()%5!=0){
                return true;
            }
            return mRecycleView.dispatchKeyEvent(keyEvent);
        }
        return false;
    }

    @Override
    public void destroy() {
        // After this, mRecycleView is null, so interruptKeyEvent returns false and
        // getDefaultFocusedView returns null.
        removeAllViews();
        mRecycleView.setNewTvAdapter(null);
        mRecycleView = null;
    }

    /**
     * Splits the horizontal gap between neighbours and puts the vertical gap under every item. The
     * drawable rect can be set only once.
     */
    private static class SuggestDecoration extends RecyclerView.ItemDecoration implements ISpaceDecoration {

        private int mHSpace;
        private int mVSpace;
        private Rect mDrawableRect;

        SuggestDecoration(int hSpace, int vSpace) {
            this.mHSpace = hSpace;
            this.mVSpace = vSpace;
        }

        @Override
        public boolean needUpdateRect() {
            // Stays true until setDrawableRect receives a non-null rect; later rects are ignored.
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
            int position = parent.getChildAdapterPosition(view);
            boolean isLast = position == parent.getAdapter().getItemCount() - 1;
            // Example: hSpace 30 gives 15 on each inner side, so two neighbours are 30 apart. The
            // first item gets no left offset and the last no right offset. An odd hSpace such as
            // 31 gives 15 + 15 = 30.
            outRect.left = position == 0 ? 0 : mHSpace >> 1;
            outRect.right = isLast ? 0 : mHSpace >> 1;
            outRect.bottom = mVSpace;
        }
    }

    @Override
    public void onFocusChange(View view, int position, boolean hasFocus, boolean scroll, D data, List<D> datas) {
        if (hasFocus) {
            // The focused item grows to 110% over 300 ms, and losing focus restores 100%.
            view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
        }
        else {
            view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
        if (mSuggestBuilder != null) {
            // The holder is looked up by adapter position and is null when that position has no
            // laid-out view; the builder receives it as is.
            mSuggestBuilder.onFocusChange((VH) mRecycleView.findViewHolderForAdapterPosition(position), position, hasFocus);
        }
    }

    @Override
    public void onItemClick(D data, int index) {
        // Logs every click at error level before forwarding.
        Log.e("HorizontalListSuggest", "onClick: position=" + index);
        if (mSuggestBuilder != null) {
            mSuggestBuilder.onItemClick(index, data, titleText);
        }
    }

    @Override
    public void setSuggestBuilder(SuggestBuilder<D, VH> builder) {
        this.mSuggestBuilder = builder;
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    /**
     * Builds and binds items entirely through the SuggestBuilder it is given. It holds its own
     * reference to the list and the focus resource set by the owning view.
     */
    private static class SuggestAdapter<D, VH extends NewTvViewHolder> extends NewTvAdapter<D, VH> {

        private SuggestBuilder<D, VH> mSuggestBuilder;
        private LayoutInflater mInflater;
        private List<D> mProgramList;
        private int mFocusResource;

        SuggestAdapter(RecyclerView recyclerView, AdapterListen<D> adapterListen, boolean autoRequestFocus, SuggestBuilder<D, VH> suggestBuilder) {
            super(recyclerView, adapterListen, autoRequestFocus);
            setAutoUpdateSelect(false);
            this.mSuggestBuilder = suggestBuilder;
            mInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        protected VH createViewHolder(int position, ViewGroup viewGroup) {
            // A layout id of 0 or less, as returned when no outer builder is set, yields no view
            // and a null holder.
            int resource = mSuggestBuilder.getItemLayout();
            if (resource > 0) {
                View view = mInflater.inflate(resource, viewGroup, false);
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
            // Reads the focus resource handed over by the owning view.
            return mFocusResource;
        }

        @Override
        protected void onBind(@Nullable D d, VH vh, boolean b) {
            mSuggestBuilder.bindView(vh, d);
        }

        @Override
        public List<D> getData() {
            return mProgramList;
        }

        /**
         * Only stores the list and returns this for chaining; notifying is left to the caller.
         */
        public SuggestAdapter setData(List<D> datas) {
            mProgramList = datas;
            return this;
        }
    }

}
