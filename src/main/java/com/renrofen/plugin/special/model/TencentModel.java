/*
 * Fetches page content in two chained CmsRequests calls and reports the outcome to a single result
 * listener. getTencentPs records the requested id and, on success, requests the long program list.
 * It attaches that list as subData and lets dealPsLong choose the focused entry. isAllowContentId
 * compares ids with the latest request, so results for replaced ids are dropped. getTencentProgram
 * is a separate single request whose result, or null on error, is passed on whenever a listener is
 * set, without that id check.
 */
package com.renrofen.plugin.special.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.special.data.TencentPsLong;

import tv.newtv.cboxtv.MainPageApplication;

public class TencentModel {
    private TencentContentResultListener listener;

    /**
     * Id of the most recent getTencentPs call; each call overwrites it, so only that call's
     * responses get through.
     */
    private String mContentId;

    public TencentModel(TencentContentResultListener listener) {
        this.listener = listener;
    }

    public void getTencentPs(final String contentId, final Program data) {
        mContentId = contentId;
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentPs tencentPs = GsonUtil.fromjson(result, TencentPs.class);
                // When parsing fails or data is missing, the listener receives neither a result
                // nor an error.
                if (tencentPs != null && tencentPs.data != null) {
                    getTencentPsLong(contentId, data, tencentPs.data);
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                callBack(contentId, null, 0);
            }
        });
    }

    private void getTencentPsLong(final String contentId, final Program data, final TencentContent tencentContent) {
        // A newer getTencentPs call has replaced mContentId, so this response is stale and the
        // second request is skipped.
        if (!isAllowContentId(contentId)) {
            return;
        }
        CmsRequests.getTencentPsLong(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentPsLong tencentPsLong = GsonUtil.fromjson(result, TencentPsLong.class);
                if (tencentPsLong != null && tencentPsLong.data != null && tencentPsLong.data.size() > 0) {
                    tencentContent.subData = tencentPsLong.data;
                    dealPsLong(tencentContent, data);
                } else {
                    callBack(contentId, null, 0);
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                // The error code itself is shown as toast text before the null result is reported.
                ToastUtil.showToast(MainPageApplication.getContext(), code);
                callBack(contentId, null, 0);
            }
        });
    }

    private void dealPsLong(TencentContent tencentContent, Program data) {
        // Example: subData program ids [a, b, c] with focus id b. OPEN_VIDEO trims the list to [b]
        // and reports index 0, while OPEN_DETAILS keeps all three and reports index 1. No focus
        // id, another action or no match reports the full list at index 0.
        if (!TextUtils.isEmpty(data.getL_focusId())) {
            if ("OPEN_VIDEO".equals(data.getL_actionType())) {
                for (TencentSubContent subContent : tencentContent.subData) {
                    if (TextUtils.equals(data.getL_focusId(), subContent.programId)) {
                        // The list is cleared while the for-each loop is on it; the immediate
                        // return keeps the iterator from advancing, which would throw
                        // ConcurrentModificationException.
                        tencentContent.subData.clear();
                        tencentContent.subData.add(subContent);
                        // The id reported is seriessubId, so callBack's gate compares it with
                        // mContentId instead of the requested id.
                        callBack(tencentContent.seriessubId, tencentContent, 0);
                        return;
                    }
                }
            } else if ("OPEN_DETAILS".equals(data.getL_actionType())) {
                for (int i = 0; i < tencentContent.subData.size(); i++) {
                    TencentSubContent subContent = tencentContent.subData.get(i);
                    if (TextUtils.equals(data.getL_focusId(), subContent.programId)) {
                        callBack(tencentContent.seriessubId, tencentContent, i);
                        return;
                    }
                }
            }
        }
        callBack(tencentContent.seriessubId, tencentContent, 0);
    }

    private boolean isAllowContentId(String contentId) {
        return TextUtils.equals(contentId, mContentId);
    }

    public void getTencentProgram(final String contentId) {
        CmsRequests.getTencentProgram(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentProgram tencentProgram = GsonUtil.fromjson(result, TencentProgram.class);
                Log.d("TencentModel", "tencentProgram Result=" + (tencentProgram == null ? "null" : tencentProgram.toString()));
                callBack(contentId, tencentProgram, listener);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                callBack(contentId, null, listener);
            }
        });
    }

    /**
     * Overload for single-program results: it takes the listener as a parameter and skips the id
     * check.
     */
    private void callBack(String contentId, TencentProgram tencentProgram, TencentContentResultListener listener) {
        if (listener != null) {
            listener.onTencentProgramResult(contentId, tencentProgram);
        }
    }

    /**
     * Drops the result when no listener is set or when the id no longer matches the latest
     * getTencentPs request.
     */
    private void callBack(String contentId, TencentContent tencentContent, int index) {
        if (listener != null && isAllowContentId(contentId)) {
            listener.onItemTencentContentResult(contentId, tencentContent, index);
        }
    }

    public interface TencentContentResultListener {
        void onItemTencentContentResult(String contentId, @Nullable TencentContent tencentContent, int index);

        void onTencentProgramResult(String contentId, @Nullable TencentProgram result);
    }
}
