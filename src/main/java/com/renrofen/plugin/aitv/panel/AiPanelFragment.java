/*
 * Fragment that shows a panel page identified by the "content_id" argument. onCreateView builds
 * the views and a presenter and asks it for the page data. When onPageDataResult is called, it
 * adds one block to the scroll view for each recognised layout code. Lifecycle callbacks send
 * page-logging events and pass resume, pause and stop on to the player block when one exists,
 * while trace-session calls wrap several lifecycle methods.
 */
package com.renrofen.plugin.aitv.panel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.AppContext;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.cms.bean.Page;
import com.renrofen.libs.XBaseFragment;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.plugin.aitv.bean.AiChannelPrograms;
import com.renrofen.plugin.aitv.presenter.AiPanelPresenter;
import com.renrofen.plugin.aitv.view.AiTvScrollView;
import com.renrofen.pub.uplog.YmLogProxy;

import java.util.ArrayList;

@NBSInstrumented
public class AiPanelFragment extends Fragment implements XBaseFragment {
    private static final String TAG = "AiPanelFragment";
    public NBSTraceUnit _nbs_trace;
    private String mPageId;
    private TextView mEmptyDataView;
    private View mLoadingView;
    private AiTvScrollView mScrollView;
    private AiPanelPresenter mPresenter;
    private AiPanelPlayerBlock mPlayerBlock;
    private String strSPM;

    private String strPageName;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static AiPanelFragment newInstance(Bundle bundle) {
        AiPanelFragment fragment = new AiPanelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the application context instead of the host activity's, so inflation and the blocks
     * built here use it.
     */
    @Nullable
    @Override
    public Context getContext() {
        return AppContext.get();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        Log.d(TAG, "onCreate");
        // With no arguments mPageId stays null, and the logging strings below are still built from
        // it.
        Bundle args = getArguments();
        if (args != null) {
            mPageId = args.getString("content_id");
        }

        strSPM = StringUtils.getUmengSPM(mPageId, "0", "0", "0");
        strPageName = StringUtils.getUmengPageName("page", mPageId, "0");
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), AiPanelFragment.class.getName(),container);
        Log.i(TAG, "onCreateView");
        // Inflated through the overridden getContext rather than the supplied inflater.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_aitv, container, false);

        mScrollView = view.findViewById(R.id.scroll_view);
        mEmptyDataView = view.findViewById(R.id.id_empty_view);
        mLoadingView = view.findViewById(R.id.id_loading_view);
        mPresenter = new AiPanelPresenter(this);
        // The view is returned at once; the loading view stays up until onPageDataResult hides it.
        mPresenter.getPageData(mPageId);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), AiPanelFragment.class.getName());
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), AiPanelFragment.class.getName());
        super.onResume();
        Log.i(TAG, "onResume: ");
        YmLogProxy.getInstance().pageBegin(AppContext.get(), strPageName, strSPM, null);
        YmLogProxy.getInstance().onPageStart(strPageName, null);
        // mPlayerBlock exists only after a page with layout code "layout_096" has been added.
        if (mPlayerBlock != null) {
            mPlayerBlock.onResume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), AiPanelFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        Log.i(TAG, "onPause: ");
        YmLogProxy.getInstance().pageEnd(this.getActivity(), null);
        YmLogProxy.getInstance().onPageEnd(strPageName, null);
        if (mPlayerBlock != null) {
            mPlayerBlock.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");
        if (mPlayerBlock != null) {
            mPlayerBlock.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribed before super.onDestroyView, and nulled so a later view creation builds a
        // fresh presenter.
        if (mPresenter != null) {
            mPresenter.unsubscribe();
            mPresenter = null;
        }

        super.onDestroyView();

        Log.i(TAG, "onDestroyView: ");
    }

    @Override
    public String getContentUUID() {
        Log.d(TAG, "getContentUUID: ");
        // Always returns null.
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Log.d(TAG, "dispatchKeyEvent: " + keyEvent);
        // Never consumes a key event; it only logs it.
        return false;
    }

    @Override
    public View getFirstFocusView() {
        Log.d(TAG, "getFirstFocusView: ");
        if (mPlayerBlock == null){
            return null;
        }

        return mPlayerBlock.getFirstFocusView();
    }

    @Override
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        // Reports true on every call, whatever the panel state.
        return true;
    }

    @Override
    public boolean isNoTopView() {
        Log.d(TAG, "isNoTopView: ");
        // With no player block the panel counts as having no top view; otherwise the block
        // decides.
        if (mPlayerBlock == null) {
            return true;
        }
        return mPlayerBlock.isTop();
    }

    /**
     * A null or empty page list shows the empty view; otherwise each page is matched by layout
     * code, and its index is passed to the block as its position.
     */
    public void onPageDataResult(ArrayList<Page> pages, ArrayList<AiChannelPrograms> allProgramList) {
        Log.i(TAG, "onPageDataResult: ");
        if (pages == null || pages.size() < 1) {
            Log.i(TAG, "onPageDataResult: data is null");
            mEmptyDataView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            if ("layout_096".equals(page.getLayoutCode())) {
                // If several pages use this code, mPlayerBlock ends up as the last one, and
                // lifecycle and focus calls reach only that block, although every block stays in
                // the scroll view.
                mPlayerBlock = new AiPanelPlayerBlock(getContext());

                mPlayerBlock.setData(page, allProgramList, i);

                mScrollView.addView(mPlayerBlock);
            } else if ("layout_097".equals(page.getLayoutCode())) {
                AiPanelChannelListBlock channelListBlock = new AiPanelChannelListBlock(getContext());

                channelListBlock.setData(page, i);

                mScrollView.addView(channelListBlock);
            } else if ("layout_098".equals(page.getLayoutCode())) {
                AiPanelRecommendBlock recommendBlock = new AiPanelRecommendBlock(getContext());

                recommendBlock.setData(page, i);

                mScrollView.addView(recommendBlock);
            }
        }

        // Runs even when no page matched a known layout code, which leaves an empty scroll view
        // with both the empty and loading views hidden.
        mEmptyDataView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), AiPanelFragment.class.getName());
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), AiPanelFragment.class.getName());
    }

}
