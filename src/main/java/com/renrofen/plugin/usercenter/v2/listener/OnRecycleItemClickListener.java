/*
 * Generic item listener reporting clicks, with an extra name string, and focus changes for a bound
 * item.
 */
package com.renrofen.plugin.usercenter.v2.listener;

import android.view.View;

public interface OnRecycleItemClickListener<T> {

    void onItemClick(View view, int position, T bean,String name);

    void onItemFocusChange(View view, boolean hasFocus, int position, T bean);
}
