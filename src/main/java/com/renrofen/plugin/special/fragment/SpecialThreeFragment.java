/*
 * Shows a page title, a shortened description, a home button and a vertical list of page modules,
 * with no video player. The page data can arrive through setModuleInfo before or after setUpUI
 * builds the views. The data is stored, and updateUI runs as soon as both the data and the list
 * exist. updateUI builds the list adapter on its first run and refreshes it on later runs.
 * Pressing UP at the top of the list moves focus to the home button, which restarts the main
 * screen.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.cboxtv.Navigation;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.plugin.mainpage.R;

public class SpecialThreeFragment extends BaseSpecialContentFragment {
    private ModelResult<ArrayList<Page>> mModuleInfoResult;
    private AiyaRecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private TextView mPageTitle;
    private TextView mPageSubTitle;
    private List<Page> mDatas;
    private ImageView home;

    /**
     * Returns "" for null or empty input and the string unchanged when it fits. Otherwise it keeps
     * the first maxLength characters and adds "...". For example, a 35-character description with
     * maxLength 30 becomes 30 characters plus "...", 33 in all.
     */
    private static String subString(String string, int maxLength) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        if (string.length() <= maxLength) {
            return string;
        }
        return string.substring(0, maxLength) + "...";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.special_three_layout;
    }

    @Override
    protected void onItemContentResult(String uuid, Content content, int pageIndex) {
    }

    @Override
    protected void setUpUI(View contentView) {
        mPageTitle = contentView.findViewById(R.id.page_title);
        mPageSubTitle = contentView.findViewById(R.id.page_desc);
        home = contentView.findViewById(R.id.home);
        ViewGroup parent = contentView.findViewById(R.id.root_view);
        // The list is built in code, so it is placed with a RelativeLayout BELOW rule under
        // page_desc. That rule only takes effect when root_view is a RelativeLayout.
        mRecyclerView = new AiyaRecyclerView(MainPageApplication.getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.page_desc);
        // If the context or its resources are unavailable, the top margin stays 0 and the list
        // sits directly under the description.
        if (getContext() != null && getContext().getResources() != null) {
            lp.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.height_96px);
        }
        mRecyclerView.setLayoutParams(lp);
        // Turning off clipping lets children draw outside the list's padding and bounds instead of
        // being cut off at the edges.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setClipChildren(false);
        mRecyclerView.setFocusable(true);
        mRecyclerView.requestFocus();
        parent.addView(mRecyclerView, lp);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
            }
        });
        // setModuleInfo may have stored data before the view existed; this applies that stored
        // data now that the list is built.
        if (mModuleInfoResult != null) {
            updateUI();
        }
        initListener();
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> modelResult) {
        mModuleInfoResult = modelResult;
        // Without a view the list does not exist yet, so the data is only kept and setUpUI applies
        // it later.
        if (getView() != null) {
            updateUI();
        }
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP is consumed and sent to the home button only while the list holds focus
                    // and isNoUpView reports true. Every other case falls through to the base
                    // class handling.
                    if (mRecyclerView != null && mRecyclerView.hasFocus() && mRecyclerView.isNoUpView()) {
                        home.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Needs mModuleInfoResult and mRecyclerView to be non-null. The adapter is created on the
     * first call only; later calls hand it the new pages and notify it.
     */
    private void updateUI() {
        setTitleText(mModuleInfoResult);
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        mDatas = mModuleInfoResult.getData();
        // The page list goes through ModuleLayoutManager's filter before the adapter receives it,
        // on both the first run and later runs.
        ModuleLayoutManager.getInstance().filterLayoutDatas(mDatas);
        if (adapter == null) {
            // This is first-run setup only: a vertical LinearLayoutManager, plus a null item
            // animator so notifyDataSetChanged redraws without animation.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setItemAnimator(null);
            adapter = new UniversalAdapterV2(MainPageApplication.getContext(), mDatas);
            if (adapter instanceof IUniversal) {
                ((IUniversal) adapter).setUUID(Navigation.get().getCurrentUUID());
            }
            Log.e("CBoxTV", "DefaultSpecial_mDatas : " + mDatas);
            // Must run before setAdapter, because RecyclerView rejects a stable-id change once the
            // adapter has registered observers.
            adapter.setHasStableIds(true);
            ((UniversalAdapterV2) adapter).showFirstLineTitle(true);
            mAdapter = adapter;
            mRecyclerView.setAdapter(mAdapter);
        } else {
            ((UniversalAdapterV2) adapter).update(mDatas);
        }
        // Runs on both branches, so a freshly attached adapter and an updated one are both
        // redrawn.
        adapter.notifyDataSetChanged();
    }

    private void initListener(){
        home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The flags make MainActivity the root of a fresh task and clear the old one.
                    // finishAllActivity then closes the activities that ActivityStacks tracks.
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(intent);
                    ActivityStacks.get().finishAllActivity();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        home.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // Focus enlarges the home button through ScaleUtils, and losing focus restores
                    // it.
                    ScaleUtils.getInstance().onItemGetFocus(v, false);
                }else {
                    ScaleUtils.getInstance().onItemLoseFocus(v, false);
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, but every call passes that field. The
     * title is shown bold, using both a bold typeface and fake-bold paint, or hidden with GONE
     * when empty. The description is cut to 30 characters.
     */
    private void setTitleText(ModelResult<ArrayList<Page>> mModuleInfoResult) {
        if (!TextUtils.isEmpty(mModuleInfoResult.getPageTitle())) {
            mPageTitle.setVisibility(View.VISIBLE);
            mPageTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mPageTitle.getPaint().setFakeBoldText(true);
            mPageTitle.setText(mModuleInfoResult.getPageTitle());
        } else {
            mPageTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mModuleInfoResult.getDescription())) {
            mPageSubTitle.setVisibility(View.VISIBLE);
            mPageSubTitle.setText(subString(mModuleInfoResult.getDescription(), 30));
        } else {
            mPageSubTitle.setVisibility(View.GONE);
        }
    }
}
