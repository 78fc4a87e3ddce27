/*
 * Builds a vertical stack of filter rows, one NewTvRecycleView per FilterItem, inside a black
 * container shown in the filter popup. Changing the category stores the id, applies the popup
 * condition, removes the rows and asks LabelPresenterImpl for the second-level labels.
 * showSecondMenuData then rebuilds the rows, preselecting each row's value from mCondition, and
 * sets canUse. Up and down keys move focus between rows in the order kept in listTags, and Back
 * dismisses the popup. A click on a value records its title in mLogMap, uploads the joined titles
 * as a log entry and passes the key, value, title and row index to OnFilterChange.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.FilterValue;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.LogUpLoadInvoker;
import com.renrofen.plugin.filter.presenter.LabelPresenterImpl;
import com.renrofen.plugin.filter.view.LabelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FilterContentView extends ViewGroup implements LabelView {

    private static final String TAG = "FilterContentView";
    /**
     * Receives value clicks and the usability flag; set by setOnFilterChange and cleared by
     * destroy.
     */
    private OnFilterChange mFilterChange;

    /**
     * onChange gets the row's filter key, the chosen value's key and title, and the row index;
     * isCanUse receives the current canUse flag.
     */
    public interface OnFilterChange {
        void onChange(String key, String value,String title, int position);

        void isCanUse(boolean canUse);
    }

    /**
     * Serves as the lock object in clearAllList.
     */
    private final List<NewTvRecycleView> mCacheList = new ArrayList<NewTvRecycleView>();

    /*
     * 分割线的左边间距
     */
    private int splitLineLeftSpace;

    /**
     * Filter keys of the rows in the order they were added; requestNextFocus uses a key's position
     * here as the row index.
     */
    private List<String> listTags = new ArrayList<>();

    /**
     * Height passed to measureChild for every row.
     */
    private int mListHeight = 0;
    private List<FilterItem> mFilterItems;
    /**
     * Filled with the padding of the popu_focus drawable in initalized.
     */
    private Rect paddingRect;
    /**
     * recycleLeftSpace is the left edge of every row in onLayout and is subtracted from the screen
     * width to get recycleWidth.
     */
    private int titleLeftSpace, recycleLeftSpace;
    private View splitLineView;
    /**
     * Space above the first row, used by both onMeasure and onLayout.
     */
    private int paddingTop;

    /**
     * Both are passed to each row's setDirection as item spacing.
     */
    private int lineSpace, hSpace;

    private int recycleWidth;
    private String mCategoryId;
    /**
     * True only after buildFilterList ran with a category id and at least one item; cleared when a
     * request starts or fails.
     */
    private boolean canUse = false;
    /**
     * Set while the presenter request is pending and cleared on any answer, including a failed
     * one.
     */
    private boolean isRequesting = false;

    /**
     * Created lazily by checkParamIsNull and handed out through getMap.
     */
    private Map<String, String> mParams;
    /**
     * Latest clicked title per filter key, kept until clearMap.
     */
    private Map<String, String> mLogMap = new HashMap<>();

    /**
     * Marks the view busy and unusable before the presenter call, so FilterFragment.show refuses
     * to open until showSecondMenuData answers.
     */
    private void requestSecondData() {
        isRequesting = true;
        canUse = false;
        mLabelPresenter.getSecondLabel();
    }

    public boolean isRequesting(){
        return isRequesting;
    }

    /**
     * Also reports the flag to the listener, which it calls directly, so setOnFilterChange must
     * have been called first.
     */
    public boolean isCanUse() {
        mFilterChange.isCanUse(canUse);
        return canUse;
    }

    /**
     * The other constructors delegate here, so initalized runs once per instance.
     */
    public FilterContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initalized(context, attrs);
    }

    public void setOnFilterChange(OnFilterChange filterChange){
        this.mFilterChange = filterChange;
    }


    public FilterContentView(Context context) {
        this(context, null);
    }

    public FilterContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private FilterPopUpWindow mPop;
    private LabelPresenterImpl mLabelPresenter;

    public void setPopUpWindow(FilterPopUpWindow pop) {
        mPop = pop;
    }

    /**
     * Reads the spacing dimensions, prepares a split-line view and creates the presenter bound to
     * this view.
     */
    private void initalized(Context context, AttributeSet attrs) {
        paddingRect = new Rect();
        setClipChildren(true);
        setClipToPadding(true);
        final Resources resources = context.getResources();
        paddingTop = resources.getDimensionPixelSize(R.dimen.height_56px);
        lineSpace = resources.getDimensionPixelSize(R.dimen.height_36px);
        hSpace = resources.getDimensionPixelSize(R.dimen.width_28px);
        recycleLeftSpace = resources.getDimensionPixelSize(R.dimen.width_120px);
        titleLeftSpace = resources.getDimensionPixelSize(R.dimen.width_200px);
        splitLineLeftSpace = resources.getDimensionPixelSize(R.dimen.width_368px);
        // Each row is created and measured this wide, so a row starting at recycleLeftSpace ends
        // at the screen's right edge.
        recycleWidth = ScreenUtils.getScreenW() - recycleLeftSpace;
        Drawable popuFocus = ContextCompat.getDrawable(context, R.drawable.popu_focus);
        if (popuFocus != null) {
            popuFocus.getPadding(paddingRect);
        }

        splitLineView = new ImageView(context);
        splitLineView.setBackgroundResource(R.drawable.list_pop_line);

        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        splitLineView.setLayoutParams(params);

        setBackgroundColor(0xFF000000);

        mListHeight = resources.getDimensionPixelSize(R.dimen.height_110px);
        // The presenter is created once; attachView registers this LabelView with it.
        if (mLabelPresenter == null) {
            mLabelPresenter = new LabelPresenterImpl(context);
            mLabelPresenter.attachView(this);
        }
    }


    /**
     * Focuses the first row when the first child is a row; does nothing when there are no
     * children.
     */
    public void requestDefaultFocus() {
        int childCount = getChildCount();
        if (childCount > 0) {
            View childAt = getChildAt(0);
            if (childAt instanceof NewTvRecycleView) {
                ((NewTvRecycleView) childAt).requestDefaultFocus();
            }
        }
    }


    public void destroy() {
        mPop = null;
        mFilterChange = null;
    }

    private Map<String, String> mCondition = new HashMap<>();

    /**
     * Parses a JSON object mapping filter keys to "id|description" strings, stores the id part per
     * key and pushes it to the row tagged with that key. Empty input is ignored, and keys handled
     * before a JSONException stay stored.
     */
    public void updateCondition(String condition) {
        if (!TextUtils.isEmpty(condition)) {
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(condition);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = splitValue(json.getString(key));
                    mCondition.put(key, value);
                    // Rows carry their filter key as tag from buildFilterList; when no row exists
                    // yet only mCondition changes and the id is applied at the next build.
                    RecyclerView recycler = findViewWithTag(key);
                    if (recycler != null) {
                        FilterListAdapter adapter = (FilterListAdapter) recycler.getAdapter();
                        if (adapter != null) {
                            adapter.updateCondition(mCondition.get(key));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将之前传入的 服务端ID 形式为： 3 | 分类描述，转为 3
     *
     * @param str 传入的服务端ID
     * @return 截取到的 ID
     */
    private String splitValue(String str) {
        // For "3|desc" split gives ["3", "desc"] and "3" is returned; a string without a bar is
        // returned whole.
        String[] split = str.split("\\|");
        String value = null;
        if (split.length > 0) {
            value = split[0];
        }
        return value;
    }

    /**
     * The condition is stored before the rows are removed, so the rebuild that follows the
     * request's answer preselects from it.
     */
    public void changeCategoryId(String id, String popCondition) {
        mCategoryId = id;
        updateCondition(popCondition);
        removeAllViews();
        requestSecondData();
    }

    /**
     * Resets each row, empties and detaches its adapter, then clears listTags and removes all
     * children so both stay in step.
     */
    private void clearAllList() {
        synchronized (mCacheList) {
            int childCount = getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View childAt = getChildAt(i);
                    if (childAt instanceof NewTvRecycleView) {
                        ((NewTvRecycleView) childAt).reset();
                        FilterListAdapter adapter = (FilterListAdapter) ((NewTvRecycleView) childAt).getAdapter();
                        if (adapter != null) {
                            adapter.setData(null, "");
                            adapter.notifyDataSetChanged();
                        }
                        ((NewTvRecycleView) childAt).setNewTvAdapter(null);
                    }
                }
            }
        }
        listTags.clear();
        removeAllViews();
    }

    /**
     * Always clears the old rows first; with no category id or no items it returns without
     * touching canUse.
     */
    private void buildFilterList() {
        clearAllList();
        if (TextUtils.isEmpty(mCategoryId) || mFilterItems == null || mFilterItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < mFilterItems.size(); i++) {
            FilterItem item = mFilterItems.get(i);
            NewTvRecycleView recycle = getRecycleView(item);

            FilterListAdapter adapter = (FilterListAdapter) recycle.getAdapter();
            String checkId = "";
            // checkId stays empty when the condition has no entry for this key, and setData then
            // selects nothing.
            if (mCondition.containsKey(item.getFilterKey())) {
                checkId = mCondition.get(item.getFilterKey());
            }
            if (adapter != null) {
                adapter.setData(item.getFilterValue(), checkId);
            }

            // The plain tag lets updateCondition and requestNextFocus find the row by key with
            // findViewWithTag; the keyed tags below hold the key and row index for focus moves and
            // click reports.
            recycle.setTag(item.getFilterKey());

            String tag = item.getFilterKey();
            listTags.add(tag);
            // Any vertical margins are zeroed so rows stack only by their measured heights.
            ViewGroup.LayoutParams layoutParams = recycle.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) layoutParams;
                lp.topMargin = 0;
                lp.bottomMargin = 0;
            }

            recycle.setTag(R.id.tag_filter_title, tag);
            recycle.setTag(R.id.tag_filter_index, i);
            addView(recycle, layoutParams);
        }
        canUse = true;

    }


    /**
     * Creates a gray label with a fixed height and text size taken from dimensions.
     */
    private TextView generateTextView() {
        Context context = getContext();
        TextView textView = new TextView(context);
        int height = getResources().getDimensionPixelSize(R.dimen.height_50px);
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        textView.setLayoutParams(params);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_filter_list_text_66));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.height_36px));
        return textView;
    }

    private NewTvRecycleView getRecycleView(FilterItem item) {
        return generateRecycleView(item);
    }

    /**
     * Each row gets its own FilterListAdapter whose click handler captures both this row and its
     * FilterItem.
     */
    private NewTvRecycleView generateRecycleView(FilterItem filterItem) {
        NewTvRecycleView recycleView = new NewTvRecycleView(getContext());
        recycleView.setClipToPadding(true);
        recycleView.setClipChildren(true);
        recycleView.setAutoUpdateMargin(true);
        recycleView.setHasFixedSize(false);
        recycleView.setAlign(2);
        recycleView.setDirection(0, hSpace, lineSpace);
        recycleView.setLayoutParams(new ViewGroup.LayoutParams(recycleWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        AdapterListen<FilterValue> listen = new AdapterListen<FilterValue>() {

            @Override
            public void onItemClick(FilterValue carouseInfo, int position) {
                // Read from the tag at click time, as set in buildFilterList, so it equals the
                // row's position in mFilterItems.
                int tag = (int) recycleView.getTag(R.id.tag_filter_index);
                Log.d(TAG, "onItemClick: key =" + filterItem.getFilterKey() +" ,value = "+ carouseInfo.getTitle() + " position = " + tag);
                mLogMap.put(filterItem.getFilterKey(), carouseInfo.getTitle());
                Log.d(TAG, "onItemClick: map = "+ mLogMap.toString());
                // Runs after the map update, so the uploaded string already holds the new title.
                upLoadFilterTag();
                if (mFilterChange != null) {
                    mFilterChange.onChange(filterItem.getFilterKey(), carouseInfo.getKey(), carouseInfo.getTitle(), tag);
                }
            }

            @Override
            public void onFocusChange(View v, int position, boolean hasfocus, boolean lostFocus, FilterValue data, List<FilterValue> selectedList) {

            }
        };
        FilterListAdapter adapter = new FilterListAdapter(recycleView, listen, false);
        adapter.setAutoRequestFocus(false);
        recycleView.setNewTvAdapter(adapter);
        return recycleView;
    }


    @Override
    public void showSecondMenuData(ModelResult<List<FilterItem>> result) {
        isRequesting = false;
        if(result == null || !result.isOk()){
            canUse = false;
            return;
        }

        mFilterItems = result.getData();

        buildFilterList();
    }


    private void checkParamIsNull() {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
    }

    @Override
    public Map<String, String> getMap() {
        checkParamIsNull();
        return mParams;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (requestNextFocus(FOCUS_DOWN)) return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (requestNextFocus(FOCUS_UP)) return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Looks up the focused row's key in listTags, steps the index by one and focuses that row.
     * With keys [a, b, c] and focus on b, DOWN gives 2 and focuses c; DOWN from c gives 3, not
     * below the child count 3, so false is returned.
     */
    private boolean requestNextFocus(int direction) {
        View focusView = getFocusedChild();
        int childCount = getChildCount();
        // Also returns false when no child has focus.
        if (!(focusView instanceof RecyclerView)) {
            return false;
        }
        Object tag = focusView.getTag(R.id.tag_filter_title);
        int indexOfChild = listTags.indexOf((String) tag);
        if (direction == FOCUS_DOWN) {
            indexOfChild++;
        } else if (direction == FOCUS_UP) {
            indexOfChild--;
        }
        if (indexOfChild >= childCount || indexOfChild < 0) {
            return false;
        }
        if (childCount > indexOfChild && listTags.size() > indexOfChild) {
            View nextFocusView = findViewWithTag(listTags.get(indexOfChild));
            if (nextFocusView instanceof NewTvRecycleView) {
                ((NewTvRecycleView) nextFocusView).requestDefaultFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Starts at paddingTop and adds each row's measured height, then sizes the popup to the screen
     * width. For example paddingTop 50 and two rows of 100 give height 250, and the view and popup
     * get 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int height = paddingTop;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof RecyclerView) {
                measureChild(childAt, recycleWidth, mListHeight);
                height += childAt.getMeasuredHeight();
            }
        }
        setMeasuredDimension(widthMeasureSpec, paddingTop + height);
        if (mPop != null) {
            mPop.update(ScreenUtils.getScreenW(), paddingTop + height);
        }
    }

    /**
     * Stacks rows from paddingTop downward at x recycleLeftSpace, each as tall as measured and
     * reaching the measured width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int top = paddingTop;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof RecyclerView) {
                int bottom = top + childAt.getMeasuredHeight();
                childAt.layout(recycleLeftSpace, top, getMeasuredWidth(), bottom);
                top += childAt.getMeasuredHeight();
            }
        }
    }

    @Override
    public String getCategoryId() {
        return mCategoryId;
    }

    public int getContentHeight(){
        return getMeasuredHeight();
    }

    public void clearMap() {
        Log.d(TAG, "clearMap: ===================");
        mLogMap.clear();
    }

    /**
     * Unlike clearAllList, keeps the rows and their data, only resetting each row and redrawing
     * its adapter.
     */
    public void reset() {
        int count = getChildCount();
        if(count > 0){
            for (int i=0; i<count;i++) {
                View child = getChildAt(i);
                if(child instanceof NewTvRecycleView){
                    ((NewTvRecycleView) child).reset();
                    FilterListAdapter adapter = (FilterListAdapter) ((NewTvRecycleView) child).getAdapter();
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Joins the last clicked titles of six fixed keys with commas in a fixed order and sends them
     * with type code 14; a never-clicked key shows as "null", so only year clicked with title X
     * gives "null,null,X,null,null,null".
     */
    private void upLoadFilterTag() {
        int typeCode = 14;
        String value = mLogMap.get("videoType") + "," + mLogMap.get("videoClass") + "," + mLogMap.get("year")
                + "," + mLogMap.get("area") + "," + mLogMap.get("sortType") + "," + mLogMap.get("vipFlag");
        LogUpLoadInvoker.uploadLog(typeCode, value);
    }
}
