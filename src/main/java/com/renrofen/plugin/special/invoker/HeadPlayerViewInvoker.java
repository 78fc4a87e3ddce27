/*
 * Calls continuePlayVideo, with no arguments, on the view's own class by reflection; a null view
 * is ignored and any failure is printed and swallowed.
 */
package com.renrofen.plugin.special.invoker;

import android.view.View;

public class HeadPlayerViewInvoker {

    /**
     * 调用HeadPlayerView的continuePlayVideo()
     */
    public static void continuePlayVideo(View view) {
        if (view == null) {
            return;
        }
        try {
            view.getClass().getDeclaredMethod("continuePlayVideo").invoke(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
