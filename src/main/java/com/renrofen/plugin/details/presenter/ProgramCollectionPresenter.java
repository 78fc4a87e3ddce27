/*
 * Connects CMS requests to a ProgramCollectionView. Each public method starts one callback-based
 * CmsRequests call for a content id. Its callback parses the JSON reply with GsonUtil and passes
 * the resulting bean to a matching view setter. The only shared state is the view given at
 * construction. Parse exceptions are printed and dropped, and every onCmsError body is empty, so
 * on any failure the view receives nothing. The methods do not depend on each other and can be
 * called in any order.
 */
package com.renrofen.plugin.details.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.details.view.ProgramCollectionView;

import java.lang.reflect.Type;

public class ProgramCollectionPresenter {
    /**
     * Receives every parsed result; callbacks use it whenever their replies arrive.
     */
    private ProgramCollectionView view;

    public ProgramCollectionPresenter(ProgramCollectionView view) {
        this.view = view;
    }

    /**
     * Parses the reply straight into TencentProgram with no envelope or isOk check, so the view
     * gets whatever Gson binds from the reply.
     */
    public void getTencentProgram(String contentId) {
        CmsRequests.getTencentProgram(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String json, long reqId) {
                try {
                    TencentProgram result = GsonUtil.fromjson(json, TencentProgram.class);
                    view.setTencentProgram(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {

            }
        });
    }


    /**
     * Returns without sending a request when contentId is null or empty; TextUtils.isEmpty covers
     * both cases.
     */
    public void getNewTvProgram(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        // getContent passes the same true argument; its meaning is defined inside CmsRequests.
        CmsRequests.getContent(contentId, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String json, long reqId) {
                try {
                    Type type = new TypeToken<ModelResult<Content>>() {
                    }.getType();
                    ModelResult<Content> result = GsonUtil.fromjson(json, type);
                    // setNewTvProgram is reached only when the envelope reports success and data
                    // is non-null; any other reply is dropped without notice.
                    if (result.isOk()) {
                        Content content = result.getData();
                        if (content != null) {
                            view.setNewTvProgram(content);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {

            }
        });
    }

    /**
     * Same request and parsing as getNewTvProgram but without the empty-id guard, and the result
     * goes to setContent instead.
     */
    public void getContent(String contentId) {
        CmsRequests.getContent(contentId, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String json, long reqId) {
                try {
                    Type type = new TypeToken<ModelResult<Content>>() {
                    }.getType();
                    ModelResult<Content> result = GsonUtil.fromjson(json, type);
                    if (result.isOk()) {
                        Content content = result.getData();
                        if (content != null) {
                            view.setContent(content);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {

            }
        });
    }


    /**
     * Like getTencentProgram, binds the reply directly to TencentPs and forwards it to
     * setTencentContent without any status check.
     */
    public void getPs(String contentId) {
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String json, long reqId) {
                try {
                    TencentPs result = GsonUtil.fromjson(json, TencentPs.class);
                    view.setTencentContent(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {

            }
        });
    }

}
