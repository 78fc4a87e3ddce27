/*
 * Generic callbacks for an item being clicked at a position, a view gaining focus, and a position
 * change.
 */
package com.renrofen.plugin.special;

import android.view.View;

public interface OnItemAction<T> {

    void onItemClick(T item, int position);

    void onItemFocus(View view);

    void onItemChange(int oldPosition, int newPosition);

}
