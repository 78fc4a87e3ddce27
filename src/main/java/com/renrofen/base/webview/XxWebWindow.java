/*
 * Shows a web page as a message window: setData takes an ActionJS payload, stores its URL and
 * cache directory and exposes it to page scripts as TVChat, and initWindow later takes the WebView
 * from the inflated layout and loads that URL. Requests go through a DefaultWebPageCache, remote
 * keys on the content view become javascript:onKeyDown calls, and HTTP or load errors swap the
 * page for an exception panel with a close button. JavaScript objects are bound only in
 * initWebView, so addJSObj must come before the window is initialized; close releases the cache
 * and its broadcast receiver.
 */
package com.renrofen.base.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.renrofen.action.js.ActionJS;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.webview.js.WebWindowJS;
import com.renrofen.msg.window.imp.MsgWindow;
import com.renrofen.push.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装的前端窗口
 */
@NBSInstrumented
public class XxWebWindow extends MsgWindow {
    private final static String TAG = XxWebWindow.class.getSimpleName();
    private Context mContext;
    private Resources res;
    private LayoutInflater inflater;
    private String BASE_TP_URL = "";
    /**
     * Raw map from Android key codes to the codes a browser reports for arrows (37 to 40) and
     * Enter (13); it is filled on each key event, which only rewrites the same entries.
     */
    Map keyMap = new HashMap();
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 37);
            keyMap.put(KeyEvent.KEYCODE_DPAD_UP, 38);
            keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 39);
            keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 40);
            keyMap.put(KeyEvent.KEYCODE_DPAD_CENTER, 13);
            keyMap.put(KeyEvent.KEYCODE_ENTER, 13);
            // Every event, down or up, reaches the listener first; only key-ups act, and returning
            // true consumes all keys so nothing else on the content view sees them.
            listener.sendKeyEvent(event);
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // E.g. releasing DPAD_LEFT loads javascript:onKeyDown({'keyCode':37}) into the
                    // page.
                    String key = "javascript:onKeyDown({'keyCode':" + keyMap.get(keyCode) + "})";
                    Log.d(TAG, "key==>" + key);
                    webView.loadUrl(key);
                } else if (keyCode == 276 || keyCode == 277) {
                    Log.d(TAG, "XxWebWindow 276或277不做任何处理code==>" + keyCode);
                } else {
                    // Any other released key, such as back, closes the window.
                    Log.d(TAG, "XxWebWindow close==>" + keyCode);
                    pageOption(WINDOW_CLOSE);
                }
            }
            return true;
        }
    };
    /**
     * Set in initWindow; close and the client callbacks use these views, so initWindow must run
     * first.
     */
    WebView webView = null;
    ViewGroup exceptionTips = null;
    ViewGroup contentView = null;
    private Map<String, Object> jsObject = new HashMap<>();
    private WebPageCache cache;

    public XxWebWindow(Context mContext, Resources res, com.renrofen.msg.window.OnWindowStatusListener listener) {
        super(mContext, listener);
        this.mContext = mContext;
        this.res = res;
        this.inflater = LayoutInflater.from(this.mContext);
        // Creating the cache registers its broadcast receiver at once, before the window is shown.
        cache = new DefaultWebPageCache(this.mContext);
    }

    @Override
    public com.renrofen.msg.window.BaseWindow setData(Object data) {
        ActionJS actionJs = (ActionJS) data;
        this.setShowTime(15);
        // setCache gets the payload's path as the save directory and null filters, so nothing is
        // cached until a setcache broadcast supplies filter paths.
        this.setURL(actionJs.getUrl())
                .setCache(actionJs.getCatchPath(), null)
                .addJSObj("TVChat", actionJs);
        return this;
    }

    /**
     * 设置缓存路径
     */
    public XxWebWindow setCache(String savepath, String[] cachepath) {
        this.cache.setSavePath(savepath);
        this.cache.setCachePath(cachepath);
        return this;
    }

    /**
     * 设置页面地址
     */
    public XxWebWindow setURL(String url) {
        // A null or empty URL keeps the previous one.
        if (url != null && !url.isEmpty()) {
            this.BASE_TP_URL = url;
        }
        return this;
    }

    public XxWebWindow addJSObj(String name, WebWindowJS js) {
        // Gives the object a back reference to this window; a second object under the same name
        // replaces the first.
        js.setWebWindow(this);
        this.jsObject.put(name, js);
        return this;
    }

    @Override
    public ViewGroup getContentView(ViewGroup rootView) {
        // Without a root view the msg_window layout is inflated; the content is the view tagged
        // act_window, whose first child is used as the WebView and second as the exception panel.
        if (rootView == null) {
            Log.d(TAG, "rootView---");
            rootView = (ViewGroup) this.inflater.inflate(res.getLayout(R.layout.msg_window), null, false);
        }
        ViewGroup content = rootView.findViewWithTag("act_window");
        Log.d(TAG, "getContentView-1--" + content);
        return content;
    }

    @Override
    public void close() {
        Log.d(TAG, "closeWindow");
        // Nulling the cache after closing keeps a second close from reaching it and makes
        // shouldInterceptRequest fall back to the default loader.
        if (this.cache != null) {
            this.cache.close();
            this.cache = null;
        }
        webView.setVisibility(View.GONE);
        exceptionTips.setVisibility(View.GONE);
        super.close();
    }

    public void closePage() {
        pageOption(WINDOW_CLOSE);
    }

    @Override
    protected ViewGroup initWindow(ViewGroup rootView) {
        Log.d(TAG, "initWindow");
        contentView = getContentView(rootView);

        // Both init calls read contentView's children, so it is assigned first; both children
        // start hidden and the WebView is revealed in onPageFinished.
        initExceptionTips();
        initWebView(contentView);
        exceptionTips.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        webView.loadUrl(BASE_TP_URL);
        contentView.setOnKeyListener(keyListener);
        return contentView;
    }

    @SuppressLint("JavascriptInterface")
    void initWebView(ViewGroup content) {
        Log.d(TAG, "initWebView");
        this.webView = (WebView) content.getChildAt(0);
        // HandleBean.isUseHLS picks hardware or software rendering for the WebView layer.
        if (HandleBean.isUseHLS) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The WebView's own cache and history are cleared and its HTTP cache turned off, so cached
        // files come only from DefaultWebPageCache.
        webView.clearCache(true);//清空缓存
        webView.clearHistory();
        webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        // Binds every object added by addJSObj under its name.
        for (String name : this.jsObject.keySet()) {
            this.webView.addJavascriptInterface(this.jsObject.get(name), name);
        }
        this.pageOption(WINDOW_HIDE);

        WebViewClient mWebViewClient = new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Only pages of the window's own origin are loaded here, where its bridge is.
                Uri page = Uri.parse(s), own = Uri.parse(BASE_TP_URL);
                if (TextUtils.equals(page.getScheme(), own.getScheme())
                        && TextUtils.equals(page.getAuthority(), own.getAuthority())) {
                    webView.loadUrl(s);
                }
                Log.d(TAG, "shouldOverrideUrlLoading");
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                Log.d(TAG, "onPageStarted" + url);

            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only failures of URLs containing .html past index 0 show the panel, so a 404 on
                // a .png or .js leaves the page up.
                if (400 <= statusCode && 599 >= statusCode && request.getUrl().toString().indexOf(".html") > 0) {
                    Log.e(TAG, new Exception("onReceivedHttpError" + statusCode + "==url:" + request.getUrl()));
                    showExceptionTips();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                Log.d(TAG, "onPageFinished url = " + s);
                // Reports showing, cancels queued WINDOW_HIDE messages on mHandler, then reveals
                // the WebView.
                listener.onShow();
                mHandler.removeMessages(WINDOW_HIDE);
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, new Exception("onReceivedError errorCode = " + errorCode + "   description = " + description + "  failingUrl = " + failingUrl));
                // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME; it is logged without showing the
                // panel.
                if (errorCode != -10) showExceptionTips();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    if (XxWebWindow.this.cache != null) {
                        // The cache's result is returned even when null, which lets the WebView
                        // fetch the resource; super is used only when the cache is gone or throws.
                        return XxWebWindow.this.cache.cache(url);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    if (XxWebWindow.this.cache != null) {
                        // Same rule for the request overload the WebView calls from Lollipop on.
                        return XxWebWindow.this.cache.cache(request);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
                return super.shouldInterceptRequest(view, request);
            }
        };

        // 设置webview的client
        Object webviewClientObj = webView;
        if (webviewClientObj instanceof WebView) {
            // Set through NBSWebLoadInstrument so the instrumentation hooks wrap the client.
            NBSWebLoadInstrument.setWebViewClient((WebView) webviewClientObj, mWebViewClient);
        } else {
            ((WebView) webviewClientObj).setWebViewClient(mWebViewClient);
        }


    }

    /**
     * 初始化异常页面
     */
    private void initExceptionTips() {
        Log.d(TAG, "initExceptionTips: ");
        // Second child of the content view; must run after contentView is assigned.
        exceptionTips = (ViewGroup) this.contentView.getChildAt(1);
    }

    /**
     * 显示异常页面
     */
    private void showExceptionTips() {
        Log.d(TAG, "showExceptionTips: ");
        webView.setVisibility(View.GONE);
        exceptionTips.setVisibility(View.VISIBLE);
        // The close button is found by its CloseView tag and focused so remote keys go to it; its
        // listeners are set again on each error.
        Button close = exceptionTips.findViewWithTag("CloseView");
        close.requestFocus();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                pageOption(WINDOW_CLOSE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        close.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event on the button, a key-down included, is forwarded and closes the
                // window.
                listener.sendKeyEvent(event);
                pageOption(WINDOW_CLOSE);
                return true;
            }
        });
    }


    /**
     * 不需要倒计时显示；到 0 时（MsgWindow 随后关闭窗口）像 RotateWindow 一样报告超时取消
     */
    @Override
    public void countDownTime(int time) {
        if (time == 0) {
            listener.onCancel(com.renrofen.msg.window.OnWindowStatusListener.TimeOut);
        }
    }
}
