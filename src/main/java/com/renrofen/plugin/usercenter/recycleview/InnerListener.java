/*
 * Package-private callbacks that report a holder's clicks and focus changes.
 */
package com.renrofen.plugin.usercenter.recycleview;

interface InnerListener<ViewHolder extends XViewHolder> {
    void onHolderClick(ViewHolder holder);

    void onHolderFocusChange(ViewHolder holder, boolean hasFocus);
}
