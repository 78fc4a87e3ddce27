package com.renrofen.plugin.filter.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.filter.view.LabelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the search server for the view's results (the query is the view's getMap) and the CMS for
 * the filter keywords of the view's category.
 */
public class LabelPresenterImpl {

    private final Context mContext;
    private LabelView mView;
    /** The latest results request: an answer to an earlier one (a query since replaced) is dropped. */
    private int mRequest;

    public LabelPresenterImpl(Context context) {
        mContext = context;
    }

    public void attachView(LabelView view) {
        mView = view;
    }

    /**
     * One page of results. A failed request or an error answer gives an empty page, so the view
     * shows its empty view when nothing was shown before.
     */
    public void getLabelData() {
        if (mView == null) {
            return;
        }
        final int request = ++mRequest;
        mView.showLoadingView();
        CmsRequests.search2(mView.getMap(), new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long id) {
                if (mView == null || request != mRequest) {
                    return;
                }
                ModelResult<ArrayList<SubContent>> model = null;
                try {
                    model = GsonUtil.fromjson(result, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mView.hideLoadingView();
                if (model != null && model.isOk() && model.getData() != null) {
                    Integer total = model.getTotal();
                    mView.showData(model.getData(), total != null ? total : model.getData().size());
                } else {
                    mView.showData(new ArrayList<SubContent>(), 0);
                }
            }

            @Override
            public void onCmsError(long id, String code, String message) {
                if (mView == null || request != mRequest) {
                    return;
                }
                mView.hideLoadingView();
                mView.showData(new ArrayList<SubContent>(), 0);
            }
        });
    }

    /**
     * The filter keywords of the view's category. An error reaches the view as a result that is
     * not ok and has no data.
     */
    public void getSecondLabel() {
        if (mView == null) {
            return;
        }
        CmsRequests.getFilterKeyWords(mView.getCategoryId(), new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long id) {
                if (mView == null) {
                    return;
                }
                ModelResult<List<FilterItem>> model = null;
                try {
                    model = GsonUtil.fromjson(result, new TypeToken<ModelResult<List<FilterItem>>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mView.showSecondMenuData(model != null ? model : failed("-1"));
            }

            @Override
            public void onCmsError(long id, String code, String message) {
                if (mView != null) {
                    mView.showSecondMenuData(failed(code));
                }
            }
        });
    }

    private static ModelResult<List<FilterItem>> failed(String code) {
        ModelResult<List<FilterItem>> model = new ModelResult<>();
        model.setErrorCode(code != null && !"0".equals(code) ? code : "-1");
        return model;
    }
}
