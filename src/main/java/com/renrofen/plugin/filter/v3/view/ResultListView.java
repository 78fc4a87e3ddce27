/*
 * Shows a paged, five-column grid of filter results and reloads it whenever the category, search
 * condition or a single filter value changes. Each change resets paging and the list, edits the
 * shared request parameter map, and asks the label presenter for data. The presenter reads
 * parameters through getMap and hands rows back through showData, which appends them to the
 * adapter. A scroll listener requests the next page when a mid-page row becomes visible. Key
 * events are recorded so focus and shake feedback can be restored or applied.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.cms.bean.CategoryTreeNode;
import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.plugin.filter.IResultView;
import com.renrofen.plugin.filter.presenter.LabelPresenterImpl;
import com.renrofen.plugin.filter.v3.IFocus;
import com.renrofen.plugin.filter.v3.IShake;
import com.renrofen.plugin.filter.v3.adapter.SearchResultAdapter;
import com.renrofen.plugin.filter.v3.holder.SearchResultHolder;
import com.renrofen.plugin.filter.view.LabelView;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class ResultListView extends RelativeLayout implements IResultView<SubContent>, LabelView, IFocus, IShake, SearchResultAdapter.OnFocusChangeListener {
    public static final String CATEGORY = "secondCategoryId";
    public static final String FIRST_CATEGORY = "firstCategoryId";
    /**
     * One page holds ROW_COUNT * SPAN_COUNT items, so getMap sends size 8 * 5 = 40.
     */
    private static final int ROW_COUNT = 8;
    /**
     * Used with SPAN_COUNT in the scroll trigger: 2 * 5 * 4 = 40, matching the page size.
     */
    private static final int REFRESH_COUNT = 4;
    private static final int SPAN_COUNT = 5;
    private LabelPresenterImpl mLabelPresenter;
    private SearchResultAdapter mAdapter;
    private List<SubContent> mContents;
    private TextView mTipTextView;
    private FilterResultRecycleView mRecycleView;
    private ImageView mImageView;
    private ImageView mImageBackground;
    /**
     * Parameters sent with every data request; setCategoryId and setFirstCategoryId clear them,
     * setRequestProperty adds to them, and getMap adds paging and category keys.
     */
    private Map<String, String> params;
    /**
     * Maps a filter key to its display name, in insertion order, so getFilterKeyString can join
     * the names in the order they were chosen.
     */
    private Map<String, String> filterMaps;
    /**
     * One-based page number; reset sets it back to 1 and loadMore increments it before requesting.
     */
    private int page = 1;
    private View emptyView;
    private SearchResultHolder holder;
    /**
     * Last focused descendant of the recycler, captured on each key event and used as a focus
     * fallback in requestDefaultFocus.
     */
    private View focusView;
    private String mCategoryId;
    private String mFirstCategoryId;
    private String mSearchCondition;
    /**
     * Item position that last triggered loadMore, or -1 after reset, so the same position cannot
     * load a page twice.
     */
    private int currentPos = -1;
    private OnFilterResultListener filterListener;

    public ResultListView(Context context) {
        this(context, null);
    }

    public ResultListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * The page must be incremented before requesting, because getMap reads page when the presenter
     * builds the request.
     */
    private void loadMore() {
        page++;
        requestData();
    }

    private void requestData() {
        mLabelPresenter.getLabelData();
    }

    /**
     * Clears all paging state; the adapter is destroyed here, so the next setData builds a new
     * adapter and layout manager.
     */
    private void reset() {
        page = 1;
        currentPos = -1;
        clearAdapter();
        if (mContents != null) {
            mContents.clear();
            mContents = null;
        }
    }

    public void resetSearchCondition() {
        mSearchCondition = "";
    }

    @Override
    public void setData(List<SubContent> data) {
        if (mContents == null) {
            mContents = new ArrayList<>();
        }
        mContents.addAll(data);

        // The adapter is null on first use and after clearAdapter; creating it here also installs
        // a fresh five-span vertical layout manager.
        if (mAdapter == null) {
            mAdapter = new SearchResultAdapter(getContext());
            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
            mRecycleView.setLayoutManager(gridLayoutManager);
            mRecycleView.setAdapter(mAdapter);
        }
        mAdapter.setOnFocusChangeListener(this);
        mAdapter.setData(mContents);
        mAdapter.notifyDataSetChanged();


        if (mContents != null && !mContents.isEmpty()) {
            hideEmptyView();

        } else {
            showEmptyView();
        }

    }

    @Override
    public boolean canRequestFocus() {
        return mContents != null && mContents.size() > 0;
    }

    @Override
    public boolean requestDefaultFocus() {
        if (mRecycleView != null) {
            holder = (SearchResultHolder) mRecycleView.findViewHolderForAdapterPosition(0);
            if (holder != null) {
                return holder.itemView.requestFocus();
            } else {
                if (focusView != null) {
                    focusView.requestFocus();
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasNextFocus(int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                if (mRecycleView.canScrollHorizontally(-1)) {
                    return true;
                }
                break;

            case View.FOCUS_UP:
                if (mRecycleView.canScrollVertically(-1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), direction) != null;
    }

    /**
     * Joins the chosen filter names with a middle dot, for example entries A then B give "A·B";
     * returns an empty string when no filter is set.
     */
    public String getFilterKeyString() {
        StringBuilder builder = new StringBuilder();
        if (filterMaps != null && filterMaps.size() > 0) {
            for (String key : filterMaps.keySet()) {
                if (builder.length() > 0) {
                    builder.append("·");
                }
                builder.append(filterMaps.get(key));
            }
            return builder.toString();
        }
        return "";
    }

    @Override
    public void setRequestProperty(String key, String value, boolean isMultiSelect) {
        params.put(key, value);
        reset();
    }

    @Override
    public void updateCondition(String key, String value) {
        updateCondition(key, value, "");
    }

    @Override
    public void updateCondition(String key, String value, String filterName) {
        Log.d("zsyData", "updateCondition: key ==" + key + "  value==" + value);

        setRequestProperty(key, value, false);
        if (filterName.contains("全部")) {
            filterName = "";
        }
        if (!TextUtils.isEmpty(filterName)) {
            if (filterMaps == null) {
                filterMaps = new LinkedHashMap<>();
            }
            filterMaps.put(key, filterName);
        } else {
            if (filterMaps != null) {
                if (filterMaps.containsKey(key)) {
                    filterMaps.remove(key);
                }
            }
        }
        clearAdapter();
        mLabelPresenter.getLabelData();
    }

    private void clearAdapter() {
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        if (mRecycleView != null) {
            mRecycleView.setAdapter(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mRecycleView != null) {
            ShakeUtil.getInstance().checkNeedShake(mRecycleView.hasFocus() ? mRecycleView : (ViewGroup) getParent(),
                    mRecycleView, event);
            View view = mRecycleView.findFocus();
            focusView = view;
        }
        return super.dispatchKeyEvent(event);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty message hides the loading view after 300 ms on the main looper. Any other
     * text hides the empty view and shows the loading view at once.
     */
    private void showMessage(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (filterListener != null) {
                        filterListener.onLoadingViewVisibleOrGone(View.GONE);
                    }
                }
            }, 300);
        } else {

            hideEmptyView();
            hideEmptyView();
            if (filterListener != null) {
                filterListener.onLoadingViewVisibleOrGone(View.VISIBLE);
            }
        }
    }

    private void initialized(Context context, AttributeSet attrs) {
        setClipChildren(false);
        setClipToPadding(false);
        // These pixel offsets are shared by the recycler and the item decoration so spacing and
        // focus offsets agree.
        int mOffsetWidth = context.getResources().getDimensionPixelSize(R.dimen.width_48px);
        int mOffsetHeight = context.getResources().getDimensionPixelSize(R.dimen.height_48px);
        mLabelPresenter = new LabelPresenterImpl(context);
        mLabelPresenter.attachView(this);
        params = new HashMap<>();

        mRecycleView = new FilterResultRecycleView(getContext(), mOffsetWidth, mOffsetHeight);
        mRecycleView.setClipChildren(false);
        mRecycleView.setClipToPadding(false);

        mTipTextView = new TextView(getContext());
        mTipTextView.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.height_48px));
        mTipTextView.setGravity(Gravity.CENTER);
        mTipTextView.setTextColor(Color.WHITE);
        Rect rect = new Rect();
        SearchItemDecoration mDecoration = new SearchItemDecoration(getContext(), mOffsetWidth, mOffsetHeight, true, rect);
        mRecycleView.addItemDecoration(mDecoration);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter may be null between clearAdapter and the next setData, so the
                // scrolling flag is set only when one exists.
                if (mAdapter != null) {
                    mAdapter.setIsScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager manager = mRecycleView.getLayoutManager();
                int[] index;
                if (manager instanceof StaggeredGridLayoutManager) {

                    // index[0] is the position in the first span. When getScrollY is 0 the first
                    // fully visible positions are used; otherwise the last ones are used.
                    if (mRecycleView.getScrollY() == 0) {
                        index = ((StaggeredGridLayoutManager) manager).findFirstCompletelyVisibleItemPositions(new int[SPAN_COUNT]);
                    } else {
                        index = ((StaggeredGridLayoutManager) manager).findLastCompletelyVisibleItemPositions(new int[SPAN_COUNT]);

                    }
                    // request the next page once the middle of the current page is reached
                    if (index[0] % (2 * SPAN_COUNT * REFRESH_COUNT) == 20) {
                        // Positions below currentPos are ignored, so scrolling back past an
                        // earlier trigger, such as from 60 to 20, does not reload. With 40 items
                        // per page, positions 20, 60 and 100 each fire once as the user scrolls
                        // down, until reset sets currentPos back to -1.
                        if (index[0] != currentPos) {
                            if (index[0] < currentPos) {
                                return;
                            }
                            currentPos = index[0];
                            loadMore();
                        }
                    }
                }
            }
        });

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecycleView.setLayoutParams(layoutParams);
        addView(mRecycleView, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTipTextView.setLayoutParams(layoutParams);
        mTipTextView.setGravity(Gravity.CENTER);

        // The empty view is inflated with this as parent for its layout params but not attached by
        // inflate; it starts hidden, and setData toggles it.
        emptyView = LayoutInflater.from(context).inflate(R.layout.result_empty_view, this, false);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(GONE);
        addView(emptyView, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mRecycleView != null) {
            mRecycleView.layout(0, 0, mRecycleView.getMeasuredWidth(), mRecycleView.getMeasuredHeight());
        }


        if (emptyView != null) {
            emptyView.layout(0, 0, emptyView.getMeasuredWidth(), emptyView.getMeasuredHeight());
        }

        if (mTipTextView != null) {
            mTipTextView.layout((getMeasuredWidth() - mTipTextView.getMeasuredWidth()) >> 1,
                    (getMeasuredHeight() - mTipTextView.getMeasuredHeight()) >> 1, mTipTextView.getMeasuredWidth(),
                    mTipTextView.getMeasuredHeight());
        }

        if (mImageView != null) {
            mImageView.layout((getMeasuredWidth() - mImageView.getMeasuredWidth()) >> 1,
                    (getMeasuredHeight() - mImageView.getMeasuredHeight()) >> 1, mImageView.getMeasuredWidth(),
                    mImageView.getMeasuredHeight());
        }
        if (mImageBackground != null) {
            mImageBackground.layout((getMeasuredWidth() - mImageBackground.getMeasuredWidth()) >> 1,
                    (getMeasuredHeight() - mImageBackground.getMeasuredHeight()) >> 1, mImageBackground.getMeasuredWidth(),
                    mImageBackground.getMeasuredHeight());
        }
    }

    @Override
    public Map<String, String> getMap() {
        if (!TextUtils.isEmpty(mFirstCategoryId)) {
            params.put(FIRST_CATEGORY, mFirstCategoryId);
        }
        if (!TextUtils.isEmpty(mCategoryId)) {
            params.put(CATEGORY, mCategoryId);
        }
        params.put("page", String.valueOf(page));
        params.put("size", Integer.toString(ROW_COUNT * SPAN_COUNT));
        params.put("contentType", "filter_TX-PG");
        return params;
    }

    @Override
    public String getCategoryId() {
        return mCategoryId;
    }

    @Override
    public void setCategoryId(String id, String searchCondition) {
        if (TextUtils.equals(mCategoryId, id) && TextUtils.equals(mSearchCondition, searchCondition)) {
            return;
        }
        reset();
        params.clear();
        if (filterMaps != null && filterMaps.size() > 0) {
            filterMaps.clear();
        }
        mCategoryId = id;
        mSearchCondition = searchCondition;
        if (!TextUtils.isEmpty(searchCondition)) {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(searchCondition);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, jsonObject.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        requestData();
    }

    @Override
    public void setFirstCategoryId(String categoryId) {
        params.clear();
        if (filterMaps != null) {
            filterMaps.clear();
        }
        mFirstCategoryId = categoryId;
    }

    @Override
    public void showFirstMenuData(ModelResult<List<CategoryTreeNode>> categoryTree) {

    }

    @Override
    public void showSecondMenuData(ModelResult<List<FilterItem>> filterItem) {

    }

    @Override
    public void showData(ArrayList<SubContent> data, int totalCount) {
        setData(data);
    }

    @Override
    public void showLoadingView() {
        showMessage("读取数据中...");
    }

    @Override
    public void hideLoadingView() {
        showMessage(null);
    }

    @Override
    public ViewGroup getCheckView() {
        return mRecycleView;
    }


    /**
     * Receives the item reported by the adapter's focus callback and changes in loading-view
     * visibility as View visibility constants.
     */
    public interface OnFilterResultListener {
        void onFilterResultClick(SubContent content);

        void onLoadingViewVisibleOrGone(int visible);
    }

    public void setOnFilterResultListener(OnFilterResultListener listener) {
        filterListener = listener;
    }

    @Override
    public void focusChange(SubContent content) {
        filterListener.onFilterResultClick(content);
    }
}
