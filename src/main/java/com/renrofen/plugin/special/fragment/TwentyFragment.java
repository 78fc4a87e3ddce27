/*
 * Special page with no player and no list: it focuses its root view and makes it clickable, and
 * keeps the module info it is given in mModuleInfoResult without sending any request.
 */
package com.renrofen.plugin.special.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;

import java.util.ArrayList;

import tv.newtv.plugin.mainpage.R;

/**
 * 20页
 */
public class TwentyFragment extends BaseSpecialContentFragment {
    private ModelResult<ArrayList<Page>> mModuleInfoResult;
    private static final String TAG = "TwentyFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twenty;
    }

    @Override
    protected void setUpUI(View contentView) {
        contentView.requestFocus();
        // Setting a listener, even an empty one, makes the root clickable, so clicks on the page
        // are handled by it.
        contentView.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }
    @Override
    protected void onItemContentResult(String url, Content result, int position) {
    }
    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> result) {
        this.mModuleInfoResult=result;
    }
    @Override
    public boolean hasPlayer() {
        return  false;
    }
    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }
}
