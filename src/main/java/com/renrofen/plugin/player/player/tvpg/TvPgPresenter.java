/*
 * Fetches TV program data through CmsRequests and hands the parsed results to the TvPgView given
 * at construction. Two separate chains run through callbacks. getTencentContent resolves a
 * platform id to a series id, stores it in contentId and calls getPs, which passes a TencentPs to
 * setTencentContent. getNewTvProgram loads one content record, picks the first of its csContentIDs
 * and calls getContent, which passes the Content to setContent.
 */
package com.renrofen.plugin.player.player.tvpg;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.libs.util.GsonUtil;

public class TvPgPresenter {

    /**
     * Last series id picked by getTencentContent, overwritten on each program result and passed on
     * to getPs.
     */
    private String contentId;
    private TvPgView view;

    public TvPgPresenter(TvPgView view) {
        this.view = view;
    }

    public void getTencentContent(String platformId) {
        CmsRequests.getTencentProgram(platformId, new CmsResultCallback() {

            @Override
            public void onCmsResult(String data, long id) {
                TencentProgram tencentContent = GsonUtil.fromjson(data, TencentProgram.class);
                // seriesIds may hold several ids separated by '|', only the first one is used
                if (tencentContent.data.seriesIds.contains("|")) {
                    // The pipe is escaped because split takes a regular expression; for "12|34|56"
                    // this yields ["12","34","56"] and contentId becomes "12".
                    String[] ids = tencentContent.data.seriesIds.split("\\|");
                    contentId = ids[0];
                } else {
                    contentId = tencentContent.data.seriesIds;
                }
                getPs(contentId);
            }

            @Override
            public void onCmsError(long id, String error, String exception) {

            }
        });
    }

    public void getNewTvProgram(String csId) {
        // An empty or null csId returns at once, so no request is made and the view is not called.
        if (TextUtils.isEmpty(csId)) {
            return;
        }

        CmsRequests.getContent(csId, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String data, long id) {
                ModelResult<Content> modelResult = GsonUtil.fromjson(data, new TypeToken<ModelResult<Content>>() {
                }.getType());
                if (modelResult.isOk() && modelResult.getData() != null) {
                    Content contentTasksBean = modelResult.getData();
                    String finalStrId;
                    // The isEmpty check keeps contains from running on a null id; an empty or null
                    // csContentIDs takes the else branch and is passed to getContent as it is.
                    if (!TextUtils.isEmpty(contentTasksBean.getCsContentIDs()) && contentTasksBean.getCsContentIDs().contains("|")) {
                        String[] ids = contentTasksBean.getCsContentIDs().split("\\|");
                        finalStrId = ids[0];
                    } else {
                        finalStrId = contentTasksBean.getCsContentIDs();
                    }
                    // A second request loads the picked id as its own content record, and only
                    // that record reaches the view.
                    getContent(finalStrId);


                }

            }

            @Override
            public void onCmsError(long id, String error, String exception) {

            }
        });
    }

    public void getContent(String id) {
        CmsRequests.getContent(id, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String data, long id) {
                ModelResult<Content> modelResult = GsonUtil.fromjson(data, new TypeToken<ModelResult<Content>>() {
                }.getType());
                // The view is updated only when the response reports success and carries data.
                if (modelResult.isOk() && modelResult.getData() != null) {
                    Content contentTasksBean = modelResult.getData();
                    view.setContent(contentTasksBean);
                }
            }

            @Override
            public void onCmsError(long id, String error, String exception) {

            }
        });
    }

    /**
     * Loads the Tencent ps data for a series id and passes the parsed object straight to the view.
     */
    private void getPs(String contentId) {
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {

            @Override
            public void onCmsResult(String data, long id) {
                TencentPs tencentContent = GsonUtil.fromjson(data, TencentPs.class);
                view.setTencentContent(tencentContent);
            }

            @Override
            public void onCmsError(long id, String error, String exception) {
            }
        });

    }

}
