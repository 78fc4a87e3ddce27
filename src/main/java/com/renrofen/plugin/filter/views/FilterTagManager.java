/*
 * Builds a full-screen popup of filter tags. createPopUpWindows inflates the dialog, sizes the
 * popup to the screen and asks the label presenter for second-level labels. The presenter answers
 * through showSecondMenuData, and createFilterTagView then adds one row per FilterItem: its name
 * plus a horizontal RecyclerView listing that item's FilterValue entries. It then shrinks the
 * popup to fit those rows and shows it at the bottom of the stored parent view. createPopUpWindows
 * must run first, because the row-building code uses the context, container and popup it sets.
 */
package com.renrofen.plugin.filter.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.CategoryTreeNode;
import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.FilterValue;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.plugin.filter.myRecycleView.HorizontalRecyclerView;
import com.renrofen.plugin.filter.presenter.LabelPresenterImpl;
import com.renrofen.plugin.filter.v3.FilterPageSetting;
import com.renrofen.plugin.filter.v3.view.SearchItemDecoration;
import com.renrofen.plugin.filter.view.LabelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

public class FilterTagManager implements LabelView {

    private static final int SPAN_COUNT = 5;
    private static final int ROW_COUNT = 8;
    private static FilterTagManager mInstance;
    /**
     * Static and shared with the singleton: it anchors showAtLocation, is replaced on every
     * getInstance call and is cleared in destory.
     */
    private static View mParent;

    private PopupWindow popWindow;
    /**
     * The row loop overwrites this with each row's list, so after rows are built it points at the
     * last row's RecyclerView.
     */
    private HorizontalRecyclerView mPopRecyclerView;
    private TextView mTagTextView;
    private LabelPresenterImpl mLabelPresenter;
    private Context mContext;
    private String mCategoryId;
    /**
     * The same map object is returned from every getMap call. Its entries are overwritten in
     * place, not rebuilt.
     */
    private Map<String, String> map = new HashMap();
    /**
     * Starts at 1, and nothing in this class changes it, so every request asks for the first page.
     */
    private int page = 1;
    private LinearLayout mLinearLayout;
    private FilterTagListener mListener;
    private FilterItem filterItem;

    private FilterTagManager(FilterTagListener listener) {
        mListener = listener;

    }


    /**
     * The listener from the latest call is kept, even when the existing instance is returned.
     * The parent view is replaced on every call and is where the popup gets anchored.
     */
    public static synchronized FilterTagManager getInstance(FilterTagListener listener, View parent) {

        mParent = parent;

        if (mInstance == null) {
            mInstance = new FilterTagManager(listener);
        }
        mInstance.mListener = listener;
        return mInstance;
    }


    public PopupWindow createPopUpWindows(Context context) {
        mContext = context;
        View popView = View.inflate(context, R.layout.listpage_layout_dialog, null);
        mLinearLayout = popView.findViewById(R.id.listpage_dailog_rel);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        // The popup starts at full screen width and height. Once labels arrive,
        // createFilterTagView replaces the height with one that fits the rows.
        popWindow = new PopupWindow(popView, width, height);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setAnimationStyle(R.style.take_photo_anim);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // The popup is returned here but not shown. Showing happens in createFilterTagView, after
        // the presenter reports labels through showSecondMenuData.
        requestData();


        return popWindow;
    }

    /**
     * Tags the list with its FilterItem, adds spacing derived from the tag background's padding
     * and a 48px dimension, then attaches a new adapter filled with the item's values.
     */
    public void setFilterTag(HorizontalRecyclerView popRecyclerView, FilterItem filterItem) {
        this.mPopRecyclerView = popRecyclerView;
        this.filterItem = filterItem;
        popRecyclerView.setTag(filterItem);
        Context context = popRecyclerView.getContext();

        Drawable drawable = ContextCompat.getDrawable(context, FilterPageSetting.FILTER_TAG_BACKGROUND);
        Rect rect = new Rect();
        // If the background drawable cannot be loaded, rect stays all zero and the decoration adds
        // no background padding.
        if (drawable != null) {
            drawable.getPadding(rect);
        }
        int padding = popRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.width_48px);
        SearchItemDecoration dividerItemDecoration = new SearchItemDecoration(popRecyclerView.getContext(), padding, padding, true, rect);
        mPopRecyclerView.addItemDecoration(dividerItemDecoration);

        // The item goes to the constructor so click handlers can report its filter key. setData
        // supplies the value list that is actually displayed.
        FilterTagAdapter filterTagAdapter = new FilterTagAdapter(filterItem);
        popRecyclerView.setAdapter(filterTagAdapter);
        filterTagAdapter.setData(filterItem);
    }

    public void requestData() {
        // The presenter is created and attached only once, with the context held at that time.
        // After destory clears it, the next call builds a fresh one.
        if (mLabelPresenter == null) {
            mLabelPresenter = new LabelPresenterImpl(mContext);
            mLabelPresenter.attachView(this);
        }
        mLabelPresenter.getSecondLabel();
    }

    @Override
    public void showFirstMenuData(ModelResult<List<CategoryTreeNode>> result) {

    }

    @Override
    public void showSecondMenuData(ModelResult<List<FilterItem>> result) {
        Log.d("zsyData", "showSecondMenuData: " + result.getData());
        List<FilterItem> filterItems = result.getData();
        // With a null or empty list the user sees a toast, and the popup is never shown and keeps
        // its full-screen height.
        if (filterItems == null || filterItems.size() == 0) {
            Toast.makeText(mContext, "未获取到筛选标签信息", Toast.LENGTH_SHORT).show();
            return;
        }
        createFilterTagView(filterItems);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    private void createFilterTagView(List<FilterItem> filterItems) {
        if (filterItems == null) {
            return;
        }
        Log.d("zsyData", "createFilterTagView: filterItems ===" + filterItems.toString());
        // A null container means createPopUpWindows has not run, so there is nowhere to put rows.
        if (mLinearLayout == null) {
            return;
        }
        // Rows from an earlier response are removed, so a repeated request does not duplicate
        // them.
        mLinearLayout.removeAllViews();
        View tagView;

        int size = filterItems.size();
        for (int i = 0; i < size; i++) {
            tagView = LayoutInflater.from(mContext).inflate(R.layout.listpage_item_dialog, mLinearLayout, false);
            mPopRecyclerView = tagView.findViewById(R.id.Listpage_pop_recycle);
            mTagTextView = tagView.findViewById(R.id.Listpage_pop_tv);
            mTagTextView.setText(filterItems.get(i).getFilterName());
            setFilterTag(mPopRecyclerView, filterItems.get(i));
            mLinearLayout.addView(tagView);

        }

        // one row per filter item plus one extra row
        int tagViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.height_80px);
        // Example: three filter items with the row dimension at 80 px give 80 × 4 = 320 px, before
        // the container's padding and margins are added.
        int headHeight = tagViewHeight * (filterItems.size() + 1);
        int linePadding = mLinearLayout.getPaddingTop() + mLinearLayout.getPaddingBottom();
        int lineMargin = 0;
        ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
        // Margins are counted only when the layout params carry them; otherwise they contribute 0.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            lineMargin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
        }
        popWindow.setHeight(headHeight + linePadding + lineMargin);

        // Without a parent view the height is still updated, but the popup is not displayed.
        if (mParent != null) {
            popWindow.showAtLocation(mParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void showData(ArrayList<SubContent> subContents, int size) {


    }

    @Override
    public Map<String, String> getMap() {
        // Every call resets page and a fixed page size of 40 rows, overwriting earlier values in
        // the shared map.
        map.put("page", String.valueOf(page));
        map.put("rows", Integer.toString(40));
        return map;
    }

    @Override
    public String getCategoryId() {
        // Stays null until setCategoryId is called.
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }


    /**
     * The popup reference is cleared only if it was showing. The singleton and parent view are
     * released, so the next getInstance creates a new object.
     */
    public void destory() {
        synchronized (FilterTagManager.class) {
            // This check stops an older, stale instance from clearing a newer singleton and its
            // parent view.
            if (mInstance == this) {
                mInstance = null;
                mParent = null;
            }
        }
        if (mLabelPresenter != null) {
            mLabelPresenter = null;
        }

        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();

            popWindow = null;
        }
    }


    public interface FilterTagListener {
        /**
         * label receives the FilterItem's filter key, sortName the chosen value's title, and sort
         * that value's key.
         */
        void onTagItemClick(String label, String sortName, String sort);
    }

    public class FilterTagAdapter extends RecyclerView.Adapter<TagViewHolder> {

        /**
         * Starts as an empty list. setData replaces it with the item's own value list, as is, so a
         * null list shows zero items.
         */
        private List<FilterValue> mDataList = new ArrayList<>();
        private FilterItem mFilterItem;

        FilterTagAdapter(FilterItem filterItem) {
            this.mFilterItem = filterItem;
        }

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.listpage_item_dialog_mark
                    , viewGroup, false);
            return new TagViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final TagViewHolder holder, int i) {
            // The value is captured as final, so the click handler reports the value bound at this
            // position, not one read again later.
            final FilterValue filterValue = mDataList.get(i);
            final String sortName = filterValue.getTitle();

            holder.mTagName.setText(sortName);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instrumentation enter and exit calls wrap the listener call, so the
                    // click is recorded around the real handling.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Log.d("zsyClick", "onClick: " + mFilterItem.getFilterKey());
                    mListener.onTagItemClick(mFilterItem.getFilterKey(), filterValue.getTitle(), filterValue.getKey());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });

        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        public void setData(FilterItem filterItems) {
            if (filterItems == null) {
                return;
            }
            mDataList = filterItems.getFilterValue();
            notifyDataSetChanged();
        }

    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        TextView mTagName;

        private TagViewHolder(View itemView) {
            super(itemView);
            // Every tag uses the same background drawable whose padding setFilterTag reads for the
            // spacing decoration, so spacing and background stay consistent.
            itemView.setBackgroundResource(FilterPageSetting.FILTER_TAG_BACKGROUND);
            mTagName = itemView.findViewById(R.id.item_listpage_tv_name);
        }
    }

}
