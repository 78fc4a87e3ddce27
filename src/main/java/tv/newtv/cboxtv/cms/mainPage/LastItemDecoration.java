/*
 * Adds extra space after the last item of a RecyclerView only: at the bottom for vertical lists
 * and at the right for horizontal ones.
 */
package tv.newtv.cboxtv.cms.mainPage;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LastItemDecoration extends RecyclerView.ItemDecoration {

    private int mLastSpace;

    LastItemDecoration(int lastSpace){
        mLastSpace = lastSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast is unchecked, so the parent must use a LinearLayoutManager or a subclass of it.
        LinearLayoutManager layoutManager = ((LinearLayoutManager)parent.getLayoutManager());
        if(layoutManager.getOrientation() == LinearLayoutManager.VERTICAL){
            // The last position is the item count minus one, so with ten items only position 9
            // gets the space.
            if(parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1){
                outRect.bottom =mLastSpace;
            }else{
                outRect.bottom = 0;
            }
        }else {
            if(parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1){
                outRect.right =mLastSpace;
            }else{
                outRect.right = 0;
            }
        }
    }
}
