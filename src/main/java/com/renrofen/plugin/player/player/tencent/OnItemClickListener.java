/*
 * Callback contract that receives the clicked view and its position.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view, int position);
}
