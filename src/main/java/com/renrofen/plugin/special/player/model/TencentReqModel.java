/*
 * Fetches Tencent program and episode data from the CMS and reports it through a
 * TencentContentResultListener. Episode lookup is a chain of asynchronous calls: getTencentPsCs
 * resolves a series id, getTencentPs fetches the series, getTencentPsLong fetches its episode
 * list, and dealPsLong picks the starting episode index. mContentId holds the id of the latest
 * getTencentPs or getTencentProgram call, and a result or error reaches the listener only while
 * its id still equals it, so the newest request wins.
 */
package com.renrofen.plugin.special.player.model;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsPs;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.special.data.TencentPsLong;
import com.renrofen.plugin.special.player.SubPlayerFactory;

import tv.newtv.cboxtv.MainPageApplication;

public class TencentReqModel {
    private static final String TAG = "TencentReq";
    private TencentContentResultListener listener;

    /**
     * Id of the most recent request; responses carrying any other id are discarded.
     */
    private String mContentId;

    public TencentReqModel(TencentContentResultListener listener) {
        this.listener = listener;
    }

    /**
     * 获取 特殊节目 单集数据
     */

    public void getTencentPs(final String contentId, final SubPlayerFactory.Data program) {
        // Set before the request so that responses from earlier calls fail the id check.
        mContentId = contentId;
        // When the body parses to nothing, the listener is not told anything.
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentPs psItem = GsonUtil.fromjson(result, TencentPs.class);
                if (psItem != null && psItem.data != null) {
                    getTencentPsLong(contentId, program, psItem.data);
                }
            }


            @Override
            public void onCmsError(long reqId, String code, String desc) {
                // An error is reported as null content with index 0.
                callBack(contentId, null, 0);
            }
        });
    }

    private void getTencentPsLong(final String contentId, final SubPlayerFactory.Data program, final TencentContent tencentContent) {

        // Skips the second request if another call has changed mContentId while the first was in
        // flight.
        if (!(isAllowContentId(contentId))) {
            return;
        }

        CmsRequests.getTencentPsLong(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentPsLong tencentPsLong = GsonUtil.fromjson(result, TencentPsLong.class);
                // A missing or empty episode list is reported like an error, as null content.
                if (tencentPsLong == null || tencentPsLong.data == null || tencentPsLong.data.size() <= 0) {
                    callBack(contentId, null, 0);
                } else {
                    // The episodes are attached to the series content from the first request
                    // before the index is picked.
                    tencentContent.subData = tencentPsLong.data;
                    dealPsLong(tencentContent, program);
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                // The toast shows the error code, not the description.
                ToastUtil.showToast(MainPageApplication.getContext(), code);
                callBack(contentId, null, 0);
            }
        });
    }

    /**
     * Picks which episode starts. With no focus id, or an action type other than the two handled,
     * the full list plays from index 0. Example with programIds [a, b, c] and focus id b:
     * OPEN_DETAILS keeps the list and returns index 1; OPEN_VIDEO trims the list to [b] and
     * returns index 0; if nothing matches, both give the full list at 0.
     */
    private void dealPsLong(TencentContent tencentContent, SubPlayerFactory.Data program) {
        int index = 0;
        if (!TextUtils.isEmpty(program.focusId)) {
            if ("OPEN_VIDEO".equals(program.actionType)) {
                for (int i = 0; i < tencentContent.subData.size(); i++) {
                    TencentSubContent subContent = tencentContent.subData.get(i);
                    if (TextUtils.equals(program.focusId, subContent.programId)) {
                        // The list is altered inside the loop, so the method has to return right
                        // after.
                        tencentContent.subData.clear();
                        tencentContent.subData.add(subContent);
                        index = 0;
                        // Reported under the series id from the content, which must equal
                        // mContentId to get through.
                        callBack(tencentContent.seriessubId, tencentContent, index);
                        return;
                    }
                }
                index = 0;
            } else if ("OPEN_DETAILS".equals(program.actionType)) {
                for (int i = 0; i < tencentContent.subData.size(); i++) {
                    TencentSubContent subContent = tencentContent.subData.get(i);
                    if (TextUtils.equals(program.focusId, subContent.programId)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        callBack(tencentContent.seriessubId, tencentContent, index);
    }

    private boolean isAllowContentId(String contentId) {
        if (!(TextUtils.equals(contentId, mContentId))) {
            return false;
        }
        return true;
    }

    /**
     * 获取腾讯 program数据
     */
    public void getTencentProgram(final String contentId) {
        mContentId = contentId;
        CmsRequests.getTencentProgram(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentProgram tencentProgram = GsonUtil.fromjson(result, TencentProgram.class);
                Log.d("TencentModel", "tencentProgram Result=" + (tencentProgram != null ? tencentProgram.toString() : "null"));
                // A parse failure hands a null program to the listener, the same as a request
                // error.
                callBack(contentId, tencentProgram, listener);
            }


            @Override
            public void onCmsError(long reqId, String code, String desc) {
                callBack(contentId, null, listener);
            }
        });
    }

    /**
     * 获取腾讯csPs数据
     */
    public void getTencentPsCs(String contentId, final SubPlayerFactory.Data program) {
        // Does not set mContentId itself; the follow-up getTencentPs call does, using the series
        // id from the first data entry.
        CmsRequests.getTencentCsPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                Log.d("TencentModel", "tencentCsPs Result=" + result);
                TencentCsPs tencentCsPs = GsonUtil.fromjson(result, TencentCsPs.class);
                // An empty or unparsable response ends the chain with no callback.
                if (tencentCsPs != null && tencentCsPs.getData() != null && !tencentCsPs.getData().isEmpty()) {
                    TencentCsPsData data = tencentCsPs.getData().get(0);
                    if (data != null) {
                        String seriesId = data.getSeriessubId();
                        getTencentPs(seriesId, program);
                    }
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                // This error reaches the listener only if mContentId already equals this contentId
                // from an earlier call.
                callBack(contentId, null, listener);
            }
        });
    }

    /**
     * 腾讯数据请求结果的回调接口
     */
    public interface TencentContentResultListener {
        void onTencentProgramResult(String contentId, TencentProgram program);

        void onItemTencentContentResult(String contentId, TencentContent content, int index);
    }


    private void callBack(String contentId, TencentProgram program, TencentContentResultListener listener) {
        if (!(isAllowContentId(contentId))) {
            return;
        }
        if (listener != null) {
            listener.onTencentProgramResult(contentId, program);
        }
    }

    /**
     * Episode results with a stale id are dropped, and with a null listener nothing is delivered.
     */
    private void callBack(String contentId, TencentContent content, int index) {
        if (!(isAllowContentId(contentId))) {
            return;
        }
        if (listener != null && (isAllowContentId(contentId))) {
            listener.onItemTencentContentResult(contentId, content, index);
        }
    }


}
