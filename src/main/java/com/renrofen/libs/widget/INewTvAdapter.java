package com.renrofen.libs.widget;

import android.view.View;

/**
 * What NewTvRecycleView and NormalRecycleView ask of their adapter.
 */
public interface INewTvAdapter {

    /**
     * True when the list repeats its data to scroll endlessly.
     */
    boolean isLooper();

    /**
     * The position near the middle of a looping list that shows the data item index.
     */
    int getLooperIndex(int index);

    void setSelected(int index);

    View getDefaultFocusView();

    int getSelectedIndex();
}
