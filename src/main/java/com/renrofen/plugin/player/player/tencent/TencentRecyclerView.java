/*
 * A RecyclerView that handles keys itself for D-pad navigation. It leaves the back key unhandled,
 * skips part of a held key's repeats and swallows key-ups except for enter and center. For up and
 * down, it moves focus to the next focusable view in that direction. If there is none, it scrolls
 * by one child height and re-dispatches a copy of the event 100 ms later so that a newly shown row
 * can take focus.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.libs.MainLooper;

public class TencentRecyclerView extends RecyclerView {
    public TencentRecyclerView(Context context) {
        this(context,null);
    }

    public TencentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TencentRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        /*
        * 抛弃返回键事件
        * 长按事件 连续事件每隔偶数个丢弃
        *
        * */
        if (event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            // Super is not called, so no child sees the back key, and the caller treats the event
            // as unhandled.
            return false;
        }
        // Example: repeat counts 1 and 3 are processed, while 2 and 4 are consumed, so a held key
        // moves at about half its repeat rate.
        if (event.getRepeatCount()>0&&event.getRepeatCount()%2==0){
            //丢弃事件处理
            return true;
        }
        final View nowFocus=getFocusedChild();
        if (nowFocus==null){
            return super.dispatchKeyEvent(event);
        }
        // Only key-downs move focus; enter and center key-ups still reach the children because a
        // click completes on key-up.
        if (event.getAction()==KeyEvent.ACTION_UP){
           if (KeyEvent.KEYCODE_ENTER==event.getKeyCode()||KeyEvent.KEYCODE_DPAD_CENTER==event.getKeyCode()){
               return super.dispatchKeyEvent(event);
           }
            return true;
        }
        getChildAdapterPosition(nowFocus);
        int h=0;
        // The first child's height is used as a one-row scroll step; it is 0 when there are no
        // children, and then the scroll does nothing.
        if(getChildCount()>0){
            h=getChildAt(0).getHeight();
        }
        switch (event.getKeyCode()){
            case KeyEvent.KEYCODE_DPAD_UP:
                try {
                    View view= FocusFinder.getInstance().findNextFocus(this,nowFocus, View.FOCUS_UP);
                    if (view!=null){
                        view.requestFocus();
                        return true;
                    }
                    smoothScrollBy(0, -h);
                    // A MyKeyEvent copy is never posted again, so each original key-down causes at
                    // most one delayed retry.
                    if (!(event instanceof MyKeyEvent)) {
                        postDispatch(event);
                    }
                    return true;
                }catch (Exception e){
                    e.printStackTrace();
                    return super.dispatchKeyEvent(event);
                }
            case KeyEvent.KEYCODE_DPAD_DOWN:
                try {
                    View view=FocusFinder.getInstance().findNextFocus(this,nowFocus, View.FOCUS_DOWN);
                    if (view!=null){
                        view.requestFocus();
                        return true;
                    }
                    smoothScrollBy(0,h);
                    if (!(event instanceof MyKeyEvent)) {
                        postDispatch(event);
                    }
                    return true;
                }catch (Exception e){
                    e.printStackTrace();
                    return super.dispatchKeyEvent(event);
                }
        }
        return super.dispatchKeyEvent(event);

    }

    private void postDispatch(final KeyEvent event) {
        // The copy is dispatched through this view's own dispatchKeyEvent on the main looper,
        // using a fixed id.
        MainLooper.get().postSingleDelayed(2452,new Runnable(){

            @Override
            public void run() {
                dispatchKeyEvent(new MyKeyEvent(event));
            }
        },100);
    }

    /**
     * A marker subclass that copies the original event, so dispatchKeyEvent can tell a retry from
     * a real key press.
     */
    public class MyKeyEvent extends KeyEvent{
        public MyKeyEvent(KeyEvent origEvent) {
            super(origEvent);
        }
    };
}
