/*
 * Drives paged keyword search for one result tab. setKey starts a fresh query, the scroll listener
 * added by setRecycleView asks for further pages, and the callbacks this fragment receives as the
 * presenter's LoadingView update the loading flag, the counts and the subclass. Page numbers live
 * in the subclass through getPageString, increasePage and resetPage, while this class keeps
 * requestId, loadedCount and total to decide which answers count and when paging stops. The
 * presenter is made in onCreate, so no request goes out before it, nor after onDestroyPresenter.
 */
package com.renrofen.cboxtv.plugin.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter;
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView;
import com.renrofen.cboxtv.plugin.search.listener.SearchResultDataInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.NewSearchContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the search result pages. It runs the search of its key through NewSearchPresenter
 * (keyword, page, size and, for a videoType tab, videoType = getType()), pages on when the list
 * is scrolled to its end, and shows the loading view while a request runs.
 * Status 0 is a videoType tab; any other status searches all types.
 */
public abstract class AbstractBaseFragment extends Fragment implements NewSearchContent.LoadingView,
        SearchResultAdapter.SearchHolderAction {

    public boolean isFirstClick = true;
    public long clickTime;
    /**
     * Time in milliseconds of the latest onLoading call.
     */
    public long loadingTime;

    private NewSearchContent.Presenter mPresenter;
    private SearchRecyclerView searchRecyclerView;
    private SearchResultDataInfo dataInfo;
    private ViewGroup mLoadingLayout;
    private View mLoadingImg;

    private String mKey;
    private String mRequestType;
    /**
     * Starts at -1 while mCurrentStatus starts at 0, so the first setKey never matches the last
     * request and always runs, even with a null key and type.
     */
    private int mRequestStatus = -1;
    private int mCurrentStatus = 0;
    private int mCurrentPos = -1;
    private boolean loading = false;
    /**
     * Id of the latest search; searchResult drops any answer carrying another id, so a slow answer
     * to an older key cannot overwrite newer results.
     */
    private long requestId = -1;
    private int loadedCount = 0;
    /**
     * Null until an answer arrives; while it is null the scroll listener asks for no further page.
     */
    private Integer total;

    public abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract String getType();

    public abstract String getKeyType();

    public abstract String getPageString();

    public abstract int getPageInt();

    public abstract String getPageSize();

    public abstract void increasePage();

    public abstract void resetPage();

    public abstract void onResult(long requestID, @Nullable ArrayList<SubContent> result, @Nullable Integer total, @Nullable String key);

    public abstract void inputKeyChange();

    @Nullable
    public abstract View findDefaultFocus();

    @Override
    public abstract void onFocusToTop();

    @Override
    public void onItemClick(int position, SubContent content) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is handed to the presenter as its LoadingView; request() skips silently
        // while mPresenter is null.
        mPresenter = new NewSearchContent.NewSearchPresenter(getContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * When the last item shows and the list is not loading, the next page is requested, until
     * the loaded count reaches the total.
     */
    public void setRecycleView(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The loading flag stops a second page request while one is running; a layout
                // manager that is not a LinearLayoutManager (GridLayoutManager extends it) never
                // pages.
                if (loading || !(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // Example: total 45 and loadedCount 40 with the last item visible requests the
                // next page; once loadedCount reaches 45, scrolling requests nothing more.
                // increasePage runs first so request() reads the new page number.
                if (last >= layoutManager.getItemCount() - 1 && total != null && loadedCount < total) {
                    increasePage();
                    request();
                }
            }
        });
    }

    public SearchRecyclerView getSearchRecyclerView() {
        return searchRecyclerView;
    }

    public void setSearchRecyclerView(SearchRecyclerView recyclerView) {
        searchRecyclerView = recyclerView;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * A key, type or status other than the last requested one clears the results and starts
     * again from the first page. An empty key requests nothing.
     */
    public void setKey(String key) {
        if (TextUtils.equals(key, mKey) && TextUtils.equals(getType(), mRequestType)
                && mCurrentStatus == mRequestStatus) {
            return;
        }
        mKey = key;
        mRequestType = getType();
        mRequestStatus = mCurrentStatus;
        inputKeyChange();
        resetPage();
        // Count and total are cleared so paging of the old query cannot carry on into the new one.
        loadedCount = 0;
        total = null;
        if (TextUtils.isEmpty(key)) {
            // No request goes out, and dropping the old id makes an answer still on its way for
            // the previous key fail the check in searchResult.
            requestId = -1;
            return;
        }
        request();
    }

    private void request() {
        if (mPresenter == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("keyword", mKey);
        map.put("page", getPageString());
        map.put("size", getPageSize());
        if (mCurrentStatus == 0 && !TextUtils.isEmpty(getType())) {
            map.put("videoType", getType());
        }
        // The returned id becomes the only one searchResult accepts.
        requestId = mPresenter.search(map);
    }

    public void setCurrentStatus(int status) {
        mCurrentStatus = status;
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }

    public void setLoadingLayout(ViewGroup loadingLayout, View loadingImg) {
        mLoadingLayout = loadingLayout;
        mLoadingImg = loadingImg;
    }

    public void attachDataInfoResult(SearchResultDataInfo info) {
        dataInfo = info;
    }

    public void onDestroyPresenter() {
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    public void onLoading() {
        loading = true;
        loadingTime = System.currentTimeMillis();
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadingFinish() {
        loading = false;
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the answer of the last request is shown.
     */
    @Override
    public void searchResult(long requestID, @Nullable ArrayList<SubContent> result, @Nullable Integer total) {
        if (requestID != requestId) {
            return;
        }
        // Each accepted answer replaces total, even with null, which stops paging until an answer
        // carries a total again; a null result adds nothing to loadedCount.
        this.total = total;
        if (result != null) {
            loadedCount += result.size();
        }
        onResult(requestID, result, total, mKey);
        if (dataInfo != null) {
            // The second argument is true only when nothing has been loaded for this key over all
            // pages so far.
            dataInfo.updateFragmentList(this, loadedCount == 0);
        }
    }

    @Override
    public void onError(@Nullable Context context, @Nullable String code, @Nullable String desc) {
        // Clearing the flag lets the next scroll try again.
        loading = false;
        // Steps the page back by one, rebuilt forward from resetPage, so the next scroll's
        // increasePage asks for the failed page again. Example: if resetPage gives 1 and page 3
        // failed, the loop stops at 2; if the first page failed, the loop does not run.
        int page = getPageInt();
        resetPage();
        while (getPageInt() < page - 1) {
            increasePage();
        }
        if (dataInfo != null) {
            dataInfo.updateFragmentList(this, loadedCount == 0);
        }
    }
}
