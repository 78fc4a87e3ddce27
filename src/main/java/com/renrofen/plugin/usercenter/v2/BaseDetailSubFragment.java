package com.renrofen.plugin.usercenter.v2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView;

/**
 * Base of the user centre's list pages: inflates getLayoutId() once into contentView and hands it
 * to updateUiWidgets. The host activity forwards its keys to dispatchKeyEvent.
 */
public abstract class BaseDetailSubFragment extends Fragment {

    protected View contentView;

    protected abstract int getLayoutId();

    protected abstract void updateUiWidgets(View contentView);

    /**
     * @return the page's record list; pages without one (the help page) have none
     */
    protected CollectRecycleView getChildRecyclerView() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            updateUiWidgets(contentView);
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    /**
     * @return true when the page consumed the key
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * The empty-list text sits in the middle of the list's place.
     */
    protected void updateEmptyView(TextView emptyView) {
        emptyView.setGravity(Gravity.CENTER);
    }

    /**
     * With nothing to focus in the list, focus goes back to the page's default place: the list
     * itself, so the page keeps focus.
     */
    protected void requestDefaultTab() {
        CollectRecycleView recyclerView = getChildRecyclerView();
        if (recyclerView != null) {
            recyclerView.requestFocus();
        }
    }
}
