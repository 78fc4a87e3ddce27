/*
 * Contract for a URL-filtered response cache that a WebViewClient queries, configured with save
 * and filter paths, cleared, and shut down.
 */
package com.renrofen.base.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface WebPageCache {
    boolean cacheFilter(String url);
    WebResourceResponse cache(String url);
    WebResourceResponse cache(WebResourceRequest request);
    void setSavePath(String savepath);
    void setCachePath(String[] cachePath);
    void clear();
    void close();
}
