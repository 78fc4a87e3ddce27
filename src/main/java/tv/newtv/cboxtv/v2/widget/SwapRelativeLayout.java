/*
 * A relative layout whose children may draw beyond its bounds. The focused child is painted above
 * its siblings, and destroy is passed down to child blocks.
 */
package tv.newtv.cboxtv.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import tv.newtv.cboxtv.cms.mainPage.IBlock;

public class SwapRelativeLayout extends RelativeLayout implements IBlock {

    public SwapRelativeLayout(Context context) {
        this(context, null);
    }

    public SwapRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwapRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        setClipToPadding(false);
        setChildrenDrawingOrderEnabled(true);
    }

    // draws the focused child last by swapping it with the last child
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {

        View view = getFocusedChild();
        if (view == null) return super.getChildDrawingOrder(childCount, i);
        int index = indexOfChild(view);
        // Example with 4 children and focus on index 1: drawing pass 1 returns 3 and pass 3
        // returns 1, while the other passes keep their order; a focused last child needs no swap.
        if (index >= childCount - 1) return i;
        if (i == childCount - 1) return index;
        if (index == i) return childCount - 1;
        return i;

    }

    @Override
    public void destroy() {
        int count = getChildCount();

        // Only direct children that implement IBlock are destroyed; other children are skipped,
        // and all children stay attached.
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            if (view instanceof IBlock) {
                ((IBlock) view).destroy();
            }
        }
    }
}
