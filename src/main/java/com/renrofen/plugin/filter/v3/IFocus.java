/*
 * Lets a view take default focus and report whether it can be focused.
 */
package com.renrofen.plugin.filter.v3;

public interface IFocus {

    boolean requestDefaultFocus();

    //判断当前焦点按 keyCode 方向移动是否有下一个可获焦的view
    boolean hasNextFocus(int keyCode);

    boolean canRequestFocus();
}
