/*
 * Connects the IBlockPoster interface to BlockPosterView. It reports whether an object is a
 * BlockPosterView, and it forwards the corner view and layout params only to such objects,
 * returning whether it did so.
 */
package tv.newtv.cboxtv;

import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.IBlockPoster;

import tv.newtv.cboxtv.views.BlockPosterView;

public class BlockPosterProxy implements IBlockPoster{
    @Override
    public boolean instanceOf(Object object) {
        return object instanceof BlockPosterView;
    }

    @Override
    public boolean showCorner(Object object, View corner, FrameLayout.LayoutParams lp) {
        if(object instanceof BlockPosterView){
            ((BlockPosterView) object).showCorner(corner, lp);
            return true;
        }
        return false;
    }
}
