/*
 * Lets a script bridge object be given the web window it acts on.
 */
package com.renrofen.base.webview.js;

import com.renrofen.base.webview.XxWebWindow;

public interface WebWindowJS {

    void setWebWindow(XxWebWindow webWindow);

}
