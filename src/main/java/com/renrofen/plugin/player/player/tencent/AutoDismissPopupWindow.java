/*
 * A popup that closes itself once five seconds pass with no key input. While the window is
 * showing, each key sent through dispatchKeyEvent cancels any pending close message and posts a
 * new one. When that message arrives, the handler calls gone(), which subclasses extend to do the
 * actual dismissing.
 */
package com.renrofen.plugin.player.player.tencent;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.PopupWindow;

/**
 * 弹窗，只做了最基本的封装，用于自动超时关闭，支持手动
 */
public abstract
class AutoDismissPopupWindow extends PopupWindow {

    public final static long GONE_TIME = 5000;
    private static final int MESSAGE_GONE = 0x01;
    private Handler handler = new MyHandler();

    /**
     * 检查按键事件，需要知道按键才能开启关闭超时
     */
    public void checkKeyEvent() {
        if (isShowing()) {
            send();
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        checkKeyEvent();
        return false;
    }

    /**
     * 开启关闭超时
     */
    private void send() {
        // Removing first keeps at most one close message pending, so each key press restarts the
        // full 5000 ms count instead of stacking timers.
        handler.removeMessages(MESSAGE_GONE);
        handler.sendEmptyMessageDelayed(MESSAGE_GONE, GONE_TIME);
    }

    /**
     * 关闭弹窗，子类根据业务逻辑实现
     */
    public void gone() {
        handler.removeMessages(MESSAGE_GONE);
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_GONE) {
                gone();
            }
        }
    }
}
