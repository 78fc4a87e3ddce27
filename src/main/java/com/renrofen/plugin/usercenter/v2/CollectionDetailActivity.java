package com.renrofen.plugin.usercenter.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.v2.sub.HistoryPGFragment;

import tv.newtv.plugin.mainpage.R;

/**
 * Full list of one kind of user record (history, subscriptions, collections, follows), opened from
 * the main page's history/collection blocks with extra "target". The list itself is
 * HistoryPGFragment, which reads "action_type" from this activity's intent.
 */
public class CollectionDetailActivity extends BaseActivity {

    private HistoryPGFragment mFragment;

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);
        // The fragment's action types: 1 history, 3 subscribe, 4 collect, 5 attention.
        if (!getIntent().hasExtra("action_type")) {
            getIntent().putExtra("action_type", getActionType(getIntent().getStringExtra("target")));
        }
        mFragment = new HistoryPGFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.collection_detail_container, mFragment)
                .commitAllowingStateLoss();
    }

    private static int getActionType(String target) {
        if ("subscribe".equals(target)) {
            return 3;
        } else if ("collect".equals(target)) {
            return 4;
        } else if ("follow".equals(target) || "attention".equals(target)) {
            return 5;
        }
        return 1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment's dispatchKeyEvent is not an override: keys reach it only from here.
        if (mFragment != null && mFragment.isAdded() && mFragment.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
