/*
 * Package-private callbacks through which an XViewHolder reports its focus changes and clicks.
 */
package com.renrofen.plugin.details.recycleview;

interface InnerListener<VH extends XViewHolder> {
    void onHolderFocusChange(VH holder, boolean hasFocus);

    void onHolderClick(VH holder);
}
