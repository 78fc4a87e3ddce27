/*
 * Fetches Tencent-sourced content from the CMS and hands parsed results to listener callbacks.
 * getContentByType routes program types to a single program request and the series type to a
 * two-step request (the series, then its long sub-items). The remaining types go to a content
 * presenter that is built once and reused. getPsShort chains the series request with a short-clip
 * request and finds the focused clip's position. The presenter callbacks read the latest content
 * listener and id from fields, destroy() releases the presenter, and on failure most paths report
 * null with index 0.
 */
package com.renrofen.plugin.player.player.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.AppContext;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPsLong;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.util.ExchangeUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.content.bean.TencentPsShort;

import java.util.ArrayList;
import java.util.List;

public class TencentModel {
    private static final String TAG = "TencentModel";

    private ContentContract.Presenter mPresenter;
    /**
     * Set only by the two-argument constructor and read only by the two-argument callBack; the
     * layoutId argument is not kept.
     */
    private TencentContentResultListener listener;
    private TencentListener mContentListener;
    private String mContentId;

    public TencentModel(long layoutId, TencentContentResultListener listener) {
        this.listener = listener;
    }

    public TencentModel() {
    }

    public void getContentByType(String contentId, String contentType, TencentListener listener) {
        LogUtils.d(TAG, "getContentByType contentId=" + contentId + " contentType=" + contentType);
        // An empty id or type, like an unknown type in the default branch, returns without calling
        // the listener at all.
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(contentType)) {
            return;
        }
        switch (contentType) {
            case "TX-CP":
            case "TX-PG":
                getTencentProgram(contentId, listener);
                break;
            case "TX-PS":
                // An empty focus id makes dealPsPlayIndex return 0, so a series opened here always
                // reports its first sub-item.
                getTencentPs(contentId, "", listener);
                break;
            case "TX-TV":
            case "TX-CG":
                getContent(contentId, contentType, listener);
                break;
            default:
                break;
        }
    }

    private void getContent(String contentId, String contentType, TencentListener listener) {
        // The presenter and its view are built once; each result goes to the latest call's
        // listener, with the id it was asked for (an error, which names none, with that call's id).
        mContentListener = listener;
        mContentId = contentId;
        if (mPresenter == null) {
            mPresenter = new ContentContract.ContentPresenter(AppContext.get(), new ContentContract.View() {
                @Override
                public void onContentResult(String contentUUID, Content programSeries) {
                    TencentContent content = ExchangeUtil.contentExchangeToTencentContent(programSeries);
                    // No focus id exists on this path, so the index is always 0.
                    mContentListener.onTencentPsResult(contentUUID, content, 0);
                }

                @Override
                public void onSubContentResult(String contentUUID, ArrayList<SubContent> list) {

                }

                @Override
                public void onError(Context context, String errorCode, String errorMessage) {
                    mContentListener.onTencentPsResult(mContentId, null, 0);
                }
            });
        }
        mPresenter.getContent(contentId, true, contentType);
    }

    /**
     * The listener hears back once: with the series and its focus index after the long sub-item
     * request, or with null and 0 when the series fails to parse, has no data, or either request
     * errors. A null listener is allowed and just drops the result.
     */
    public void getTencentPs(String contentId, String focusId, TencentPsResultListener listener) {
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {

            @Override
            public void onCmsResult(String result, long reqId) {
                TencentPs tencentProgram = GsonUtil.fromjson(result, TencentPs.class);
                Log.d(TAG, "tencentProgram Result=" + (tencentProgram != null ? tencentProgram.toString() : "null"));

                if (tencentProgram == null || tencentProgram.data == null) {
                    if (listener != null) {
                        listener.onTencentPsResult(contentId, null, 0);
                    }
                    return;
                }
                // The parsed data object is passed on and filled in place, so the listener later
                // receives this same instance with subData set.
                getTencentPsLong(tencentProgram.data, focusId, contentId, listener);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                if (listener != null) {
                    listener.onTencentPsResult(contentId, null, 0);
                }
            }
        });
    }

    private void getTencentPsLong(final TencentContent tencentContent, final String focusId, final String contentId, final TencentPsResultListener listener) {
        CmsRequests.getTencentPsLong(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {

                TencentPsLong tpl = GsonUtil.fromjson(result, TencentPsLong.class);
                Log.d(TAG, "tencentProgram Result=" + (tpl != null ? tpl.toString() : "null"));
                // If the long list fails to parse, the series is still reported, with subData as
                // it came from the first response and the index computed against that.
                if (tpl != null) {
                    tencentContent.subData = tpl.data;
                }
                if (listener != null) {
                    int index = dealPsPlayIndex(tencentContent, focusId, true);
                    listener.onTencentPsResult(contentId, tencentContent, index);
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                if (listener != null) {
                    listener.onTencentPsResult(contentId, null, 0);
                }
            }
        });
    }

    /**
     * Returns the position of the first entry whose programId equals focusId, searching subData
     * when isSubData is true and tidbits otherwise. Null content, an empty focus id, a missing or
     * empty list, or no match all give 0, so 0 cannot tell a match at the head from no match. For
     * focusId "b" over programIds a, b, c the result is 1.
     */
    private int dealPsPlayIndex(TencentContent programPs, String focusId, boolean isSubData) {
        if (programPs == null) return 0;

        if (TextUtils.isEmpty(focusId)) {
            return 0;
        }
        List<TencentSubContent> data;
        if (isSubData) {
            data = programPs.subData;
        } else {
            data = programPs.tidbits;
        }
        if (data != null && data.size() > 0) {
            for (TencentSubContent subProgram : data) {
                //存在焦点Id
                if (subProgram != null &&
                        TextUtils.equals(focusId, subProgram.programId)) {
                    return data.indexOf(subProgram);
                }
            }
        }
        return 0;
    }

    /**
     * Passes a null focus id so the series result carries index 0, which is ignored; only a
     * non-null series triggers the short-clip request. Short clips replace tidbits and the focus
     * is searched there, while an empty short list, a parse failure or any error reports null with
     * index 0.
     */
    public void getPsShort(final String contentID, final String focusId, final TencentPsShotResultListener listener) {
        getTencentPs(contentID, null, new TencentPsResultListener() {
            @Override
            public void onTencentPsResult(String id, @Nullable final TencentContent tencentContent, int index) {
                if (tencentContent != null) {
                    CmsRequests.getTencentPsShort(contentID, new CmsResultCallback() {
                        @Override
                        public void onCmsResult(String result, long reqId) {
                            TencentPsShort tps = GsonUtil.fromjson(result, TencentPsShort.class);
                            Log.e(TAG, "getPsShort result=" + tps);
                            if (tps != null && (tps.data != null) && (tps.data.size() > 0)) {
                                tencentContent.tidbits = tps.data;
                                int index = dealPsPlayIndex(tencentContent, focusId, false);
                                callBackPsShort(contentID, index, tencentContent, listener);
                            } else {
                                callBackPsShort(contentID, 0, null, listener);
                            }
                        }

                        @Override
                        public void onCmsError(long reqId, String code, String desc) {
                            Log.e(TAG, "onCmsError: " + code);
                            callBackPsShort(contentID, 0, null, listener);
                        }
                    });
                } else {
                    callBackPsShort(contentID, 0, null, listener);
                }
            }
        });
    }

    /**
     * A CMS error reports null; on success whatever GsonUtil.fromjson returned is passed on
     * unchecked.
     */
    public void getTencentProgram(final String contentId, final TencentContentResultListener listener) {
        CmsRequests.getTencentProgram(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentProgram tencentProgram = GsonUtil.fromjson(result, TencentProgram.class);
                Log.d(TAG, "tencentProgram Result=" + (tencentProgram != null ? tencentProgram.toString() : "null"));

                callBack(contentId, tencentProgram, listener);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                callBack(contentId, null, listener);
            }
        });
    }

    private void callBack(String contentId, TencentProgram tencentProgram, TencentContentResultListener listener) {
        if (listener != null) {
            listener.onTencentProgramResult(contentId, tencentProgram);
        }
    }

    private void callBackPsShort(String contentID, int index, TencentContent result, TencentPsShotResultListener listener) {
        if (listener != null) {
            listener.onTencentPsShortResult(contentID, index, result);
        }
    }

    /**
     * Unlike the overload above, this one reports to the listener given to the constructor.
     */
    private void callBack(String contentId, TencentProgram tencentProgram) {
        if (listener != null) {
            listener.onTencentProgramResult(contentId, tencentProgram);
        }
    }

    public interface TencentContentResultListener {
        void onTencentProgramResult(String id, @Nullable TencentProgram tencentProgram);
    }

    public interface TencentPsShotResultListener {
        void onTencentPsShortResult(String id, int index, @Nullable TencentContent tencentPs);
    }

    public interface TencentPsResultListener {
        /**
         * @param id
         * @param tencentContent 腾讯内容
         * @param index          tencentContent为ps时目标子数据的索引
         */
        void onTencentPsResult(String id, @Nullable TencentContent tencentContent, int index);

    }

    /**
     * One object of this type can serve every branch of getContentByType, since the program path
     * needs one callback and the series and content paths the other.
     */
    public interface TencentListener extends TencentContentResultListener, TencentPsResultListener {

    }

    /**
     * After this, the next getContent() builds a new presenter.
     */
    public void destroy() {
        // mContentListener and mContentId are left in place and are overwritten by the next
        // getContent call.
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }
}
