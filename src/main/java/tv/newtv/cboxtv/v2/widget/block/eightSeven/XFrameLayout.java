/*
 * Keeps the focused child drawn above its siblings. requestChildFocus moves that child to the end
 * of the child list with bringChildToFront, and getChildDrawingOrder swaps any focused child that
 * is not last into the final drawing slot.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class XFrameLayout extends FrameLayout {

    public XFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    public XFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without this flag, getChildDrawingOrder is never called.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // After this the focused child is normally the last child, so getChildDrawingOrder returns
        // i unchanged; its swap covers a focused child that is not last.
        bringChildToFront(child);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View child = getFocusedChild();
        if(child == null){
            return super.getChildDrawingOrder(childCount,i);
        }

        int focusPosition = indexOfChild(child);
        if(focusPosition < childCount - 1) {
            if (i == childCount - 1) {
                return focusPosition;
            }
            if ((focusPosition == i)) {
                return childCount-1;
            }
        }
        return i;
    }
}
