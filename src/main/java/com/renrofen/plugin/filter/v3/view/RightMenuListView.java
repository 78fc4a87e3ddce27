/*
 * Shows a titled vertical list of a TreeNode's children beside a filter button, keeps track of the
 * selected child, and reports selections to a MenuListener after a 300 ms debounce. setData loads
 * a node's children and picks the starting row: the child whose id matches the id given to
 * setFocusId, or else the first child. It creates the adapter on first use and resets the button
 * and list state. dispatchKeyEvent moves focus between the two parts: UP at the top of the list
 * goes to the button, and DOWN from the button goes back to the list. lastFocusView remembers the
 * last focused row or button, and requestDefaultFocus returns focus there.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.filter.IMenu;
import com.renrofen.plugin.filter.MenuListener;
import com.renrofen.plugin.filter.bean.TreeNode;
import com.renrofen.plugin.filter.v3.IFocus;
import com.renrofen.plugin.filter.v3.adapter.RightAdapter;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * 二级数据
 */
public class RightMenuListView extends RelativeLayout implements IMenu<TreeNode>, IFocus {
    private static final String TAG = "RightMenuListView";
    private NewTvRecycleView mRecycleView;
    private TextView mFilterLeftTitle;
    private ImageView mFilterBtn;
    private FrameLayout mFilter;
    private TextView mRightHintLine;
    private RightAdapter mRightAdapter;
    private View lastFocusView;
    private List<TreeNode> mContents;
    private int mSelectedPosition = 0;
    private MenuListener<TreeNode> mListener;

    private String mCategoryId;
    private String mFocusID;
    private TreeNode mSelectNode;

    private String topId;

    private OnFilterCallback mCallback;

    /**
     * onFilterFocusChange receives topId, which is the id of the node last passed to setData. When
     * DOWN moves focus from the button into the list, it receives "0" instead.
     */
    public interface OnFilterCallback {
        void onFilterClick();

        void onFilterFocusChange(boolean hasFocus, String topId);
    }

    public RightMenuListView(Context context) {
        this(context, null);
    }

    public RightMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads mSelectNode and mSelectedPosition when it runs, not when it is posted, so the listener
     * gets the last values stored before the delay ran out.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onItemClick(mSelectNode, mSelectedPosition);
            }
        }
    };

    /**
     * Debounce: the pending run is removed before a new one is posted, so a burst of selections
     * within 300 ms gives one onItemClick. For example, if focus passes rows 1, 2 and 3 quickly,
     * only row 3 is reported.
     */
    private void dispatchChange() {
        removeCallbacks(notifyRunnable);
        postDelayed(notifyRunnable, 300);
    }

    /**
     * The title's focusability is restored first because the delayed task in setData turns it off
     * once the list has taken focus.
     */
    public void setFocus() {
        mFilterLeftTitle.setFocusable(true);
        mFilterLeftTitle.requestFocus();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.right_menu_layout, this, true);
        mFilterLeftTitle = findViewById(R.id.filter_left_title);
        mFilterBtn = findViewById(R.id.filter_btn);
        mFilter = findViewById(R.id.filter);
        mRightHintLine = findViewById(R.id.right_hint_line);
        mRecycleView = findViewById(R.id.filter_right_recyclerView);
        mRecycleView.setDirection(RecyclerView.VERTICAL, 0, 0);
        mRecycleView.setAlign(2);
        mRecycleView.setDirIndicator(null, null);
        //process item change animator
        mRecycleView.setItemAnimator(null);
        // On gaining focus the button becomes lastFocusView and is marked selected, and nothing
        // here clears that flag. So after the button has had focus once, losing focus shows the
        // hint line and the selected icon (state 1). State 2 appears only while the button has
        // never been focused.
        mFilterBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusView = v;
                    v.setSelected(true);
                    mFilter.setBackgroundResource(R.drawable.right_item_background);
                } else {
                    mFilter.setBackground(null);
                }

                if (v.isSelected() && !hasFocus) {
                    mRightHintLine.setVisibility(VISIBLE);
                } else {
                    mRightHintLine.setVisibility(INVISIBLE);
                }
                if (hasFocus) {
                    showFilterBtn(0);
                } else {
                    if (v.isSelected()) {
                        showFilterBtn(1);
                    } else {
                        showFilterBtn(2);
                    }
                }

                // topId is null until setData has received a non-null node.
                if (mCallback != null) {
                    mCallback.onFilterFocusChange(hasFocus, topId);
                }
            }
        });
        mFilterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mCallback != null) {
                    mCallback.onFilterClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The title takes focus at construction, so focus lands in this view before the list has
        // any rows.
        mFilterLeftTitle.requestFocus();
    }

    /**
     * 设置筛选按钮的图标
     *
     * @param state 0 有焦点, 1 选中, 2 无焦点
     */
    private void showFilterBtn(int state) {
        // Any state other than 0, 1 or 2 leaves the current icon as it is.
        switch (state) {
            case 0:
                mFilterBtn.setImageResource(R.drawable.filter_hasfocus);
                break;
            case 1:
                mFilterBtn.setImageResource(R.drawable.filter_selected);
                break;
            case 2:
                mFilterBtn.setImageResource(R.drawable.filter_nofocus);
                break;
        }
    }

    /**
     * Does nothing before the first successful setData creates the adapter. UP into the button
     * passes true; DOWN back to the list and setData pass false.
     */
    public void setListState(boolean isOpen) {
        if (mRightAdapter != null) {
            mRightAdapter.setListState(isOpen);
        }
    }

    /**
     * Re-reports the stored selection through the debounce, and only when the list has laid-out
     * rows. mSelectNode is set only by adapter item clicks, so before any click the listener
     * receives a null node together with the stored position.
     */
    public void setFirstPosition() {
        if (mRecycleView != null && mRecycleView.getChildCount() > 0) {
            dispatchChange();
        }
    }

    private RightAdapter createAdapter() {
        // Focus changes on rows only record lastFocusView. Item clicks store the id, position and
        // node, then go through the debounce. The initial list is mContents as it is at creation
        // time.
        mRightAdapter = new RightAdapter(mRecycleView, new AdapterListen<TreeNode>() {
            @Override
            public void onFocusChange(View view, int position, boolean hasFocus, boolean selected,
                                      TreeNode data, List<TreeNode> all) {
                lastFocusView = view;
            }

            @Override
            public void onItemClick(TreeNode v, int position) {
                // A null node is ignored, so the previous selection stays.
                if (v == null) {
                    return;
                }
                mCategoryId = v.getId();
                mSelectedPosition = position;
                mSelectNode = v;
                dispatchChange();
            }

        }, true, mContents);
        mRightAdapter.setFocusInsteadOfClick();
        mRightAdapter.setAutoRequestFocus(true);
        return mRightAdapter;
    }

    /**
     * Any fling is stopped before the swap, and the swap is posted. The null check runs when the
     * post executes, so on the first setData the adapter created later in that same call already
     * exists and also receives the data.
     */
    public void notifyData(final List<TreeNode> tabs) {
        mRecycleView.reset();

        if (mRecycleView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            mRecycleView.stopScroll();
        }
        mRecycleView.post(new Runnable() {
            @Override
            public void run() {
                if (mRightAdapter != null) {
                    mRightAdapter.setData(tabs);
                    mRightAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setMenuListener(MenuListener<TreeNode> listener) {
        this.mListener = listener;
    }

    public void setFilterCallback(OnFilterCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public String getSelectedCategoryId() {
        return mCategoryId;
    }

    @Override
    public void setData(TreeNode categoryId, final String title) {
        // Once an earlier call has stored a non-null child list, the pending focus id is cleared
        // here. So setFocusId affects only loads that come before that; later loads start at row
        // 0.
        if (mContents != null) {
            mFocusID = "";
        }

        //再设置二级数据,二级数据有个初始化的选中
        if (categoryId == null) {
            return;
        }

        mContents = categoryId.getChild();
        topId = categoryId.getId();
        // The top id is also stored as a tag on the button under tag_filter_id.
        mFilterBtn.setTag(R.id.tag_filter_id, categoryId.getId());
        mFilterLeftTitle.setText(title);
        mFilterLeftTitle.getPaint().setFakeBoldText(true);
        notifyData(mContents);

        TreeNode node = null;
        mSelectedPosition = 0;
        // The loop does not break, so with duplicate ids the last match wins. For example, ids [a,
        // b, a] with focus id a select position 2.
        if (!TextUtils.isEmpty(mFocusID) && mContents != null) {
            for (int i = 0; i < mContents.size(); i++) {
                TreeNode temp = mContents.get(i);
                String tempID = temp.getId();
                Log.d(TAG, "setData: focusID = " + tempID + " ,mFocusID = " + mFocusID);
                if (TextUtils.equals(tempID, mFocusID)) {
                    mSelectedPosition = i;
                    node = temp;
                }
            }
        }

        // If the list is null or empty, the method returns at the next check and leaves
        // mCategoryId, the adapter and the button state unchanged.
        if (node == null && mContents != null && mContents.size() > 0) {
            node = mContents.get(0);
        }

        if (node == null) {
            return;
        }
        mCategoryId = node.getId();

        // The adapter is created only once; later loads reuse it and get their rows from
        // notifyData. After 100 ms the list takes its default focus and the title becomes
        // unfocusable, so focus cannot return to the title until setFocus is called.
        if (mRightAdapter == null) {
            mRightAdapter = createAdapter();
            mRightAdapter.setSelected(mSelectedPosition);
            mRecycleView.setNewTvAdapter(mRightAdapter);
            mRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecycleView.requestDefaultFocus();
                    mFilterLeftTitle.setFocusable(false);
                }
            }, 100);
        }
        // The selected index is set before the refresh so that the redrawn rows show the chosen
        // row.
        mRecycleView.setSelectedIndex(mSelectedPosition);
        mRightAdapter.notifyDataSetChanged();
        showFilterBtn(2);
        mRightHintLine.setVisibility(INVISIBLE);
        // Cleared so that requestDefaultFocus after a reload goes to the list rather than to a row
        // from the previous data.
        lastFocusView = null;
        if (mRightAdapter.isShowPopu) {
            setListState(false);
        }
    }

    /**
     * Has no effect; the selected id comes only from setData and item clicks.
     */
    @Override
    public void setCategoryId(String categoryId) {

    }

    @Override
    public int getSelectedIndex() {
        return mSelectedPosition;
    }

    @Override
    public void setFocusId(String focusId) {
        mFocusID = focusId;
    }

    public void reset() {
        mRecycleView.reset();
    }

    @Override
    public boolean canRequestFocus() {
        // mFilterBtn is looked up in init, so this is true whenever the layout contains the
        // button, even when the list is empty.
        return (mContents != null && mContents.size() > 0) || mFilterBtn != null;
    }

    /**
     * Order of preference: the last focused view, then the list's default focus when it has rows,
     * then the button.
     */
    @Override
    public boolean requestDefaultFocus() {
        //恢复到上一次获得焦点的位置
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
            return true;
        }
        if (mRecycleView != null && mContents != null && mContents.size() > 0) {
            return mRecycleView.requestDefaultFocus();
        }
        if (mFilterBtn != null) {
            mFilterBtn.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Runs for both the press and the release of DOWN while the list has focus, and before the
        // switch below handles the key.
        if (mRecycleView.hasFocus()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                ShakeUtil.getInstance().checkNeedShake(mRecycleView, (ViewGroup) getParent(), event);
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mRecycleView.hasFocus()) {
                        // Handled only at the very top: the list cannot scroll up and no focusable
                        // view lies above the focused row inside it. Focus then moves to the
                        // button and the list state is set to open.
                        if (!mRecycleView.canScrollVertically(-1) && FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), View.FOCUS_UP) == null) {
                            if (mFilterBtn != null && !mFilterBtn.hasFocus()) {
                                mFilterBtn.requestFocus();
                                setListState(true);
                                return true;
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    //焦点在筛选按钮上时，当按下向下时，进入二级菜单
                    if (mFilterBtn.hasFocus()) {
                        // getChildAt(0) is the first laid-out row, which after scrolling need not
                        // be adapter position 0. If there is no row, the hint line and icon are
                        // still reset and the key is consumed.
                        if (mRecycleView != null) {
                            if (mRecycleView.getChildAt(0) != null) {
                                mRecycleView.getChildAt(0).requestFocus();
                                if (mCallback != null) {
                                    mCallback.onFilterFocusChange(false, "0");
                                }
                            }
                            mRightHintLine.setVisibility(INVISIBLE);
                            showFilterBtn(2);
                            setListState(false);
                            return true;
                        }
                    }
                    break;
            }


        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Reports whether focus can still move in the given direction within this view. For example,
     * focus on the top row, list at its top, UP: FocusFinder finds nothing inside the list, the
     * button is not focused, so the result is true. handle is never changed, so every other path
     * returns false, including when the button has focus.
     */
    @Override
    public boolean hasNextFocus(int direction) {
        boolean handle = false;
        boolean nextFocus = false;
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
                nextFocus = true;
                break;
        }

        if (mRecycleView.hasFocus()) {
            if (FocusFinder.getInstance().findNextFocus(mRecycleView, mRecycleView.findFocus(), direction) != null) {
                return true;
            } else {
                if (nextFocus && mFilterBtn != null && !mFilterBtn.hasFocus()) {
                    return true;
                }
            }
        } else {
            if (mFilterBtn.hasFocus()) {
                return false;
            }
        }
        return handle;
    }

    public void requestFilterBtnFocus() {
        mFilterBtn.requestFocus();
    }

    public View getLastFocusView() {
        return lastFocusView;
    }
}
