package com.renrofen.base.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.renrofen.base.log.Log;

public class HRWebView extends WebView {
    private static final String TAG = HRWebView.class.getSimpleName();
    public HRWebView(Context context) {
        super(context);
        setBackgroundColor(0);
    }

    public HRWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0);
    }

    public HRWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if(event.getAction() == 1 && (code == 19 || code == 20 || code == 21 || code == 22 || code == 23)) {
            Log.d(TAG,"dispatchKeyEvent==>"+code);
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
