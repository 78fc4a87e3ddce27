package tv.newtv.cboxtv.cms.mainPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The list of page blocks of the home page, the search and the user-centre tab: the user centre's
 * AiyaRecyclerView (alignment, focused block drawn on top, focused position broadcast, UP on the
 * first block and BACK hand focus to the menu) with what these pages add to it.
 */
public class AiyaRecyclerView extends com.renrofen.plugin.usercenter.view.AiyaRecyclerView {

    private boolean isMainPage = false;
    /**
     * focusPosition of a page to its index in the list.
     */
    private final Map<String, Integer> mAnchors = new HashMap<>();
    /** The head's 查看更多 asks for the block of an anchor: it is scrolled to and focused. */
    private final BroadcastReceiver mAnchorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Integer index = mAnchors.get(intent.getStringExtra("anchor"));
            if (index != null) {
                // the list holds the focus while the focused block leaves the layout (else it goes to the menu)
                setFocusable(true);
                setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
                requestFocus();
                scrollToPosition(index);
                post(() -> {
                    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                    ViewHolder holder = findViewHolderForAdapterPosition(index);
                    if (holder != null) {
                        holder.itemView.requestFocus();
                    }
                    setFocusable(false);
                });
            }
        }
    };

    public AiyaRecyclerView(Context context) {
        this(context, null);
    }

    public AiyaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Marks the list as a page of a menu tab (the search fragment finds this method by name).
     */
    public void setMainPage(boolean mainPage) {
        isMainPage = mainPage;
    }

    /**
     * A layout pass puts the focused block back into the list, which asks for its focus again:
     * focus has not moved then, so the position is not sent again (the main activity answers each
     * position with a new layout, which would put the block back again).
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        if (child != null && child == getFocusedChild() && isComputingLayout()) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    public void addAnchor(String focusPosition, int index) {
        mAnchors.put(focusPosition, index);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mAnchorReceiver,
                new IntentFilter("com.renrofen.cboxtv.dancer.anchor"));
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAnchorReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * True when the first block is shown, the list is still and nothing focusable lies above the
     * focus inside the first block.
     */
    public boolean isNoUpView() {
        LayoutManager layout = getLayoutManager();
        if (!(layout instanceof LinearLayoutManager) || getChildCount() == 0) {
            return false;
        }
        if (((LinearLayoutManager) layout).findFirstVisibleItemPosition() != 0
                || getScrollState() != SCROLL_STATE_IDLE) {
            return false;
        }
        View first = getChildAt(0);
        return !(first instanceof ViewGroup) || FocusFinder.getInstance()
                .findNextFocus((ViewGroup) first, first.findFocus(), View.FOCUS_UP) == null;
    }
}
