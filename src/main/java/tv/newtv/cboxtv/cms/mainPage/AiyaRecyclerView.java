package tv.newtv.cboxtv.cms.mainPage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.pub.utils.ShakeUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal;
import tv.newtv.plugin.mainpage.R;

/**
 * Vertical list of page blocks for d-pad use (the list of com.renrofen.plugin.usercenter.view
 * .AiyaRecyclerView, which nothing else uses, joined here with the home-page additions). It
 * scrolls the focused block by alignment and draws it on top. On a main page (setMainPage) it also
 * broadcasts the focused position, and UP on the first block or BACK hands focus back to the menu.
 */
public class AiyaRecyclerView extends RecyclerView {
    private static final String TAG = AiyaRecyclerView.class.getSimpleName();

    public static final int ALIGN_START = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_END = 3;

    private View currentFocus;
    private int mAlign = ALIGN_START;
    private boolean isLinear = false;
    private boolean isHorizontal = false;
    private Object mScrollEndListener;
    private String mPageUUID;
    private boolean canReverseMove = true;
    private boolean isMainPage = false;
    /**
     * focusPosition of a page to its index in the list.
     */
    private final Map<String, Integer> mAnchors = new HashMap<>();

    public AiyaRecyclerView(Context context) {
        this(context, null);
    }

    public AiyaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
        setFocusable(false);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setMainPage(boolean mainPage) {
        isMainPage = mainPage;
    }

    /**
     * The listener gets onScrollToEnd(boolean) (looked up by name) when focus leaves the top of
     * the list.
     */
    public void setOnScrollEndListener(Object listener) {
        mScrollEndListener = listener;
    }

    public void setPageUUID(String pageUUID) {
        mPageUUID = pageUUID;
    }

    public void setCanReversMove(boolean canReversMove) {
        canReverseMove = canReversMove;
    }

    public void setAlign(int align) {
        mAlign = align;
    }

    public void addAnchor(String focusPosition, int index) {
        mAnchors.put(focusPosition, index);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof IUniversal) {
            int marBottom = getResources().getDimensionPixelSize(R.dimen.height_50px);
            ((IUniversal) adapter).setLastItemBottomMargin(marBottom);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof LinearLayoutManager) {
            isLinear = true;
            isHorizontal = ((LinearLayoutManager) layout).getOrientation() == LinearLayoutManager.HORIZONTAL;
        }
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
        View focus = first.findFocus();
        return focus == null || !(first instanceof ViewGroup)
                || FocusFinder.getInstance().findNextFocus((ViewGroup) first, focus, View.FOCUS_UP) == null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isMainPage && event.getAction() == KeyEvent.ACTION_DOWN) {
            // UP on block 0 with nothing focusable above it inside this list goes to the menu.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && hasFocus() && getFocusedChild() != null) {
                View focusView = findFocus();
                ViewHolder viewHolder = getChildViewHolder(getFocusedChild());
                View next = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_UP);
                if (viewHolder.getAdapterPosition() == 0 && next == null) {
                    dispatchToEnd();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (canScrollVertically(-1)) {
                    smoothScrollToPosition(0);
                }
                dispatchToEnd();
                return true;
            }
        }
        ShakeUtil.getInstance().checkNeedShake(this, this, event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Tells the scroll-end listener, or else the navigation (level 1), that focus left the top,
     * then reports position 0.
     */
    private void dispatchToEnd() {
        if (!notifyScrollToEnd()) {
            Intent intent = new Intent("com.renrofen.nav.top");
            intent.putExtra("level", 1);
            LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
        }
        sendBroadCast(0);
    }

    private boolean notifyScrollToEnd() {
        if (mScrollEndListener == null) {
            return false;
        }
        try {
            Method method = mScrollEndListener.getClass().getMethod("onScrollToEnd", boolean.class);
            method.invoke(mScrollEndListener, true);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "onScrollToEnd: " + e);
            return false;
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        currentFocus = child;
        if (isMainPage) {
            ViewHolder holder = getChildViewHolder(child);
            if (holder != null) {
                sendBroadCast(holder.getAdapterPosition());
            }
        }
        setFocusView(child);
    }

    public View getDefaultFocusView() {
        return currentFocus != null ? currentFocus : getChildAt(0);
    }

    private void sendBroadCast(int position) {
        Intent intent = new Intent("com.renrofen.list.position.change");
        intent.putExtra("position", position);
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
        // Clipping is on only at position 0, so focused blocks further down can draw past the
        // parent's bounds.
        if (getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            viewGroup.setClipChildren(position == 0);
            viewGroup.setClipToPadding(position == 0);
        }
    }

    /**
     * Scrolls the focused block to the start, centre or end of the list.
     */
    public void setFocusView(View focusChild) {
        if (focusChild.getHeight() == 0 || focusChild.getWidth() == 0 || !isLinear) {
            return;
        }
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return;
        }
        if (isHorizontal) {
            if (mAlign == ALIGN_CENTER) {
                smoothScrollBy(focusedChild.getLeft() - (getWidth() - focusedChild.getWidth()) / 2, 0);
            } else if (mAlign == ALIGN_END) {
                smoothScrollBy(focusedChild.getRight() - getWidth(), 0);
            } else {
                smoothScrollBy(focusedChild.getLeft(), 0);
            }
        } else {
            if (mAlign == ALIGN_CENTER) {
                smoothScrollBy(0, focusedChild.getTop() - (getHeight() - focusedChild.getHeight()) / 2);
            } else if (mAlign == ALIGN_START) {
                smoothScrollBy(0, focusedChild.getTop());
            }
        }
    }

    /**
     * Draws the focused child last, over its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focus = getFocusedChild();
        if (focus == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        int order = indexOfChild(focus);
        if (order < childCount - 1) {
            if (i == childCount - 1) {
                return order;
            }
            if (order == i) {
                return childCount - 1;
            }
        }
        return i;
    }
}
