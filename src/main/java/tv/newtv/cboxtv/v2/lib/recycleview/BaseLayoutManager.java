/*
 * Adds separate scroll switches for each axis to LinearLayoutManager, set through the
 * ILayoutManager methods. Both switches start on. While one is off, the matching canScroll check
 * returns false; while it is on, LinearLayoutManager answers, which follows the orientation.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

class BaseLayoutManager extends LinearLayoutManager
                        implements ILayoutManager {
    public BaseLayoutManager(Context context) {
        super(context);
    }

    public BaseLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public BaseLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * When false, canScrollHorizontally reports false whatever the orientation, so the list does
     * not scroll sideways.
     */
    private boolean mCanScrollHorizontal = true;
    private boolean mCanScrollVertical = true;

    @Override
    public boolean canScrollHorizontally() {
        if (!mCanScrollHorizontal) { return false; }
        return super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        if (!mCanScrollVertical) { return false; }
        return super.canScrollVertically();
    }

    @Override
    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        mCanScrollHorizontal = canScrollHorizontal;
    }

    @Override
    public void setCanScrollVertical(boolean canScrollVertical) {
        mCanScrollVertical = canScrollVertical;
    }
}
