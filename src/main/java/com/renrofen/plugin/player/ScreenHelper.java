/*
 * Toggles a player view between its default size and full screen by resizing the view and each
 * ancestor up to the window's content view. The screen size and the view's on-screen position are
 * captured once in the constructor. On entry, the content view's margins are set negative by that
 * position so the view's corner lands at the screen origin; on exit they are reset to 0.
 */
package com.renrofen.plugin.player;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.libs.util.ScreenUtils;

import java.util.Arrays;

public class ScreenHelper {

    private View playerView;
    private int defaultWidth;
    private int defaultHeight;

    private int screenWidth;
    private int screenHeight;
    private int[] location;

    private boolean isFullScreen = false;

    public ScreenHelper(View view, int w, int h) {
        playerView = view;
        defaultWidth = w;
        defaultHeight = h;

        screenWidth = ScreenUtils.getScreenW();
        screenHeight = ScreenUtils.getScreenH();
        location = new int[2];
        // Read only once, so fullScreen uses the position the view had at construction.
        playerView.getLocationOnScreen(location);
    }

    public void destroy() {
        playerView = null;
        location = null;
    }

    public void fullScreen() {
        isFullScreen = true;
        Log.d("ScreenHelper", "enterFullScreen");
        // Example: a default of 640x360 on a 1920x1080 screen grows each ancestor by 1280x720 from
        // its measured size.
        setParentWidth(playerView, screenWidth - defaultWidth, screenHeight - defaultHeight, location, false);

        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        playerView.setLayoutParams(layoutParams);
    }

    public void exitFullScreen() {
        isFullScreen = false;
        Log.d("ScreenHelper", "exitFullScreen");
        // The negative deltas shrink each ancestor by exactly what fullScreen added.
        setParentWidth(playerView, defaultWidth - screenWidth, defaultHeight - screenHeight, location, true);

        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        layoutParams.width = defaultWidth;
        layoutParams.height = defaultHeight;
        playerView.setLayoutParams(layoutParams);
    }

    /**
     * Recurses up getParent and stops only at android.R.id.content, so the view must sit under
     * that view.
     */
    private void setParentWidth(View v, int changeW, int changeH, int[] location, boolean isExit) {
        ViewGroup parent = (ViewGroup) v.getParent();
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();

        layoutParams.width = parent.getMeasuredWidth() + changeW;
        layoutParams.height = parent.getMeasuredHeight() + changeH;
        Log.d("ScreenHelper", "setParent cw=" + changeW
                + " ch=" + changeH
                + " ow=" + (layoutParams.width - changeW)
                + " oh=" + (layoutParams.height - changeH)
                + " w=" + layoutParams.width
                + " h=" + layoutParams.height);
        if (parent.getId() == android.R.id.content) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                // 到达顶点
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                Log.d("ScreenHelper", "left=" + margin.leftMargin
                        + " top=" + margin.topMargin);
                Log.d("ScreenHelper", "reset  location to = " + Arrays.toString(location));
                // Example: a view at (100, 50) gets margins of -100 and -50 on entry.
                margin.leftMargin = isExit ? 0 : -location[0];
                margin.topMargin = isExit ? 0 : -location[1];
            }
        } else {
            setParentWidth(parent, changeW, changeH, location, isExit);
        }
    }
}
