/*
 * Forwards block-poster queries to an IBlockPoster registered at runtime. Both queries answer
 * false when none is registered.
 */
package com.renrofen.invoker;

import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.IBlockPoster;

public class BlockPoster {
    private static IBlockPoster mBlockPoster;

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private BlockPoster(){
    }

    public static void registerInstance(IBlockPoster blockPoster){
        mBlockPoster = blockPoster;
    }

    public static boolean instanceOf(Object obj){
        if(mBlockPoster != null){
            return mBlockPoster.instanceOf(obj);
        }
        return false;
    }

    public static boolean showCorner(Object obj, View itemView, FrameLayout.LayoutParams lp){
        if(mBlockPoster != null){
            return mBlockPoster.showCorner(obj, itemView, lp);
        }
        return false;
    }
}
