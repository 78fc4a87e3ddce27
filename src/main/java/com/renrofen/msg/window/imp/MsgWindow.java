/*
 * Base for popup windows that count down and then close: a subclass builds the content view and
 * handles each tick, while this class attaches it as a new system-alert window or inside a
 * caller's view. A main-looper handler then runs a one-second countdown, closes on Back and opens
 * on Enter or D-pad center. It reports each outcome to the listener.
 */
package com.renrofen.msg.window.imp;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renrofen.msg.window.BaseWindow;
import com.renrofen.msg.window.OnWindowStatusListener;
import com.renrofen.push.utils.Log;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class MsgWindow implements BaseWindow {

    private static final String TAG = "MsgWindow";
    protected static final int WINDOW_HIDE = 0x0;
    protected static final int WINDOW_CLOSE = 0x1;
    protected static final int WINDOW_OPEN = 0x2;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private ViewGroup contentView;
    /**
     * Seconds left; subclasses set it from the message in setData, and the handler decrements it
     * once per tick.
     */
    private int showTime = 0;
    /**
     * No-op default so listener calls need no null check; it is replaced only by a non-null
     * listener.
     */
    protected OnWindowStatusListener listener = new OnWindowStatusListener() {
        @Override
        public void onOpen(String inputType) {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onCancel(String inputType) {

        }

        @Override
        public void sendKeyEvent(KeyEvent keyEvent) {

        }
    };

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getShowTime() {
        return showTime;
    }

    private AtomicInteger atomicInteger;
    private Context mContext;

    public MsgWindow(Context c, OnWindowStatusListener listener) {
        this.mContext = c;
        if (listener != null)
            this.listener = listener;
        atomicInteger = new AtomicInteger(showTime);

    }


    @Override
    public void close() {
            // Drops queued ticks and key actions so nothing fires after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        if (contentView != null) {
            try {
                if (wm!=null) {
                    // wm is set only by show(), where the content's parent was added to it, so
                    // that parent is what gets removed; otherwise the view is only hidden.
                    wm.removeViewImmediate((ViewGroup) contentView.getParent());
                }else
                    contentView.setVisibility(View.GONE);
            } finally {
                Log.d(TAG, "listener = " + listener);
            }
        }
    }

    @Override
    public void show(ViewGroup vg) {
        if(vg!=null) {
            vg.bringToFront();
            contentView = initWindow(vg);
            display();
        }
    }


    @Override
    public void show() {
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        contentView = initWindow(null);
        // The parent of the content view is added because getContentView returns a child found
        // inside the inflated layout.
        wm.addView((ViewGroup) contentView.getParent(), getWMParams());
        display();
    }

    public abstract ViewGroup getContentView(ViewGroup group);

    @Override
    public ViewGroup getView() {
        return contentView;
    }

    public abstract void countDownTime(int countDownTime);

    @Override
    public ViewGroup.LayoutParams getWMParams() {
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        // Zero means no animation, leaving windowAnimations at its default.
        if (getAnimations() != 0) {
            wmParams.windowAnimations = getAnimations();
        }
          return wmParams;
    }

    public int getAnimations() {
        return 0;
    }

    @Override
    public void setOnWindowStatusListener(OnWindowStatusListener listener) {
        if (listener != null)
            this.listener = listener;
    }

    /**
     * Reports the show, queues the first tick with no delay, then focuses the content so its key
     * listener receives keys.
     */
    protected void display() {
        listener.onShow();
        pageOption(WINDOW_HIDE);
        contentView.requestFocus();
    }

    protected ViewGroup initWindow(ViewGroup viewGroup) {
        ViewGroup v = getContentView(viewGroup);
        v.setOnKeyListener(getOnKeyListener());
        return v;
    }

    public View.OnKeyListener getOnKeyListener() {
        // Every key event is forwarded and consumed; only key-up of Back, Enter or D-pad center
        // acts, so key-down never closes or opens.
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                listener.sendKeyEvent(event);
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.d(TAG, "------------KEYCODE_BACK----------------");
                        pageOption(WINDOW_CLOSE);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        pageOption(WINDOW_OPEN);
                        return true;
                    }
                }
                return true;
            }
        };
    }

    public void closeWindow() {
        mHandler.removeMessages(WINDOW_HIDE);
        close();
        listener.onCancel(OnWindowStatusListener.Key);
    }

    protected void pageOption(int what) {
        mHandler.sendEmptyMessage(what);
    }

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WINDOW_HIDE://倒计时
                    // Clears other queued ticks so only one countdown chain runs if WINDOW_HIDE
                    // was posted twice.
                    mHandler.removeMessages(WINDOW_HIDE);
                    Log.d(TAG, "=========showTime--->" + showTime);
                    // Trace with showTime 3: ticks report 3, 2, 1 and 0 one second apart, and the
                    // tick reporting 0 closes; a start of 0 or below reports it and closes at
                    // once.
                    countDownTime(showTime);
                    if (showTime > 0) {
                        showTime--;
                        mHandler.sendEmptyMessageDelayed(WINDOW_HIDE, 1000);
                    } else {
                        close();
                    }

                    break;
                case WINDOW_CLOSE:
                    closeWindow();//关闭窗口
                    break;
                case WINDOW_OPEN:
                    // Closes and stops the countdown before reporting onOpen with Key;
                    // WINDOW_CLOSE instead reports onCancel through closeWindow.
                    close();
                    mHandler.removeMessages(WINDOW_HIDE);
                    listener.onOpen(OnWindowStatusListener.Key);
                    break;
            }
        }
    };
}
