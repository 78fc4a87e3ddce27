/*
 * Lays its children out in a horizontal strip and scrolls the strip so that the child holding
 * focus starts at the container's left edge. A child gaining focus reaches requestChildFocus,
 * which calls switchView to start a Scroller animation. computeScroll then steps the scroll each
 * frame and stretches the optional resize view along with it. D-pad presses go through
 * dispatchKeyEvent, which asks the focused ISlide child whether it handled the move and otherwise
 * hands focus to a neighbouring child. currentView is the child index these paths share.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.renrofen.cboxtv.plugin.search.utils.KeyUtil;
import com.renrofen.libs.util.ScreenUtils;

import tv.newtv.plugin.mainpage.R;

/**
 * 菜单动画方式
 */
public class SlidMenu extends FrameLayout {

    /**
     * Index of the child last switched to. -1 means none yet, so the first focused child, index 0
     * included, always triggers a switch.
     */
    private int currentView = -1;
    /**
     * Id read from the slide_resize_view attribute. 0 means the attribute is absent, and
     * onViewAdded then skips the lookup.
     */
    private int resizeViewId = 0;
    private View resizeChild = null;
    private View resizeView = null;
    private Scroller scroller;

    /**
     * Only children implementing this start a scroll when focused, receive onSlideChange and can
     * turn down D-pad moves through findNextFocus.
     */
    public interface ISlide {
        /**
         * 切换展开时调用
         * @param tag
         */
        void onSlideChange(String tag);
        /**
         * 切换到当前View时调用
         */
        void requestDefaultFocus();

        /**
         * 用于判断当前View是否可以操作下一个View
         * @param direction
         * @return
         */
        Boolean findNextFocus(int direction);

        /**
         * 默认为空字符串
         * @return
         */
        default String getSlideTag(){
            return "";
        }
    }

    public SlidMenu(Context context) {
        this(context,null);
    }

    public SlidMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SlidMenu);
        if(arr != null){
            resizeViewId = arr.getResourceId(R.styleable.SlidMenu_slide_resize_view,0);
            arr.recycle();
        }
        scroller = new Scroller(getContext());
    }

    /**
     * The resize id is looked up in every added child. resizeView and resizeChild change only
     * when the lookup finds the view.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if(resizeViewId != 0){
            View found = child.findViewById(resizeViewId);
            if(found != null){
                resizeView = found;
                // When several added children contain the id, the last one added wins.
                resizeChild = child;
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int index = indexOfChild(child);
        // Any descendant that gets focus reports its direct child here, so focus moving by any
        // path, requestNextFocusChild included, drives the scroll.
        switchView(index);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int count = getChildCount();
        int curWidth, curHeight;

        int childLeft = 0;
        for( int i = 0; i < count; i++ ){
            final View child = getChildAt(i);
            // Visible children before the last take their measured width and push the next child
            // right. Invisible ones are collapsed and take no space, so visible widths 300 and 200
            // place the last child at x=500.
            if( child.getVisibility() == View.VISIBLE ){
                if( i != count - 1){
                    curWidth = child.getMeasuredWidth();
                    curHeight = b - t;

                    child.layout(childLeft,0,curWidth + childLeft,curHeight);

                    childLeft += curWidth;
                }else {
                    // The last child is always one screen wide, whatever its measured width.
                    curWidth = ScreenUtils.getScreenW();
                    curHeight = b -t;
                    child.layout(childLeft,0,curWidth + childLeft,curHeight);
                }
            }else {
                child.layout(0,0,0,0);
            }
        }
    }

    private void switchView(int index){
        // Focus moving within the same child does nothing, so only a move to another child
        // scrolls.
        if(index == currentView){
            return;
        }
        currentView = index;
        View view = getChildAt(index);
        if(view instanceof ISlide){
            // This is the distance that brings the child's left edge to the scroll origin. With
            // scrollX 0 and a child left of 500, dx is 500 and the strip slides left by 500.
            int toX = -getScrollX() + view.getLeft();
            Log.d("SlideMenu","Move dx=" + toX);
            int nowX = getScrollX();
            ISlide slide = (ISlide) view;
            // Every ISlide child, the target included, is told the target's tag before the scroll
            // starts.
            dispatchViewClose(slide.getSlideTag());
            // The duration is 10 ms per pixel, capped at one second: dx 60 gives 600 ms, and dx
            // 500 gives 1000 ms.
            int time = Math.abs(toX) * 10;
            if(time > 1000){
                time = 1000;
            }
            scroller.startScroll(nowX,0,toX,0,time);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if(scroller.computeScrollOffset()){
            int nowX = scroller.getCurrX();
            scrollTo(nowX,0);
            // The resize view's width is the screen width minus the resize child's offset from the
            // scroll position. For example, screen 1920, child x 500 and scroll 200 give 1620.
            if(resizeView != null && resizeChild != null) {
                float x = resizeChild.getX();
                ViewGroup.LayoutParams layoutParams = resizeView.getLayoutParams();
                if (x != nowX) {
                    layoutParams.width = (int) (ScreenUtils.getScreenW() - (x - nowX));
                } else {
                    layoutParams.width = ScreenUtils.getScreenW();
                }
                resizeView.setLayoutParams(layoutParams);
            }
            // Invalidating each frame keeps computeScroll running until the Scroller reports it
            // has finished.
            invalidate();
        }
    }

    private void dispatchViewClose(String slideTag){
        int count = getChildCount();
        for(int i = 0 ; i < count ; i++){
            View view  = getChildAt(i);
            if(view instanceof  ISlide){
                ISlide iSlide = (ISlide) view;
                iSlide.onSlideChange(slideTag);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View view = getFocusedChild();
        boolean isRight = false;
        // Keys other than the four D-pad keys keep FOCUS_DOWN.
        int direction = View.FOCUS_DOWN;
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direction = View.FOCUS_RIGHT;
                    isRight = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = View.FOCUS_DOWN;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = View.FOCUS_UP;
                    break;
            }
            if(view instanceof ISlide ){
                ISlide iSlide = (ISlide) view;
                // KeyUtil decides whether this key-down may be intercepted. When it may not, the
                // event goes to the normal dispatch.
                if(KeyUtil.isAllowInterrupt(event)) {
                    // 相关可聚焦View处理了焦点逻辑
                    if (!iSlide.findNextFocus(direction)) {
                        // 上下键由子控件自行处理，未聚焦时(即焦点全被截获后)上下不做处理,左右不移动焦点
                        if(direction == View.FOCUS_UP || direction == View.FOCUS_DOWN){
                            return true;
                        }
                        //左右键 如果子控件没有截获左右焦点，则向相绑定的View移动
                        if(requestNextFocusChild(currentView + (isRight ? 1 : -1),isRight)){
                            return true;
                        }
                    }
                }
            }


        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 当前View没有获取焦点，则向下递归调用，直到找到可获取焦点的View或者搜索到尽头
     * @param start 起始下标
     * @param isRight 是否向右搜索
     * @return true:找到下一个聚焦的View,没有找到将继续执行super.dispatchKeyEvent(event)
     */
    private boolean requestNextFocusChild(int start,boolean isRight){
        // An index out of range ends the search with false, so left on the first child or right on
        // the last leaves the key to super.dispatchKeyEvent.
        if(start >= 0 && start < getChildCount()) {
            View view = getChildAt(start);
            if(view.getVisibility() != View.VISIBLE){
                // Children that are not visible are skipped by recursing one more step. For
                // example, moving right from child 1 with child 2 gone lands on child 3.
                return requestNextFocusChild(start + (isRight ? 1: -1),isRight);
            }else {
                if(view instanceof ISlide){
                    ISlide iSlide = (ISlide) view;
                    // ISlide children pick their own default target. The resulting focus change
                    // reaches requestChildFocus and scrolls to them.
                    iSlide.requestDefaultFocus();
                }else {
                    view.requestFocus();
                }
                return true;
            }
        }else {
            return false;
        }
    }
}
