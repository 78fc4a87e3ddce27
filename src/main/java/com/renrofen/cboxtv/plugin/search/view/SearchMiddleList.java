/*
 * Shows the middle column of keyword suggestions in a focusable list. requestMenuData stores the
 * keyword, hides the view and posts a suggestion request to the presenter with 50 as the second
 * argument. The presenter answers through suggestionResult, and a reply is dropped if its keyword
 * is no longer the latest, both on arrival and again after a 100 ms delay. Otherwise the list is
 * rebuilt with an all-results row first. Clicking a row hands its title to the KeyCallBack, and
 * the "middle" slide tag controls the left arrow.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.cboxtv.plugin.search.utils.KeyUtil;
import com.renrofen.cms.bean.SuggestionBean;
import com.renrofen.cms.contract.SuggestionContract;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.plugin.mainpage.R;

public class SearchMiddleList extends FrameLayout implements
        IMenu<SuggestionBean.DataBean>, SuggestionContract.View, SlidMenu.ISlide {

    private SuggestionContract.Presenter presenter;
    private ImageView mLeftArrow;
    private NewTvRecycleView mRecycleView;
    /**
     * Rows shown in the list, with the synthetic all-results entry at index 0; each new
     * LeftAdapter gets this list by reference.
     */
    private List<SuggestionBean.DataBean> mData = new ArrayList<>();
    /**
     * Latest requested keyword; replies carrying any other non-null keyword are discarded.
     */
    private String keyWord;
    /**
     * Never reassigned in this class, so getSelectedIndex returns 0.
     */
    private int mSelectPosition = 0;
    private String mCurTag = null;
    private View LastFocusView = null;
    private String mCategoryId;

    private String mFocusId;

    public SearchMiddleList(@NonNull Context context) {
        this(context, null);
    }

    public void setKeyCallBack(KeyCallBack keyCallBack) {
        this.keyCallBack = keyCallBack;
    }

    /**
     * Must be set before a row is clicked, because the click handler calls it without a null
     * check.
     */
    private KeyCallBack keyCallBack;

    public SearchMiddleList(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchMiddleList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        presenter = new SuggestionContract.SuggestionPresenter(context, this);
        initialized(context, attrs);
    }

    private void initialized(Context context, @Nullable AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.search_middle, this, true);
        initUI();
    }

    private void initUI() {
        mLeftArrow = findViewById(R.id.id_middle_left_arrow);
        mRecycleView = findViewById(R.id.filter_left_recyclerView);
        mRecycleView.setDirection(1, 0, 0);
        mRecycleView.setAlign(2);
    }

    public void requestMenuData(String keyWord) {
        this.keyWord = keyWord;
        // The view stays hidden with no adapter until a non-empty reply arrives.
        setVisibility(GONE);
        mRecycleView.setNewTvAdapter(null);
        // Removing the pending runnable first means several calls in one message-loop pass produce
        // a single request, which reads the keyword field as it is when the request runs.
        removeCallbacks(notifyRunnable);
        postDelayed(notifyRunnable, 0);
    }

    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.suggestion(keyWord, 50);
        }
    };

    @Override
    public void setFocusId(String focusId) {
        mFocusId = focusId;
    }

    @Override
    public String getSelectedCategoryId() {
        return mCategoryId;
    }

    @Override
    public void requestDefaultFocus() {
        // If the list has no default focus to give, focus goes to its first child, when one
        // exists.
        if (!mRecycleView.requestDefaultFocus()) {
            if (mRecycleView.getChildAt(0) != null) {
                mRecycleView.getChildAt(0).requestFocus();
            }
        }
    }


    @Override
    public void setCategoryId(String categoryId) {

    }

    @Override
    public void onSlideChange(String slideTag) {
        mCurTag = slideTag;
        // The arrow shows only when the current slide carries this menu's own tag; INVISIBLE keeps
        // its space.
        showLeftBackView("middle".equals(mCurTag));
    }

    private void showLeftBackView(boolean isShow) {
        if (isShow) {
            mLeftArrow.setVisibility(View.VISIBLE);
        } else {
            mLeftArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Boolean findNextFocus(int direction) {
        // Reports, without moving focus, whether an up or down move finds a target inside the
        // list; left, right or an empty list gives false.
        if (mData != null && mData.size() > 0) {
            if (!(direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT)) {
                View nextFocus = FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), direction);
                if (nextFocus != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getSelectedIndex() {
        return mSelectPosition;
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String error_code, @Nullable String error_msg) {

    }

    @Override
    public void suggestionResult(SuggestionBean suggestionBean, String keyWord) {
        initRecycleData(suggestionBean, keyWord);
    }

    @Override
    public String getSlideTag() {
        return "middle";
    }

    @Override
    public void setData(SuggestionBean.DataBean dataBean, String keyWord) {

    }

    private void initRecycleData(SuggestionBean suggestionBean, String keyWord) {
        // A reply with a null keyword passes this check.
        if (keyWord != null && !keyWord.equals(this.keyWord)) {
            Log.e("SearchMiddleList", "keyWord equals is false , http keyWord:" + keyWord + ",nowKeyWord:" + this.keyWord);
            return;
        }
        List<SuggestionBean.DataBean> mLeftList = suggestionBean.getData();
        // Applied 100 ms later, and only if the keyword is still the latest then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyWord != null && !keyWord.equals(SearchMiddleList.this.keyWord)) {
                    return;
                }
                update(mLeftList);
            }
        }, 100);
    }

    /**
     * Rebuilds mData only for a non-empty list; a null or empty reply leaves mData as it was and
     * hides the view with no adapter.
     */
    private void update(List<SuggestionBean.DataBean> leftList) {
        // 重置数据
        if (leftList != null && leftList.size() > 0) {
            if (this.mData != null) {
                mData.clear();
            }
            // The first row is a bean carrying only the localized all-results title, so three
            // suggestions become four rows.
            SuggestionBean.DataBean allResult = new SuggestionBean.DataBean();
            allResult.setTitle(getResources().getString(R.string.all_result));
            mData.add(allResult);
            mData.addAll(leftList);
            mRecycleView.reset();
        }

        if (leftList != null && leftList.size() > 0) {
            setVisibility(VISIBLE);
            // A new adapter is built for each reply over the shared mData list.
            LeftAdapter mLeftAdapter = new LeftAdapter(mRecycleView, new AdapterListen<SuggestionBean.DataBean>() {
                @Override
                public void onItemClick(SuggestionBean.DataBean leftTopicBean, int index) {
                    if (leftTopicBean == null) {
                        return;
                    }
                    keyCallBack.keyCallBack(leftTopicBean.getTitle());
                }

                @Override
                public void onFocusChange(View view, int position, boolean hasFocus, boolean userAction, SuggestionBean.DataBean leftTopicBean, List<SuggestionBean.DataBean> selectedData) {
                }
            }, false, mData);
            mLeftAdapter.setAutoRequestFocus(false);
            mRecycleView.setNewTvAdapter(mLeftAdapter);
            // Selection starts on the all-results row.
            mRecycleView.setSelectedIndex(0);
        } else {
            setVisibility(GONE);
            mRecycleView.setNewTvAdapter(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!KeyUtil.isAllowInterrupt(event)) {
            return super.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

}
