/*
 * Lifecycle-driven player content that is handed a CenterListener to report to and a container
 * view to draw into.
 */
package com.renrofen.plugin.player;

import android.view.ViewGroup;

public interface IContentFactory extends ILife {
    void prepareData();

    void setListener(CenterListener listener);

    void setContainer(ViewGroup container);

    void release();
}
