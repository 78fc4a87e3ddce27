/*
 * Lets callers turn scrolling on or off for each axis.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

/**
 * 布局管理器
 */

public interface ILayoutManager {
    void setCanScrollHorizontal(boolean canScrollHorizontal);
    void setCanScrollVertical(boolean canScrollVertical);
}
