/*
 * Shows the top-level category tree as a focusable list and reports the chosen category to a
 * MenuListener. Construction inflates the layout and asks the CMS for the tree right away. The
 * JSON result is parsed, and the entry whose id matches the preset focus id becomes the selection.
 * A boot-guide switch may drop one entry, and the listener hears of the selection before any
 * adapter exists. The adapter is built 600 ms later and then reports user clicks, skipping
 * repeats. mCategoryId and mSelectPosition are shared by the load path and the click path.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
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

import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.DefaultFocusListener;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.filter.IMenu;
import com.renrofen.plugin.filter.MenuListener;
import com.renrofen.plugin.filter.bean.CategoryTree;
import com.renrofen.plugin.filter.bean.TreeNode;
import com.renrofen.plugin.filter.v3.IFocus;
import com.renrofen.plugin.filter.v3.ISlide;
import com.renrofen.plugin.filter.v3.adapter.LeftAdapter;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TopMenuList extends FrameLayout implements IMenu<TreeNode>, ISlide, IFocus, DefaultFocusListener {

    private static final String TAG = "TopMenuList";
    /**
     * Index of the selected node in the list handed to the adapter; reset to 0 on every load and
     * moved by clicks.
     */
    private int mSelectPosition = 0;
    private NewTvRecycleView mRecycleView;
    private List<TreeNode> mData;
    /**
     * Id of the category to preselect, compared against node ids when data arrives.
     */
    private String mFocusId;
    /**
     * Id of the current category, returned by getSelectedCategoryId and used to ignore clicks on
     * the already selected entry.
     */
    private String mCategoryId;
    private MenuListener<TreeNode> mListener;
    private boolean mIsUpdate;
    private ImageView mHintArrow;
    /**
     * Index of the node whose cate type is "12", or -1; found while scanning loaded data and set
     * back to -1 once that node has been removed.
     */
    private int movePosition = -1;

    /**
     * Every constructor funnels into this one, so inflation and the CMS request happen once per
     * instance however it is created.
     */
    public TopMenuList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    public TopMenuList(Context context) {
        this(context, null);
    }

    public TopMenuList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialized(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true makes the layout's views children of this frame, so
        // findViewById in initUI can find them.
        LayoutInflater.from(context).inflate(R.layout.filter_left, this, true);
        initUI();
    }

    private void initUI() {

        mRecycleView = findViewById(R.id.filter_left_recyclerView);
        mHintArrow = findViewById(R.id.hint_arrow);
        mRecycleView.setDirection(1, 0, 0);
        mRecycleView.setAlign(2);

        mRecycleView.setDefaultFocusListener(this);

        // The request is sent as soon as the view is built, so a focus id set after the result has
        // been handled no longer changes the selection.
        requestMenuData();

    }

    private void requestMenuData() {
        CmsRequests.getCategoryTree(new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long id) {
                Log.d(TAG, "onCmsResult: " + result.toString());
                initRecycleData(result);
            }

            @Override
            public void onCmsError(long id, String error, String rawData) {

            }
        });
    }

    @Override
    public void setFocusId(String focusId) {
        mFocusId = focusId;
    }


    @Override
    public void setCategoryId(String categoryId) {

    }

    @Override
    public void setData(TreeNode data, String categoryId) {

    }

    @Override
    public String getSelectedCategoryId() {
        return mCategoryId;
    }

    @Override
    public boolean canRequestFocus() {
        return mData != null && mData.size() > 0;
    }

    @Override
    public boolean requestDefaultFocus() {
        return mRecycleView.requestDefaultFocus();
    }

    /**
     * For left and up, it first reports true if the recycler can still scroll backwards, so items
     * scrolled out of view still count. Otherwise it asks FocusFinder for the next focusable view
     * from the currently focused descendant.
     */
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

    @Override
    public int getSelectedIndex() {
        return mSelectPosition;
    }


    private void initRecycleData(String jsonData) {
        // When tree is null the list stays empty: no selection is reported, but an empty adapter
        // is still installed after the delay.
        CategoryTree tree = GsonUtil.fromjson(jsonData, CategoryTree.class);
        final List<TreeNode> finalMLeftList = new ArrayList<>();
        if (tree != null) {
            //step 1 . convert response to list data
            finalMLeftList.addAll(tree.getData());
        }

        //step 2 . get current focus id position and notify setListener data change
        mSelectPosition = 0;
        if (finalMLeftList.size() > 0) {
            // found focus item update selectedPosition set selected status

            for (int i = 0; i < finalMLeftList.size(); i++) {
                String id = finalMLeftList.get(i).getId();
                String cateType = finalMLeftList.get(i).getCateType();

                // If several ids match, the last one wins; with no match the first entry stays
                // selected.
                if (TextUtils.equals(id, mFocusId)) {
                    mSelectPosition = i;
                }
                if ("12".equals(cateType)) {
                    movePosition = i;
                }

            }
            // When the boot-guide value SHOW_RACE is "1", the cate-type "12" node is removed and
            // the selection shifted so it stays on the same node. With selection 5 and removed
            // index 3 it becomes 4; if the removed node itself was selected, it falls back to 0.
            if ("1".equals(BootGuide.getBaseUrl("SHOW_RACE"))) {
                if (-1 != movePosition) {
                    finalMLeftList.remove(movePosition);
                    if (mSelectPosition == movePosition) {
                        mSelectPosition = 0;
                    } else if (mSelectPosition > movePosition) {
                        mSelectPosition--;
                    }
                    movePosition = -1;
                }

            }

            // Rechecked because the removal above can empty a one-element list. The listener
            // learns the initial selection here, before the adapter is built.
            if (!finalMLeftList.isEmpty()) {
                TreeNode node = finalMLeftList.get(mSelectPosition);
                mCategoryId = node.getId();
                if (mListener != null) {
                    mListener.onItemClick(node, mSelectPosition);
                }
            }


        }
        // The adapter is installed 600 ms later through the view's message queue, using the list
        // captured here.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                update(finalMLeftList);
            }
        },600);


    }


    private void update(List<TreeNode> finalMLeftList) {
        // Each load creates a new adapter. Clicks update mCategoryId and mSelectPosition before
        // notifying the listener, so the getters already reflect the new choice.
        LeftAdapter adapter = new LeftAdapter(mRecycleView, new AdapterListen<TreeNode>() {
            @Override
            public void onItemClick(TreeNode data, int position) {
                //过滤重复点击
                if (TextUtils.equals(data.getId(), mCategoryId)) {
                    return;
                }

                mCategoryId = data.getId();
                mSelectPosition = position;
                if (mListener != null) {
                    mListener.onItemClick(data, position);
                }
            }

            @Override
            public void onFocusChange(
                    View itemView,
                    int hasFocus,
                    boolean gainFocus,
                    boolean changeHasFocus,
                    TreeNode data,
                    List<TreeNode> lists) {
            }
        }, false, finalMLeftList);
        adapter.setAutoRequestFocus(false);
        if (mRecycleView != null) {
            mRecycleView.setNewTvAdapter(adapter);
            //@update selected status
            mRecycleView.setSelectedIndex(mSelectPosition);
        }
    }

    public boolean getMIsUpdate() {
        return mIsUpdate;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The shake check sees every key event before routing, including keys consumed below.
        ShakeUtil.getInstance().checkNeedShake(mRecycleView, (ViewGroup) getParent(), event);

        switch (event.getKeyCode()) {
            // Left presses, both down and up, are consumed, so normal dispatch never moves focus
            // out of this list to the left.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void setMenuListener(MenuListener<TreeNode> listener) {
        mListener = listener;
    }

    /**
     * Opening hides the hint arrow and closing shows it again.
     */
    @Override
    public void open() {
        mHintArrow.setVisibility(INVISIBLE);
    }

    @Override
    public void close() {
        mHintArrow.setVisibility(VISIBLE);
    }

    /**
     * Stores the flag later returned by getMIsUpdate.
     */
    @Override
    public void onFocused(boolean isUpdate) {
        mIsUpdate = isUpdate;
    }
}
