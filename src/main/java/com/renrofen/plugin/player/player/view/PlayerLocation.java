package com.renrofen.plugin.player.player.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a player that has been grown to the screen's size at the screen's top left corner: the
 * activity's content root is shifted by the player's offset whenever the layout changes, and put
 * back on destroy.
 */
public class PlayerLocation {
    private static final PlayerLocation INSTANCE = new PlayerLocation();

    private ViewGroup content;
    private View player;
    private final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            place();
        }
    };

    public static PlayerLocation get() {
        return INSTANCE;
    }

    /**
     * @param keepOffset true to keep the content root's current offset and only follow later
     *                   layout changes
     */
    public void attach(Activity activity, View playerView, boolean keepOffset) {
        destroy();
        if (activity == null || playerView == null) {
            return;
        }
        content = activity.findViewById(android.R.id.content);
        player = playerView;
        if (content == null) {
            return;
        }
        content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        if (!keepOffset) {
            place();
        }
    }

    private void place() {
        if (content == null || player == null || !(content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int[] p = new int[2];
        int[] c = new int[2];
        player.getLocationOnScreen(p);
        content.getLocationOnScreen(c);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        int left = lp.leftMargin - p[0];
        int top = lp.topMargin - p[1];
        if (left != lp.leftMargin || top != lp.topMargin) {
            lp.leftMargin = left;
            lp.topMargin = top;
            content.setLayoutParams(lp);
        }
    }

    public void destroy() {
        if (content != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            if (content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                lp.leftMargin = 0;
                lp.topMargin = 0;
                content.setLayoutParams(lp);
            }
        }
        content = null;
        player = null;
    }
}
