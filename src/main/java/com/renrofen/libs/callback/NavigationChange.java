/*
 * Listener for a category id change, a scroll state integer and a title change.
 */
package com.renrofen.libs.callback;

public interface NavigationChange {

    void onChange(String categoryId);

    void onScrollStateChange(int state);

    void onTitleChange(String title);

}
