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
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.pub.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

/**
 * Host of a special-topic page. The intent carries the JumpScreenInvoker bundle; page_uuid names
 * the CMS page. A page with an H5 address (action_uri) is shown by WebViewFragment at once. Any
 * other page is loaded first with CmsRequests.getPage: its templateZT names the template (the
 * number of the template fragment, "label" for the label template), and a page without one is
 * shown as CMS blocks by SpecialThreeFragment. The bundle becomes the fragment's arguments and
 * the page is handed to setModuleInfo before the fragment is added, since most templates build
 * their lists from it when their view is made. The page id and title are kept in the logger as
 * specialSubjectID/specialSubjectName. A page the server does not give ends the activity with
 * the error's text.
 * The templates are named by class so the host does not depend on their code.
 */
public class SpecialActivity extends XBaseActivity {

    private static final String FRAGMENTS = "com.renrofen.plugin.special.fragment.";
    private static final String H5_TEMPLATE = FRAGMENTS + "WebViewFragment";
    private static final String PAGE_TEMPLATE = FRAGMENTS + "SpecialThreeFragment";

    /** templateZT → template fragment. */
    private static final Map<String, String> TEMPLATES = new HashMap<>();

    static {
        TEMPLATES.put("3", PAGE_TEMPLATE);
        TEMPLATES.put("6", FRAGMENTS + "SixFragment");
        TEMPLATES.put("7", FRAGMENTS + "SevenFragment");
        TEMPLATES.put("9", FRAGMENTS + "NineFragment");
        TEMPLATES.put("12", FRAGMENTS + "SpecialTwelveFragment");
        TEMPLATES.put("13", FRAGMENTS + "ThirteenFragment");
        TEMPLATES.put("label", FRAGMENTS + "SpecialLabelFragment");
        TEMPLATES.put("17", FRAGMENTS + "SpecialSeventeenthFragment");
        TEMPLATES.put("18", FRAGMENTS + "SpecialEighteenFragment");
        TEMPLATES.put("19", FRAGMENTS + "SpecialNineteenFragment");
        TEMPLATES.put("20", FRAGMENTS + "TwentyFragment");
        TEMPLATES.put("21", FRAGMENTS + "TwentyOneFragment");
        TEMPLATES.put("26", FRAGMENTS + "TwentySixFragment");
        TEMPLATES.put("28", FRAGMENTS + "TwentyEightFragment");
    }

    private BaseSpecialContentFragment mFragment;
    private Bundle mExtras;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        mExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        final String pageUuid = mExtras.getString("page_uuid");
        LoggerMap.get().put("specialSubjectID", pageUuid);

        if (!TextUtils.isEmpty(mExtras.getString("action_uri"))) {
            showTemplate(H5_TEMPLATE, null);
        }
        if (TextUtils.isEmpty(pageUuid)) {
            return;
        }
        CmsRequests.getPage(pageUuid, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long id) {
                ModelResult<ArrayList<Page>> modelResult = GsonUtil.fromjson(result,
                        new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }.getType());
                if (isFinishing()) {
                    return;
                }
                if (modelResult == null || !modelResult.isOk() || modelResult.getData() == null) {
                    onPageError(modelResult != null ? modelResult.getErrorCode() : null,
                            modelResult != null ? modelResult.getErrorMessage() : null);
                    return;
                }
                LoggerMap.get().put("specialSubjectName", modelResult.getPageTitle());
                if (mFragment != null) {
                    mFragment.setModuleInfo(modelResult);
                    return;
                }
                String template = TEMPLATES.get(modelResult.getTemplateZT());
                showTemplate(template != null ? template : PAGE_TEMPLATE, modelResult);
            }

            @Override
            public void onCmsError(long id, @Nullable String code, @Nullable String desc) {
                if (!isFinishing()) {
                    onPageError(code, desc);
                }
            }
        });
    }

    private void showTemplate(String template, @Nullable ModelResult<ArrayList<Page>> page) {
        mFragment = (BaseSpecialContentFragment) Fragment.instantiate(this, template, mExtras);
        if (page != null) {
            mFragment.setModuleInfo(page);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.special_fragment_container, mFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The page could not be had: an H5 page stays, any other topic ends with the error's text.
     */
    private void onPageError(@Nullable String code, @Nullable String desc) {
        if (mFragment != null) {
            return;
        }
        ToastUtil.showToast(this, TextUtils.isEmpty(desc) ? ErrorCode.getErrorDesc(code) : desc);
        finish();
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
