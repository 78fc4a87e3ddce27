/*
 * Contract for fragments that take dispatched keys and back presses, and expose their first focus
 * view, content UUID and top-view flag.
 */
package com.renrofen.libs;

import android.view.KeyEvent;
import android.view.View;

public interface XBaseFragment {
    /**
     * 是否无头部
     */
    boolean isNoTopView();

    /**
     * 获取 contentUUID
     */
    String getContentUUID();

    boolean dispatchKeyEvent(KeyEvent event);

    View getFirstFocusView();

    boolean onBackPressed();
}
