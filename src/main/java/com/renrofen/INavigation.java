/*
 * Declares shared navigation state: the current page UUID and nav title, a scroll state, a
 * current-page test, and registration of NavigationChange listeners.
 */
package com.renrofen;

import com.renrofen.libs.callback.NavigationChange;

public interface INavigation {

    String getCurrentUUID();

    void setCurrentUUID(String currentUUID);

    void setCurrentNavTitle(String mCurrentNavTitle);

    boolean isCurrentPage(String currentPage);

    void setScrollState(int scrollState);

    String getCurrentNavTitle();

    void attach(NavigationChange listener);

    void detach(NavigationChange listener);
}
