/*
 * Loads one nav's page from the CMS through PageContract.ContentPresenter and shows it in an
 * AiyaRecyclerView that is built in code and added to the recycle_container frame. The inflated
 * view is kept across view recreation, and isPrepared makes onViewCreated build the list and send
 * the request only the first time. The presenter then drives the views through startLoading,
 * loadingComplete, onPageResult and onError, which switch between the loading text, the empty text
 * and the list. A local position-change broadcast scrolls the list back to the top and switches
 * clipping on the containers. onDestroy unregisters the receiver and releases the list, presenter,
 * adapter and views.
 */
package tv.newtv.cboxtv.cms.mainPage.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.contract.PageContract;
import com.renrofen.libs.XBaseFragment;

import java.util.ArrayList;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.plugin.mainpage.R;

/**
 * One page of blocks of the home page: asks the CMS for the page of its nav id ("content_id") and
 * shows the blocks in an AiyaRecyclerView over UniversalAdapterV2. Blocks without a layout in the
 * app are dropped first; an empty page or an error shows the empty text.
 */
public class ContentFragment extends Fragment implements PageContract.ModelView, XBaseFragment {

    private static final String TAG = ContentFragment.class.getSimpleName();

    protected String contentId;
    protected AiyaRecyclerView mRecyclerView;
    protected PageContract.Presenter mPresenter;

    private View contentView;
    private TextView loadingView;
    private TextView mEmptyView;
    private UniversalAdapterV2 adapter;
    private ArrayList<Page> mPageList;
    private BroadcastReceiver mReceiver;
    /**
     * Set on the first onViewCreated and never cleared, so a second onViewCreated creates no
     * second list or presenter.
     */
    private boolean isPrepared = false;

    public static ContentFragment newInstance(Bundle paramBundle) {
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(paramBundle);
        return fragment;
    }

    /**
     * contentId is read as soon as the arguments are set; a null bundle leaves it unchanged.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            contentId = args.getString("content_id");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Position 0 (focus back on the menu) scrolls the list to the top and clips again.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && "com.renrofen.list.position.change".equals(intent.getAction())) {
                    // A broadcast without the extra reads as position 0 and is handled as a return
                    // to the top.
                    int position = intent.getIntExtra("position", 0);
                    if (position == 0 && mRecyclerView != null) {
                        mRecyclerView.scrollToPosition(0);
                    }
                    // Any position other than 0 turns clipping off, so children may draw outside
                    // the containers.
                    resetContainerProperty(position == 0);
                }
            }
        };
        LocalBroadcastManager.getInstance(MainPageApplication.getContext())
                .registerReceiver(mReceiver, new IntentFilter("com.renrofen.list.position.change"));
    }

    /**
     * true makes both containers clip their children and padding, and false lets children draw
     * past their bounds. Before onCreateView or after onDestroy, contentView is null and the call
     * does nothing.
     */
    private void resetContainerProperty(boolean isTop) {
        if (contentView == null) {
            return;
        }
        FrameLayout recyclerContainer = contentView.findViewById(R.id.recycle_container);
        FrameLayout contentContainer = contentView.findViewById(R.id.content_framelayout);
        if (recyclerContainer != null) {
            recyclerContainer.setClipChildren(isTop);
            recyclerContainer.setClipToPadding(isTop);
        }
        if (contentContainer != null) {
            contentContainer.setClipChildren(isTop);
            contentContainer.setClipToPadding(isTop);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation, so it is detached from its old parent first.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_content, container, false);
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isPrepared) {
            return;
        }
        isPrepared = true;
        mEmptyView = contentView.findViewById(R.id.id_empty_view);
        loadingView = contentView.findViewById(R.id.id_loading_view);
        FrameLayout recyclerContainer = contentView.findViewById(R.id.recycle_container);
        mRecyclerView = new AiyaRecyclerView(view.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list itself never clips, whatever resetContainerProperty sets on the containers
        // around it.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setClipChildren(false);
        recyclerContainer.addView(mRecyclerView, params);
        mRecyclerView.setMainPage(true);
        // The same contentId is later used as the adapter's picture tag and player uuid.
        mRecyclerView.setPageUUID(contentId);
        mRecyclerView.setCanReversMove(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAlign(AiyaRecyclerView.ALIGN_START);
        mRecyclerView.setItemAnimator(null);

        mPresenter = new PageContract.ContentPresenter(view.getContext(), this);
        // A missing or empty id sends no request and shows the empty text at once.
        if (TextUtils.isEmpty(contentId)) {
            onError(view.getContext(), "", "暂无数据内容。");
        } else {
            mPresenter.getPageContent(contentId);
        }
    }

    @Override
    public void onPageResult(@NonNull ModelResult<ArrayList<Page>> result) {
        // getData() may be null, and updateRecycleView handles null the same way as an empty list.
        updateRecycleView(result.getData());
    }

    private void updateRecycleView(ArrayList<Page> pages) {
        // A result that arrives before onViewCreated, or after onDestroy has cleared the views, is
        // ignored.
        if (contentView == null || mRecyclerView == null) {
            return;
        }
        // Filtering runs before the emptiness check, so a page whose blocks are all dropped also
        // shows the empty text.
        if (pages != null) {
            // blocks that no holder can show would get a null holder
            ModuleLayoutManager.getInstance().filterLayoutDatas(pages);
        }
        mPageList = pages;
        if (mPageList == null || mPageList.isEmpty()) {
            onError(getContext(), "", "数据为空");
            return;
        }
        setTipVisibility(View.GONE);
        // The first result creates the layout manager and the adapter; each later result reuses
        // that adapter and redraws every row.
        adapter = (UniversalAdapterV2) mRecyclerView.getAdapter();
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setSmoothScrollbarEnabled(true);
            mRecyclerView.setLayoutManager(layoutManager);
            adapter = new UniversalAdapterV2(getContext(), mPageList);
            // Tags picture loads and players with the page id, so they can be told apart from
            // those of other pages.
            adapter.setPicassoTag(contentId);
            adapter.setPlayerUUID(contentId);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.update(mPageList);
            adapter.notifyDataSetChanged();
        }
    }

    private void setTipVisibility(int visibility) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visibility);
        }
    }

    @Override
    public void startLoading() {
        // Hides an earlier error text so it does not show together with the loading text.
        setTipVisibility(View.GONE);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadingComplete() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The empty view shows the same fixed text for every error; code and message go to the log.
     */
    @Override
    public void onError(@Nullable Context context, @Nullable String code, @Nullable String desc) {
        Log.e(TAG, "error code=" + code + " desc=" + desc);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        setTipVisibility(View.VISIBLE);
        if (mEmptyView != null) {
            mEmptyView.setText("暂无数据内容");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed first, so no broadcast can reach resetContainerProperty while
        // the views are being released.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(MainPageApplication.getContext()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mRecyclerView != null) {
            // Detaches the adapter from the list before the adapter is destroyed below.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        mPageList = null;
        contentView = null;
    }

    @Override
    public String getContentUUID() {
        return contentId;
    }

    /**
     * The first cell of the first block (tag cell_NNN_1), once the list has laid out a child and
     * loading has ended; null before.
     */
    @Override
    public View getFirstFocusView() {
        // A null loadingView counts as finished loading, so only the list and the adapter have to
        // be ready.
        if (mRecyclerView == null || adapter == null || mRecyclerView.getChildAt(0) == null
                || (loadingView != null && loadingView.getVisibility() != View.GONE)) {
            return null;
        }
        String tag = adapter.getFirstViewId();
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return mRecyclerView.findViewWithTag(tag);
    }

    /**
     * BACK is always taken here; a list scrolled down goes back to the top.
     */
    @Override
    public boolean onBackPressed() {
        // canScrollVertically(-1) is true only when the list is not already at the top, so at the
        // top BACK is taken without scrolling.
        if (mRecyclerView != null && mRecyclerView.canScrollVertically(-1)) {
            mRecyclerView.smoothScrollToPosition(0);
        }
        return true;
    }

    @Override
    public boolean isNoTopView() {
        // Returns false until the list exists.
        return mRecyclerView != null && mRecyclerView.isNoUpView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Takes no keys here and leaves every key to the default handling.
        return false;
    }
}
