/*
 * Declares what a filter window must support: a change listener and a dismiss callback, showing
 * over a FilterActivity, and updating conditions for a search id. It also covers setting the
 * category title and id, clearing its map, reporting whether it is showing, and reset, dismiss and
 * destroy.
 */
package com.renrofen.plugin.filter.v3;

import com.renrofen.plugin.filter.FilterActivity;
import com.renrofen.plugin.filter.v3.filter.FilterContentView;
import com.renrofen.plugin.filter.v3.filter.FilterPopUpWindow;

public interface IFilterWindow {

    void setListener(FilterContentView.OnFilterChange listener);

    void setDismissCallback(FilterPopUpWindow.OnDismissCallback callback);

    void show(FilterActivity view);

    void updateCondition(String searchId);

    void clearMap();

    boolean isShowing();

    void reset();

    void destroy();

    void dismiss();

    void setCategoryId(String title, String categoryId);
}
