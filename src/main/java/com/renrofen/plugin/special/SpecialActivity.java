package com.renrofen.plugin.special;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.XBaseActivity;
import com.renrofen.plugin.special.fragment.BaseSpecialContentFragment;
import com.renrofen.libs.util.GsonUtil;

import java.util.ArrayList;

import tv.newtv.plugin.mainpage.R;

/**
 * Host of a special-topic page. The intent carries the JumpScreenInvoker bundle; page_uuid names
 * the CMS page. A page with an H5 address (action_uri) is shown by WebViewFragment, any other by
 * SpecialThreeFragment (the CMS blocks of the page). The bundle becomes the fragment's
 * arguments, the page is loaded with CmsRequests.getPage and handed to setModuleInfo, and the
 * page id and title are kept in the logger as specialSubjectID/specialSubjectName.
 * The templates are named by class so the host does not depend on their code.
 */
public class SpecialActivity extends XBaseActivity {

    private static final String H5_TEMPLATE = "com.renrofen.plugin.special.fragment.WebViewFragment";
    private static final String PAGE_TEMPLATE = "com.renrofen.plugin.special.fragment.SpecialThreeFragment";

    private BaseSpecialContentFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        final String pageUuid = extras.getString("page_uuid");
        LoggerMap.get().put("specialSubjectID", pageUuid);

        String template = TextUtils.isEmpty(extras.getString("action_uri")) ? PAGE_TEMPLATE : H5_TEMPLATE;
        mFragment = (BaseSpecialContentFragment) Fragment.instantiate(this, template, extras);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.special_fragment_container, mFragment)
                .commitAllowingStateLoss();

        if (TextUtils.isEmpty(pageUuid)) {
            return;
        }
        CmsRequests.getPage(pageUuid, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long id) {
                ModelResult<ArrayList<Page>> modelResult = GsonUtil.fromjson(result,
                        new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }.getType());
                if (modelResult == null || isFinishing()) {
                    return;
                }
                LoggerMap.get().put("specialSubjectName", modelResult.getPageTitle());
                mFragment.setModuleInfo(modelResult);
            }

            @Override
            public void onCmsError(long id, @Nullable String code, @Nullable String desc) {
            }
        });
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public boolean hasPlayer() {
        return mFragment != null && mFragment.hasPlayer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mFragment != null && mFragment.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
