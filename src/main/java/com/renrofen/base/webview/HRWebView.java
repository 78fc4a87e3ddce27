/*
 * A WebView with a transparent background that holds back key-up events of the D-pad arrows and
 * center key, so only their key-downs reach the web content.
 */
package com.renrofen.base.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.renrofen.base.log.Log;

public class HRWebView extends WebView {
    private static final String TAG = HRWebView.class.getSimpleName();
    public HRWebView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public HRWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public HRWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Key-ups of these five codes return false without calling super, reporting them
        // unhandled; key-downs and all other keys go through WebView as usual.
        if(event.getAction() == KeyEvent.ACTION_UP && (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN || code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT || code == KeyEvent.KEYCODE_DPAD_CENTER)) {
            Log.d(TAG,"dispatchKeyEvent==>"+code);
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
