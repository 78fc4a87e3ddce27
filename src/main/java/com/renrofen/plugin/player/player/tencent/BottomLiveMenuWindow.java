/*
 * A full-screen live menu popup that lists the video's definitions horizontally and moves D-pad
 * focus itself. init must run before show, because it inflates the layout, builds the
 * DefinitionAdapter and stores the parent view that show anchors to. The adapter is given this
 * window so that picking a definition can close it. The setters pass new video info and the change
 * listener on to the adapter once it exists. Every key both restarts the auto-close timer and is
 * routed by direction.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.util.ScreenUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;

/**
 * 直播菜单
 */
public
class BottomLiveMenuWindow extends LiveMenuWindow {

    private static final String TAG = "BottomLiveMenuWindow";
    private RecyclerView definitionRecyclerView;
    private DefinitionAdapter definitionAdapter;
    private View parent;
    private Context context;
    private RelativeLayout rootView;
    @Override
    public void init(Context context, View parent, KTTV_NetVideoInfo info) {
        Log.e(TAG, "init: ");
        this.context = context;
        this.parent = parent;
        this.videoInfo = info;
        // Inflated without a parent; the popup is then sized to the full screen below.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_live_menu_bottom, null);
        definitionRecyclerView = rootView.findViewById(R.id.recycler_view_definition);
        setContentView(rootView);
        definitionAdapter = new DefinitionAdapter(info, this);
        definitionRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        definitionRecyclerView.setAdapter(definitionAdapter);

        setWidth(ScreenUtils.getScreenW());
        setHeight(ScreenUtils.getScreenH());
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void show() {
        // Shown at the top-left of the parent's window with no gravity, so isShowing is now true
        // and checkKeyEvent starts the five-second close timer.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

        checkKeyEvent();
    }

    @Override
    public void setVideoInfo(KTTV_NetVideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        // Before init there is no adapter, so only the base field is set; init later builds the
        // adapter from its own info argument.
        if (definitionAdapter != null) {
            definitionAdapter.setVideoInfo(videoInfo);
        }
    }

    @Override
    public void setDefinitionChangeListener(DefinitionChangeListener definitionChangeListener) {
        super.setDefinitionChangeListener(definitionChangeListener);
        if (definitionAdapter != null) {
            definitionAdapter.setDefinitionChangeListener(definitionChangeListener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e(TAG, "dispatchKeyEvent: "+event.getKeyCode());
        // Restarts the auto-close timer for every key, down or up; its false result is ignored
        // here.
        super.dispatchKeyEvent(event);
        if (rootView != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View current = rootView.findFocus();
                // With nothing focused inside the menu, the key is reported unhandled.
                if (current == null) {
                    return false;
                }
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        // Each arrow moves focus to the nearest focusable view in that direction
                        // inside rootView. The key is consumed even when there is no target, so it
                        // goes no further.
                        View up = FocusFinder.getInstance().findNextFocus(rootView, current, View.FOCUS_UP);
                        if (up != null) {
                            up.requestFocus();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        View down = FocusFinder.getInstance().findNextFocus(rootView, current, View.FOCUS_DOWN);
                        if (down != null) {
                            down.requestFocus();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        View left = FocusFinder.getInstance().findNextFocus(rootView, current, View.FOCUS_LEFT);
                        if (left != null) {
                            left.requestFocus();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        View right = FocusFinder.getInstance().findNextFocus(rootView, current, View.FOCUS_RIGHT);
                        if (right != null) {
                            right.requestFocus();
                        }
                        return true;
                    }
                }
            }

            // Non-arrow keys and all key-up events go to the view tree, so keys such as confirm
            // reach the focused item; the event is reported handled either way.
            rootView.dispatchKeyEvent(event);
        }
        return true;
    }
}
