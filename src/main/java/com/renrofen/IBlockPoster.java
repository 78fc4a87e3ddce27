package com.renrofen;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets shared code ask whether an object is a main-page poster and hand it a corner view.
 */
public interface IBlockPoster {
    boolean instanceOf(Object object);

    boolean showCorner(Object object, View corner, FrameLayout.LayoutParams lp);
}
