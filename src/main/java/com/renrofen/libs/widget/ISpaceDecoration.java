package com.renrofen.libs.widget;

import android.graphics.Rect;

/**
 * An item decoration that spaces the items and makes room for the focus drawable's padding.
 */
public interface ISpaceDecoration {

    boolean needUpdateRect();

    void setDrawableRect(Rect rect);

    int getHorizontalSpace();

    int getVerticalSpace();
}
