/*
 * Drives a remote-controlled filter screen made of a top category list, a second-level child list,
 * a result grid, an optional banner above the results and a pop-up filter panel. A JSON string
 * from the launching intent, under "default_uuid", picks the starting first- and second-level
 * categories and may carry extra search conditions. Clicking a top item fills the child list and
 * queries results. Clicking a child item queries again by id or by search condition and updates
 * the panel and the "已选：" label. Banner data arrives asynchronously from a presenter and shows
 * only for the current top category while the first child item is chosen, and dispatchKeyEvent
 * moves focus between these regions by hand.
 */
package com.renrofen.plugin.filter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.TencentLog;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.filter.bean.BannerInfo;
import com.renrofen.plugin.filter.bean.FocusBean;
import com.renrofen.plugin.filter.bean.TreeNode;
import com.renrofen.plugin.filter.presenter.BannerPresenterImp;
import com.renrofen.plugin.filter.presenter.IBannerPresenter;
import com.renrofen.plugin.filter.utils.SensorsFilterUtils;
import com.renrofen.plugin.filter.v3.IFilterWindow;
import com.renrofen.plugin.filter.v3.filter.FilterContentView;
import com.renrofen.plugin.filter.v3.filter.FilterFragment;
import com.renrofen.plugin.filter.v3.filter.FilterListAdapter;
import com.renrofen.plugin.filter.v3.view.FilterTopView;
import com.renrofen.plugin.filter.v3.view.ResultListView;
import com.renrofen.plugin.filter.v3.view.RightMenuListView;
import com.renrofen.plugin.filter.v3.view.SlidMenu;
import com.renrofen.plugin.filter.v3.view.TopMenuList;
import com.renrofen.plugin.filter.view.IBannerView;
import com.renrofen.plugin.filter.views.BannerView;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FilterActivity extends XBaseActivity implements FilterContentView.OnFilterChange,
        ResultListView.OnFilterResultListener, IBannerView {

    public NBSTraceUnit _nbs_trace;

    private final String TAG = FilterActivity.class.getSimpleName();

    private SlidMenu mSlidMenu;
    private FilterTopView mFilterTopView;
    private TopMenuList topMenuList;
    private RightMenuListView childMenu;
    private View focusView;
    private TextView focusTextView;
    private ResultListView mResultListView;
    private IFilterWindow mFilterPopUp; //筛选面板 popup
    private TextView mChooseFilter; //已选:xxxxx
    private FrameLayout mBannerContainer;
    private RelativeLayout mRightResultContainer;
    private BannerView mBannerView;

    /**
     * Top-level node from the last top-menu click. It is passed with childItem to the analytics
     * call when a result is clicked, so each stays null until its menu listener has run.
     */
    private TreeNode mItem;
    private TreeNode childItem;

    private IBannerPresenter bannerPresenter;

    private View parent;
    private View lastFocusView;

    /**
     * Key the result list expects in place of the panel's "classTypes" key; see onChange.
     */
    private final String VIDEO_CLASS = "videoClass";

    /**
     * Category type of the last clicked item. Nodes of type "4" are queried by their search
     * condition and other nodes by their id.
     */
    private String currentCateType;

    /**
     * Category ids read from the intent JSON. Each top click overwrites mCateLv1, and
     * setBannerData matches banner entries against it.
     */
    private String mCateLv1;
    private String mCateLv2;
    /**
     * Id last used for an id-based query. While it is empty, the top listener's "0" branch honours
     * mCateLv2 from the intent.
     */
    private String mSecondId;
    /**
     * Search condition for the next child-item query. It holds the merged intent condition once
     * and is cleared after the panel has been updated with it.
     */
    private String mSearchCondition;
    /**
     * Raw intent JSON. It is parsed into a FocusBean, scanned by checkParams and merged into the
     * first filter-menu query.
     */
    private String params;

    /**
     * Cleared by the first child click made while mCateLv2 is set, so the intent's conditions
     * reach only one query.
     */
    private boolean isFirst = true;
    private boolean isOnlyCateLv; // 一进入筛选页只有cateLv1,cateLv2数据，没有其他数据，或其他数据没有value
    private boolean isTabChanged = false; //切换了一级tab
    /**
     * Whether the banner list has an entry for the current top category. The child listener shows
     * the banner only when this is true and position 0 is clicked.
     */
    private boolean isShowBanner;

    @Override
    protected String[] getNeedPlugins() {
        return new String[0];
    }

    @Override
    protected boolean needRememberValue() {
        return false;
    }

    /**
     * Only wraps super.onCreate in trace calls; views and listeners are set up in
     * onCreateComplete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Handles only key-down presses, moving focus between the top view, banner, top menu, child
     * menu and result list. Returning true stops the press, and with it the framework's own focus
     * search. Any press not consumed here goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MENU: //菜单键
                        if (mFilterPopUp != null && mFilterPopUp.isShowing()) { //筛选面板已打开
                            dismissPopWindow();
                        } else {   //设置二级列表可获的焦点，一级列表置灰
                            // The panel opens only when the top menu does not hold focus. The
                            // child menu takes focus and its list state is set first, so
                            // dismissPopWindow has a view to return to.
                            if (!topMenuList.hasFocus()) {
                                childMenu.setFocus();
                                childMenu.setListState(true);
                                if (mFilterPopUp != null) {
                                    mFilterPopUp.show(this);
                                }
                            }
                        }
                        // 菜单键继续按下键处理焦点
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // From the top view, down tries a visible banner first, then the result
                        // list, then the child menu. The press is consumed even when none of them
                        // takes focus.
                        if (mFilterTopView != null && mFilterTopView.hasFocus()) { //顶部view有焦点
                            if (mBannerContainer != null && mBannerContainer.getVisibility() == View.VISIBLE) { //有背景图
                                mBannerContainer.requestFocus();
                                return true;
                            }

                            if (mResultListView != null && mResultListView.canRequestFocus()) { //右边有焦点
                                if (mResultListView.requestDefaultFocus()) {
                                    return true;
                                }
                            }
                            if (childMenu != null && childMenu.canRequestFocus()) { //右边第二排焦点
                                if (childMenu.requestDefaultFocus()) {
                                    return true;
                                }
                            }
                            return true;
                        } else if (mBannerContainer != null && mBannerContainer.hasFocus() && mBannerContainer.getVisibility() == View.VISIBLE) {
                            // From the banner, down is sent to the result list's default focus and
                            // consumed.
                            mResultListView.requestDefaultFocus();
                            return true;
                        }

                        break;

                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // Enter on the banner is forwarded to the banner view. If that view does
                        // not handle it, the press continues to the default handling.
                        if (mBannerContainer != null && mBannerContainer.hasFocus()) {
                            if (mBannerView.dispatchKeyEvent(event)) {
                                return true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:  //关闭筛选面板
                        if (mFilterPopUp != null && mFilterPopUp.isShowing()) {
                            dismissPopWindow();
                            return true;
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up leaves the result list only when the list has no focus target above.
                        // A visible, unfocused banner takes focus first, otherwise the top view
                        // does.
                        if (mResultListView != null && mResultListView.hasFocus()) {
                            boolean nextFocus = mResultListView.hasNextFocus(View.FOCUS_UP);
                            if (!nextFocus && mBannerContainer != null && !mBannerContainer.hasFocus() && mBannerContainer.getVisibility() == View.VISIBLE) {
                                mBannerContainer.requestFocus();
                                return true;
                            }

                            if (!nextFocus && mFilterTopView != null && !mFilterTopView.hasFocus()) {
                                mFilterTopView.requestFocus();
                                return true;
                            }

                        } else if (childMenu != null && childMenu.hasFocus()) {
                            // The child and top menus hand focus to the top view once nothing lies
                            // above within them.
                            boolean nextFocus = childMenu.hasNextFocus(View.FOCUS_UP);
                            if(!nextFocus&& mFilterTopView!=null&&!mFilterTopView.hasFocus()){
                                mFilterTopView.requestFocus();
                                return true;
                            }
                        } else if (topMenuList != null && topMenuList.hasFocus()) {
                            boolean nextFocus = topMenuList.hasNextFocus(View.FOCUS_UP);
                            if (!nextFocus && mFilterTopView != null && !mFilterTopView.hasFocus()) {
                                mFilterTopView.requestFocus();
                                return true;
                            }

                        }

                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (topMenuList != null && topMenuList.hasFocus()) { //一级目录有焦点，右键进入二级目录
                            childMenu.requestDefaultFocus();
                            return true;
                        } else if (childMenu != null && childMenu.hasFocus()) {
                            if (mBannerContainer != null && mBannerContainer.getVisibility() == View.VISIBLE) {
                                mBannerContainer.requestFocus();
                            } else {
                                mResultListView.requestDefaultFocus();
                            }
                            return true;
                        } else if (mBannerContainer != null && mBannerContainer.hasFocus()) {
                            mBannerView.dispatchKeyEvent(event);
                            return true;
                        }

                        break;

                    case KeyEvent.KEYCODE_DPAD_LEFT: //左键
                        // Left is handled only while the top menu reports getMIsUpdate() as true.
                        // Otherwise every left key-down is swallowed and focus stays where it is.
                        if (topMenuList.getMIsUpdate()) {
                            if (childMenu != null && childMenu.hasFocus()) {
                                topMenuList.requestDefaultFocus();
                                return true;
                            } else if (mResultListView != null && mResultListView.hasFocus()) {
                                // FocusFinder searches inside the result list. A null result means
                                // the focused cell is at its left edge, so focus moves to the
                                // child menu. Otherwise the press reaches the default handling.
                                View nextFocus = FocusFinder.getInstance().findNextFocus(mResultListView, mResultListView.findFocus(), View.FOCUS_LEFT);
                                if (nextFocus == null && childMenu != null) {
                                    childMenu.requestDefaultFocus();
                                    return true;
                                }
                            }
                            // From the banner, left returns focus to the child menu.
                            if (mBannerContainer != null && mBannerContainer.hasFocus()) {
                                if (childMenu != null) {
                                    childMenu.requestDefaultFocus();
                                }
                                return true;
                            }
                        } else {
                            return true;
                        }
                        break;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    private void dismissPopWindow() {
        // After a filter change (isTabChanged), focus goes to the filter button. Otherwise the
        // child menu's last focused view is restored, and the list state set when the menu key
        // opened the panel is reverted, except when that view is an ImageView. Focus moves before
        // the panel is hidden: a hidden panel's focus would go to the first focusable view, the
        // top menu, whose focus switches the category.
        if (isTabChanged) {
            if (childMenu != null) {
                childMenu.requestFilterBtnFocus();
            }
        } else {
            lastFocusView = childMenu.getLastFocusView();
            if (lastFocusView != null) {
                lastFocusView.requestFocus();
                if (!(lastFocusView instanceof ImageView)) {
                    childMenu.setListState(false);
                }
            }
        }
        if (mFilterPopUp != null) {
            mFilterPopUp.dismiss();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        LoggerMap.get().put("playSource", "筛选");
        // Stores the play source in the shared logger map, then reports this screen to the logger
        // with an empty JSON object.
        JSONObject jsonObject = new JSONObject();
        LoggerManager.get().filter(jsonObject);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_filter);

        ViewGroup decorView = findViewById(android.R.id.content);
        // The first child of the content frame is the root of the inflated layout.
        parent = decorView.getChildAt(0);

        mSlidMenu = findViewById(R.id.slidmenu);
        mFilterTopView = findViewById(R.id.filter_top_view);
        topMenuList = findViewById(R.id.top_menu_list);
        focusTextView = findViewById(R.id.focus_textView);
        mResultListView = findViewById(R.id.result_list);
        mChooseFilter = findViewById(R.id.tv_choose_filter);
        mBannerContainer = findViewById(R.id.fl_banner_container);
        mRightResultContainer = findViewById(R.id.rl_right_container);

        // initLoadingView must run after mRightResultContainer is looked up, because it adds the
        // spinner there. initBannerData only starts the request, and the result comes back through
        // onBannerResult.
        initLoadingView();
        initBannerData();

        // 点击筛选结果列表回调
        mResultListView.setOnFilterResultListener(this);
        // The panel is built with the application context. This activity receives its onChange and
        // isCanUse callbacks.
        mFilterPopUp = new FilterFragment(getApplicationContext());
        mFilterPopUp.setListener(this);

        params = getIntent().getStringExtra("default_uuid");

        childMenu = findViewById(R.id.child_menu_list);

        // Example intent value {"cateLv1":"a","cateLv2":"b"} gives mCateLv1 "a", mCateLv2 "b" and
        // isOnlyCateLv true. A missing value leaves bean null, and both menus then get an empty
        // focus id.
        FocusBean bean = null;
        if (!TextUtils.isEmpty(params)) {
            Log.e(TAG, "onCreateComplete: params = " + params);
            bean = GsonUtil.fromjson(params, FocusBean.class);
            if (bean != null) {
                mCateLv1 = bean.getCateLv1();
                mCateLv2 = bean.getCateLv2();
                isOnlyCateLv = checkParams(params, bean);
                Log.e(TAG, "onCreateComplete: isOnlyCateLv = " + isOnlyCateLv);
            }
        }

        topMenuList.setFocusId(bean != null ? bean.getCateLv1() : "");
        // Runs for each top-category selection. It resets banner and panel state, picks which
        // child to focus, queries the result list, then fills the child menu and reapplies banner
        // data for the new category.
        topMenuList.setMenuListener(new MenuListener<TreeNode>() {
            @Override
            public void onItemClick(TreeNode o, int position) {
                Log.d(TAG, "onItemClick: " + o.toString());
                mCateLv1 = o.getId();

                // Dropping the banner view lets setBannerData build a new one for the new category
                // at the end of this method.
                removeBannerView();

                if (mFilterPopUp != null) {
                    mFilterPopUp.clearMap();
                }

                mItem = o;
                TencentLog.get().listLoadFinished("list", o.getTitle(), o.getTitle());
                // A new category clears the filter-changed flag, so dismissPopWindow restores the
                // child menu's last focus instead of focusing the filter button.
                isTabChanged = false;
                List<TreeNode> child = o.getChild();
                // A node without a child list only triggers the banner update below.
                if (child != null) {
                    currentCateType = o.getCateType();
                    TreeNode focusTreeNode = null;
                    // 是否有二级分类
                    boolean hasChild = true;

                    // Type "4" prefers the child whose id equals the intent's cateLv2, but only
                    // while no search condition is held. With no match or no intent value, the
                    // first child is used. Example: mCateLv2 "b" with child ids [a, b, c] gives
                    // childPosition 1.
                    if (TextUtils.equals("4", currentCateType)) {
                        if (child.size() > 0) {
                            if (!TextUtils.isEmpty(mCateLv2) && TextUtils.isEmpty(mSearchCondition)) {
                                for (int i = 0; i < child.size(); i++) {
                                    if (TextUtils.equals(mCateLv2, child.get(i).getId())) {
                                        focusTreeNode = child.get(i);
                                        childPosition = i;
                                        break;
                                    }
                                }
                                if (focusTreeNode == null) {
                                    focusTreeNode = child.get(0);
                                    childPosition = 0;
                                }
                            } else {
                                focusTreeNode = child.get(0);
                                childPosition = 0;
                            }
                        } else {
                            // With no children the top node itself is queried, and childPosition
                            // keeps its previous value.
                            focusTreeNode = o;
                            hasChild = false;
                        }

                        // Search-condition categories send no first-level id to the result list.
                        mResultListView.setFirstCategoryId("");
                        setChooseFilterVisible(View.GONE);

                        if (!hasChild) {
                            mSearchCondition = focusTreeNode.getSearchCondition();
                            mResultListView.setCategoryId("", focusTreeNode.getSearchCondition());
                        } else {
                            // When the child menu already has focus, the query is left to the
                            // child listener, unless isOnlyCateLv forces it here.
                            boolean hasFocus = childMenu.hasFocus();
                            if (!hasFocus || isOnlyCateLv) {
                                if (TextUtils.equals("4", focusTreeNode.getCateType())) {
                                    mSearchCondition = focusTreeNode.getSearchCondition();
                                    mResultListView.setCategoryId("", focusTreeNode.getSearchCondition());
                                } else {
                                    mSecondId = focusTreeNode.getId();
                                    mResultListView.setCategoryId(focusTreeNode.getId(), "");
                                }
                            }
                        }

                    } else if (TextUtils.equals("0", currentCateType)) {
                        // Type "0" makes the same child choice, but the guard is an empty
                        // mSecondId instead of an empty mSearchCondition.
                        if (child.size() > 0) {
                            if (!TextUtils.isEmpty(mCateLv2) && TextUtils.isEmpty(mSecondId)) {
                                for (int i = 0; i < child.size(); i++) {
                                    if (TextUtils.equals(mCateLv2, child.get(i).getId())) {
                                        focusTreeNode = child.get(i);
                                        childPosition = i;
                                        break;
                                    }
                                }
                                if (focusTreeNode == null) {
                                    focusTreeNode = child.get(0);
                                    childPosition = 0;
                                }
                            } else {
                                focusTreeNode = child.get(0);
                                childPosition = 0;
                            }
                        } else {
                            focusTreeNode = o;
                            hasChild = false;
                        }

                        // 设置筛选项innerCategoryId
                        mResultListView.setFirstCategoryId(o.getId());
                        setChooseFilterVisible(View.GONE);

                        // Without children, the top node's id is the query. With children, the
                        // chosen child's type decides between a condition query and an id query.
                        if (!hasChild) {
                            mSecondId = focusTreeNode.getId();
                            mResultListView.setCategoryId(mSecondId, "");
                        } else {
                            if (TextUtils.equals("4", focusTreeNode.getCateType())) {
                                mSearchCondition = focusTreeNode.getSearchCondition();
                                mResultListView.setCategoryId("", focusTreeNode.getSearchCondition());
                            } else {
                                mSecondId = focusTreeNode.getId();
                                mResultListView.setCategoryId(focusTreeNode.getId(), "");
                            }
                        }
                    }

                    // 设置二级列表数据
                    childMenu.setData(o, o.getTitle());
                    // The panel gets the top id together with mSearchCondition, which may still be
                    // empty or may hold a value set above.
                    if (mFilterPopUp != null) {
                        mFilterPopUp.setCategoryId(o.getId(), mSearchCondition);
                    }
                }

                // Reapplied after mCateLv1 changed so the banner follows the new category.
                // bannerInfo is null until onBannerResult has run.
                if (bannerInfo != null) {
                    setBannerData(bannerInfo);
                }

            }
        });

        // 筛选框焦点变化
        childMenu.setFilterCallback(new RightMenuListView.OnFilterCallback() {
            @Override
            public void onFilterFocusChange(boolean hasFocus, String type) {
                // 播控切换一级频道时，重置筛选面板
                if (!hasFocus && TextUtils.equals("0", type)) {
                    // isTabChanged is set only by onChange, so the conditions and child position
                    // are reset only after the panel changed a filter.
                    if (isTabChanged) {
                        mResultListView.resetSearchCondition();
                        childMenu.setFirstPosition();
                    }
                }
            }

            @Override
            public void onFilterClick() {
                focusView = getWindow().getDecorView().findFocus();
                if (mFilterPopUp != null) {
                    mFilterPopUp.show(FilterActivity.this);
                }
            }
        });

        childMenu.setMenuListener(new MenuListener<TreeNode>() {
            @Override
            public void onItemClick(TreeNode o, int position) {
                // childPosition must be set before setBannerData, which builds the banner view
                // only when it is 0.
                childPosition = position;
                if (mFilterPopUp != null) {
                    mFilterPopUp.reset();
                }
                // Position 0 of a category that has banner data shows the banner; any other
                // position hides it.
                if(position==0 && isShowBanner){
                    if (bannerInfo != null) {
                        setBannerData(bannerInfo);
                    }
                    setBannerVisibleOrGone(View.VISIBLE);
                }else{
                    setBannerVisibleOrGone(View.GONE);
                }

                setChooseFilterVisible(View.GONE);

                Log.d(TAG, "onItemClick: current childMenu position == " + position);
                childItem = o;
                TencentLog.get().listLoadFinished("list", o.getTitle(), o.getTitle());
                isTabChanged = false;

                currentCateType = o.getCateType();
                // 是否是筛选菜单, 1.筛选菜单时，不需要设置InnerCategoryId,只设置searchCondition
                if (TextUtils.equals("4", o.getCateType())) {
                    // The first "4" click after an intent with cateLv2 merges the intent JSON with
                    // the item's own condition, and the item's keys win. With isOnlyCateLv, the
                    // value the top listener stored is used unchanged. Example: intent
                    // {"cateLv2":"b","area":"x"} and item {"area":"y"} give cateLv2 b and area y.
                    if (isFirst && !TextUtils.isEmpty(mCateLv2)) {
                        try {
                            Log.e(TAG, "onItemClick: mSearchCondition = " + mSearchCondition);
                            Log.e(TAG, "onItemClick: params = " + params);
                            if (!isOnlyCateLv) {
                                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(params);
                                JSONObject itemObj = NBSJSONObjectInstrumentation.init(o.getSearchCondition());
                                Log.e(TAG, "onItemClick: itemSearchCondition = " + itemObj.toString());
                                mSearchCondition = mergeJSONObj(jsonObject, itemObj);
                            }

                        } catch (Exception e) {
                            LogUtils.e(TAG, e.getMessage());
                            e.printStackTrace();
                        }
                        Log.e(TAG, "mSearchCondition: " + mSearchCondition);
                        mResultListView.setCategoryId("", mSearchCondition);
                        isFirst = false;
                    } else {
                        mResultListView.setCategoryId("", o.getSearchCondition());
                    }

                    // The intent-only flag is spent after the first filter-menu click, so the top
                    // listener stops forcing queries while the child menu has focus.
                    isOnlyCateLv = false;

                } else {
                    // 是电影等具体类型菜单，设置InnerCategoryId, searchCondition为空
                    if (isFirst && !TextUtils.isEmpty(mCateLv2)) {
                        mResultListView.setCategoryId(mSecondId, "");
                        isFirst = false;
                    } else {
                        mResultListView.setCategoryId(o.getId(), "");
                    }
                }

                // Clears FilterListAdapter's static text before the panel is updated, so the label
                // below reads only what follows this reset.
                FilterListAdapter.resetBuilder();

                // 更新筛选面板，若searchCondition不为空，则更新面板的搜索条件。
                if (!TextUtils.isEmpty(mSearchCondition)) {
                    if (mFilterPopUp != null) {
                        mFilterPopUp.updateCondition(mSearchCondition);
                    }
                    // The label text is read 50 ms later on the main looper and shown only if it
                    // is non-empty at that point.
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String stringBuilder = FilterListAdapter.getStringBuilder();
                            if (!TextUtils.isEmpty(stringBuilder)) {
                                setChooseFilterVisible(View.VISIBLE);
                                mChooseFilter.setText("已选：");
                                mChooseFilter.append(stringBuilder);
                            }
                        }
                    }, 50);
                    // Cleared so the merged condition is applied once; later clicks use each
                    // item's own condition.
                    mSearchCondition = "";
                } else {
                    if (mFilterPopUp != null) {
                        // Without a held condition, the panel takes the clicked item's own
                        // condition.
                        mFilterPopUp.updateCondition(o.getSearchCondition());
                    }
                }
            }
        });

        childMenu.setFocusId(bean != null ? bean.getCateLv2() : "");

    }

    /**
     * Copies every key of the second object into the first as a string, overwriting equal keys,
     * and returns the first as JSON text. A null first object is replaced by the second. Example:
     * {"a":"1","b":"2"} merged with {"b":"3"} gives a 1 and b 3.
     */
    private String mergeJSONObj(JSONObject jsonObject1, JSONObject jsonObject2) throws JSONException {

        if (jsonObject1 == null) {
            jsonObject1 = jsonObject2;
        } else {
            if (jsonObject2 != null) {
                Iterator<String> iterator2 = jsonObject2.keys();
                String k;
                String v;
                while (iterator2.hasNext()) {
                    k = iterator2.next();
                    v = jsonObject2.getString(k);
                    jsonObject1.put(k, v);
                }
            }
        }

        return jsonObject1 instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject1) : jsonObject1.toString();
    }

    /**
     * Keys of the intent JSON in the order checkParams read them; getFilterKeyString joins them.
     */
    private List<String> filterListMaps = new ArrayList<>();

    /**
     * Returns true only when the intent JSON has exactly two keys, cateLv1 then cateLv2, in
     * iteration order. Every non-empty key is appended to filterListMaps along the way. Example:
     * {"cateLv1":"a","cateLv2":"b"} gives true; adding "area" makes three keys and gives false.
     * Invalid JSON is logged and gives false.
     */
    private boolean checkParams(String params, FocusBean bean) {

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(params);
            Iterator<String> keys = jsonObject.keys();
            String key;
            String value;
            String text;
            while (keys.hasNext()) {
                key = keys.next();
                value = jsonObject.getString(key);
                text = splitValue(value);
                if (!TextUtils.isEmpty(key)) {
                    filterListMaps.add(key);
                }
                Log.e(TAG, "Text: key =" + key + " ,value = " + text);
            }
            if (filterListMaps.size() <= 0) {
                return false;
            }

            boolean hasCate1Condition = false;
            boolean hasCate2Condition = false;
            if (filterListMaps != null && filterListMaps.size() >= 2) {
                hasCate1Condition = TextUtils.equals(filterListMaps.get(0), "cateLv1"); //是否有 一级分类的筛选项
                hasCate2Condition = TextUtils.equals(filterListMaps.get(1), "cateLv2"); // 是否有 二级分类筛选项
            }

            if (filterListMaps != null && filterListMaps.size() == 2 && hasCate1Condition && hasCate2Condition) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Joins the collected intent keys with "·". For example, [cateLv1, cateLv2] gives
     * "cateLv1·cateLv2", and an empty list gives an empty string.
     */
    public String getFilterKeyString() {
        if (filterListMaps != null && filterListMaps.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String text : filterListMaps) {
                if (builder.length() > 0) {
                    builder.append("·");
                }
                builder.append(text);
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Returns the part before the first "|", so "a|b" gives "a". A value of only "|" splits into
     * no parts, because trailing empty strings are dropped, and gives null.
     */
    private String splitValue(String value) {
        String[] keyStr = value.split("\\|");
        if (keyStr.length > 0) {
            return keyStr[0];
        }
        return null;
    }


    private void setBannerVisibleOrGone(int visibility) {
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(visibility);
        }
    }

    /**
     * destory runs before the reference is dropped. setBannerData creates a new view only while
     * mBannerView is null.
     */
    private void removeBannerView() {
        if (mBannerView != null) {
            mBannerView.destory();
            mBannerView = null;
        }
    }


    /**
     * Releases the panel, presenter and banner view, then clears the image loader's memory cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFilterPopUp != null) {
            mFilterPopUp.destroy();
        }
        mFilterPopUp = null;

        if (bannerPresenter != null) {
            bannerPresenter.destroy();
            bannerPresenter = null;
        }

        removeBannerView();
        //清除图片内存缓存
        ImageLoader.clearMemory(this);

    }

    /**
     * Called by the filter panel for each changed filter. Setting isTabChanged makes
     * dismissPopWindow focus the filter button and lets the child menu's focus callback reset
     * conditions later. The banner is hidden while filters apply.
     */
    @Override
    public void onChange(final String key, final String value, final String title, final int index) {
        Log.d("FilterData", "onChange: key = " + key + " value = " + value + " title = " + title + " index = " + index);

        setBannerVisibleOrGone(View.GONE);
        isTabChanged = true;
        if (mResultListView != null) {
            String tmpKey = key;
            if ("classTypes".equals(key)) {
                tmpKey = VIDEO_CLASS;
            }
            mResultListView.updateCondition(tmpKey, value, title);
            // The label shows the result list's own filter text after the update; an empty text
            // hides it.
            boolean isEmpty = TextUtils.isEmpty(mResultListView.getFilterKeyString());
            if (isEmpty) {
                setChooseFilterVisible(View.GONE);
            } else {
                setChooseFilterVisible(View.VISIBLE);
                mChooseFilter.setText("已选：");
                mChooseFilter.append(mResultListView.getFilterKeyString());
            }
        }
    }

    @Override
    public void isCanUse(boolean isCanUse) {
        Log.e(TAG, "isCanUse: " + isCanUse);
        // When the panel reports it cannot be used, it is closed through dismissPopWindow so focus
        // is restored before it hides.
        if (!isCanUse) {
            dismissPopWindow();
        }
    }

    private void setChooseFilterVisible(int visibility) {
        if (mChooseFilter != null) {
            mChooseFilter.setVisibility(visibility);
        }
    }

    @Override
    public void onFilterResultClick(SubContent content) {
        // Either item may be null if its menu listener has not run yet.
        SensorsFilterUtils.filterResult(content, mItem, childItem);
        SensorsFilterUtils.addSensorsCommon();
    }

    /**
     * Last banner list from the presenter. It is null before any result and kept so category and
     * child clicks can reapply it.
     */
    private List<BannerInfo.DataBean> bannerInfo;
    private List<Integer> mBannerData = new ArrayList<>();

    /**
     * Index of the chosen child item, -1 until one is chosen. The banner is built and shown only
     * while it is 0.
     */
    private int childPosition = -1;

    /**
     * 获取顶部背景图
     */
    private void initBannerData() {
        // Without a configured listBanner URL no request is sent, so bannerInfo stays null and
        // setBannerData is never called.
        String bannerUrl = BootGuide.getBaseUrl("listBanner");
        Log.d(TAG, "initBannerData: result =  " + bannerUrl);
        if (bannerPresenter == null) {
            bannerPresenter = new BannerPresenterImp(this);
        }
        if (!TextUtils.isEmpty(bannerUrl)) {
            bannerPresenter.requestBannerData(bannerUrl);
        }
    }

    @Override
    public void onBannerResult(List<BannerInfo.DataBean> info) {
        bannerInfo = info;
        if (info != null && info.size() > 0) {
            LogUtils.d(TAG, "onBannerResult: info =  " + info.toString());
            setBannerData(info);
        } else {
            setBannerVisibleOrGone(View.GONE);
        }
    }

    /**
     * Scans for the first entry whose category id equals mCateLv1. Each non-matching entry before
     * it hides the container and clears isShowBanner, and the match sets the flag and stops the
     * scan. Example: entries [a, b] with mCateLv1 "b" hide on a, then match b. With no match the
     * container ends hidden.
     */
    public void setBannerData(List<BannerInfo.DataBean> info) {
        for (BannerInfo.DataBean data : info) {
            LogUtils.d(TAG, "onBannerResult: " + data.getCategoryID() + " , mCateLv1 = " + mCateLv1);
            if(!TextUtils.equals(data.getCategoryID(), mCateLv1)){
                isShowBanner = false;
                setBannerVisibleOrGone(View.GONE);
                continue;
            }else{
                isShowBanner = true;
            }

            // The container is shown only for child position 0, and a banner view is built and
            // started there only if none exists yet; an existing view is kept as is.
            if(childPosition==0){
                setBannerVisibleOrGone(View.VISIBLE);
                List programs;
                if(mBannerView==null){
                    programs = data.getPrograms();
                    Log.d(TAG, "setBannerData: "+programs.toString());
                    mBannerView = new BannerView(this,mBannerContainer,programs);
                    mBannerView.startAuto();
                }
            }

            break;
        }
    }

    private ProgressBar mLoadingProgress;

    /**
     * Adds a square spinner, sized from width_118px, centred in the right result container. It is
     * toggled through onLoadingViewVisibleOrGone.
     */
    private void initLoadingView() {
        mLoadingProgress = new ProgressBar(this);
        mLoadingProgress.setBackgroundResource(R.drawable.loading_background);
        mLoadingProgress.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.filter_progress_drawable));
        int size = getResources().getDimensionPixelSize(R.dimen.width_118px);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mLoadingProgress.setLayoutParams(params);
        mRightResultContainer.addView(mLoadingProgress, params);
    }

    @Override
    public void onLoadingViewVisibleOrGone(int visibleOrGoneFlag) {
        // Relies on initLoadingView having already run in onCreateComplete.
        mLoadingProgress.setVisibility(visibleOrGoneFlag);
    }
}
