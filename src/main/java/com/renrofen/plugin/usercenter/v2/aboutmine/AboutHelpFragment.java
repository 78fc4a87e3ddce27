/*
 * Shows the help page inside the user-center detail screen, in a WebView whose URL is looked up
 * from BootGuide under the key "HTML_PATH_HELPER". updateUiWidgets sets up the view, installs an
 * instrumented client and starts the load. That client's callbacks share the isError and isSuccess
 * flags to decide whether the finished page is shown or hidden. Lifecycle methods forward resume
 * and pause to YmLogProxy, and on destroy they release the WebView and detach it from the logger.
 */
package com.renrofen.plugin.usercenter.v2.aboutmine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.renrofen.cms.BootGuide;
import com.renrofen.plugin.usercenter.v2.BaseDetailSubFragment;
import com.renrofen.pub.uplog.YmLogProxy;

import tv.newtv.plugin.mainpage.R;

@SuppressWarnings({"WeakerAccess", "unused"})
@NBSInstrumented
public class AboutHelpFragment extends BaseDetailSubFragment implements ScanScrollView.IScanScrollChangedListener {

    // The log tag; every message below is written under it.
    private final String TAG = "AboutHelpFragment";
    private ScanScrollView mScrollView;
    private ImageView mBottomArrow;

    private WebView mWebView;
    private WebSettings webSettings = null;
    // Set by onPageFinished from isError, and read there to pick visibility; it keeps its value
    // between loads.
    private boolean isSuccess = false;
    // Raised by the request-based onReceivedError and cleared at the end of each onPageFinished,
    // so it covers one load at a time.
    private boolean isError = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_usercenter_about_help_v2;
    }


    @Override
    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    protected void updateUiWidgets(View view) {
        // Captured by the client below, which reuses it to redirect navigation.
        String pathHelper = BootGuide.getBaseUrl("HTML_PATH_HELPER");
        mWebView = view.findViewById(R.id.id_webView);
        // Clearing here, together with LOAD_NO_CACHE below, makes the page come from the network
        // rather than from an earlier copy.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.setDrawingCacheEnabled(true);
        // Zero alpha makes the WebView transparent, so the fragment's own background shows until
        // the page paints.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        webSettings = mWebView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置缓存
        webSettings.setAppCacheEnabled(false);
         webSettings.setDomStorageEnabled(true);
        // Paired with detachWebView in onDestroy.
        YmLogProxy.getInstance().attachWebView(mWebView, null);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        NBSWebViewClient webViewClient = new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.d(TAG, "wqs:onPageFinished");
                // Example: error then finish leaves isSuccess false and hides the view; a later
                // clean load sets it true and shows it.
                if (isError == false) {
                    isSuccess = true;
                }
                isError = false;
                if (null != mWebView) {

                    if (isSuccess) {
                        Log.d(TAG, "wqs:loadUrl Success");
                        mWebView.setVisibility(View.VISIBLE);
                    } else {
                        Log.d(TAG, "wqs:loadUrl Error");
                        mWebView.setVisibility(View.INVISIBLE);

                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(webView, req, rerr);
                Log.d(TAG, "wqs:onReceivedError");
                isError = true;
                isSuccess = false;

            }

            // Any navigation over http(s) is redirected back to the help page
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The test is on the help URL's scheme, not the requested one: if it is not
                // http(s), every navigation proceeds normally; otherwise every navigation reloads
                // the help page.
                if (!(pathHelper.startsWith("http://") || pathHelper.startsWith("https://")))
                    return false;


                view.loadUrl(pathHelper);
                mWebView.stopLoading();
                return true;
            }


            // Only calls super, so errors reported only through this older callback leave the page
            // marked as a success.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String url) {
                super.onReceivedError(webView, errorCode, description, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Cancelling aborts the load on any certificate error instead of proceeding.
                handler.cancel();
            }
        };

        // Because mWebView is typed WebView, the test passes for any non-null view, so
        // registration goes through NBSWebLoadInstrument.
        if (!(mWebView instanceof WebView)){
            mWebView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(mWebView, webViewClient);
        }

        // TextUtils.isEmpty covers null as well; with no URL nothing loads and the view takes no
        // layout space.
        if (!TextUtils.isEmpty(pathHelper)) {

            mWebView.loadUrl(pathHelper);
        } else {
            Log.d(TAG, "wqs:html:path==null");
            mWebView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "wqs:onDestroy");
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // The child views are removed before destroy, and the logger is detached afterwards.
            mWebView.removeAllViews();
            mWebView.destroy();
            YmLogProxy.getInstance().detachWebView(null);
        }
    }

    @Override
    public void onScrolledToTop() {//do nothing;

    }

    @Override
    public void onScrolledToBottom() {
        Log.d(TAG, "wqs:onScrolledToBottom");
    }

    @Override
    public void onScrolledChange() {
        Log.d(TAG, "wqs:onScrolledChange");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the logger the H5 page became visible; onPause reports the opposite.
        YmLogProxy.getInstance().h5PageOnResume(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        YmLogProxy.getInstance().h5PageOnPause(null);
    }

}
