/*
 * Lifecycle pair for a JavaScript-facing object: create, then close.
 */
package com.renrofen.base.webview;

public interface WebViewJS {
    void create();
    void close();
}
