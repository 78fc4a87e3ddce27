/*
 * RecyclerView for D-pad navigation that keeps the focused row on screen and draws it on top of
 * the others. requestChildFocus smooth-scrolls to each newly focused child. In vertical lists
 * dispatchKeyEvent moves focus up and down itself. getDefaultFocusView picks where focus lands
 * when the list has none, following an XAdapter's selection mode. setLayoutManager(int, int) maps
 * a type code to a layout manager, and leaving the window resets an XAdapter's selection.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

public class XRecycleView extends RecyclerView implements IRecyclerView {

  private static final String TAG = "XRecycleView";
  private View currentFocusChild;

  public XRecycleView(Context context) {
    this(context, null);
  }

  public XRecycleView(Context context,
      @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public XRecycleView(Context context,
      @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialized(context, attrs);
  }

  @Override
  public void setAdapter(Adapter adapter) {
    super.setAdapter(adapter);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    Log.d(TAG, "onWindowFocusChanged = " + hasWindowFocus);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (getAdapter() != null && getAdapter() instanceof XAdapter) {
      ((XAdapter) getAdapter()).reset();
    }
  }

  /**
   * 这个回调，可以重写，用于告诉哪个具体的View 进行的动作
   *
   * @param child
   * @param focused
   */
  @Override
  public void requestChildFocus(View child, View focused) {
    super.requestChildFocus(child, focused);
    // Stored for click-mode default focus. The scroll goes through the layout manager, so its
    // smooth scroller decides where the child ends up.
    currentFocusChild = child;
    stopScroll();
    smoothScrollToPosition(getChildAdapterPosition(child));
  }

  private void initialized(Context context, AttributeSet attrs) {
    // Without this, getChildDrawingOrder is never consulted.
    setChildrenDrawingOrderEnabled(true);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // A key that arrives while no child has focus is consumed and only places focus, so the first
    // press does not also move it.
    if (!hasFocus()) {
      //没有焦点时先请求默认焦点
      requestDefaultFocus();
      return true;
    }
    LayoutManager layoutManager = getLayoutManager();
    if (layoutManager != null &&
        event.getAction() == KeyEvent.ACTION_DOWN) {
      View focusedChild = getFocusedChild();
      if (focusedChild == null) {
        return super.dispatchKeyEvent(event);
      }
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_UP:
          // Horizontal linear lists return false here, so this view leaves up and down unhandled.
          if (getLayoutManager() != null
              && getLayoutManager() instanceof LinearLayoutManager
              && ((LinearLayoutManager) getLayoutManager()).getOrientation()
              == LinearLayoutManager.HORIZONTAL) {
            return false;
          }
          View view = FocusFinder.getInstance().findNextFocus(this, focusedChild,
              FOCUS_UP);
          // Keys pressed during a smooth scroll are consumed without moving focus.
          if (!layoutManager.isSmoothScrolling()) {
            Log.d(TAG, "DPAD_UP findView");
            if (view != null) {
              focusedChild.removeCallbacks(findUpFocus);
              view.requestFocus();
            } else {
              // When no view is found above, scroll one row up and search again 30 ms later
              // through findUpFocus. A pending retry is cancelled whenever a direct target is
              // found.
              int adapterPosition = layoutManager.getPosition(focusedChild);
              if (adapterPosition > 0) {
                smoothScrollToPosition(adapterPosition - 1);
                // 滚动后延时再次查找上方的焦点
                focusedChild.postDelayed(findUpFocus, 30);
              }
            }
          }
          return true;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          if (getLayoutManager() != null
              && getLayoutManager() instanceof LinearLayoutManager
              && ((LinearLayoutManager) getLayoutManager()).getOrientation()
              == LinearLayoutManager.HORIZONTAL) {
            return false;
          }
          View down = FocusFinder.getInstance().findNextFocus(this, focusedChild, FOCUS_DOWN);
          // Down has no scroll fallback: if nothing is found below, the key is still consumed.
          if (down != null && !layoutManager.isSmoothScrolling()) {
            down.requestFocus();
          }
          return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  private Runnable findUpFocus = new Runnable() {
    @Override
    public void run() {
      View view = FocusFinder.getInstance().findNextFocus(XRecycleView.this, getFocusedChild(),
          FOCUS_UP);
      if (view != null) {
        view.requestFocus();
      }
    }
  };

  @Nullable
  @Override
  public View getDefaultFocusView() {
    if (getAdapter() != null && getAdapter() instanceof XAdapter) {
      XAdapter adapter = (XAdapter) getAdapter();
      if (!adapter.isUseClickDoSelected()) {
        // Focus mode: scroll to the selected index and return its item view if it is already laid
        // out; otherwise fall back to the first child.
        int index = adapter.getSelectedIndex();
        Log.d(TAG, "getDefaultFocusView index=" + index);
        smoothScrollToPosition(index);
        ViewHolder viewHolder =
            findViewHolderForAdapterPosition(index);
        if (viewHolder != null) {
          return viewHolder.itemView;
        }
      } else {
        if (currentFocusChild != null) {
          if (currentFocusChild.isShown()) {
            return currentFocusChild;
          }
        }
      }
    }
    // Null for an empty list, in which case requestDefaultFocus returns false.
    return getChildAt(0);
  }

  @Override
  public boolean requestDefaultFocus() {
    View defaultFocusView = getDefaultFocusView();
    if (defaultFocusView != null) {
      return defaultFocusView.requestFocus();
    }
    return false;
  }

  @Override
  public void setLayoutManager(int type, int orientation) {
    // Type 1 gives CenterLayoutManager, 2 StartLayoutManager, 3 FirstLayoutManager, and any other
    // value a plain LinearLayoutManager; none of them reverse the layout.
    switch (type) {
      case 1:
        setLayoutManager(new CenterLayoutManager(getContext(), orientation, false));
        break;
      case 2:
        setLayoutManager(new StartLayoutManager(getContext(), orientation, false));
        break;
      case 3:
        setLayoutManager(new FirstLayoutManager(getContext(), orientation, false));
        break;
      default:
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
    }
  }

  /**
   * 这里会添加一个最后的顺序，总是会在最后面绘制焦点View
   *
   * @param i
   * @param childIndex
   * @return
   */
  @Override
  protected int getChildDrawingOrder(int i, int childIndex) {
    View focusedChild = getFocusedChild();
    if (focusedChild == null) {
      return super.getChildDrawingOrder(i, childIndex);
    }
    // Swaps the focused child with the last drawing slot. With 5 children and focus at index 1,
    // slot 4 draws child 1 and slot 1 draws child 4. A focused last child needs no swap.
    int index = indexOfChild(focusedChild);
    if (index < i - 1) {
      if (childIndex == i - 1) {
        return index;
      } else if (index == childIndex) {
        return i - 1;
      }
    }
    return childIndex;
  }
}
