/*
 * Fetches a CMS page by ID, parses the JSON reply into BannerInfo and passes its data list to the
 * view. The view gets null whenever the request fails, parsing fails or the parsed object is null.
 */
package com.renrofen.plugin.filter.presenter;

import android.util.Log;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.filter.bean.BannerInfo;
import com.renrofen.plugin.filter.view.IBannerView;

import java.util.List;

public class BannerPresenterImp implements IBannerPresenter {
    private final IBannerView mView;
    private static final String TAG = "BannerPresenterImp";
    private String pageID;

    public BannerPresenterImp(final IBannerView mView) {
        this.mView = mView;
    }


    @Override
    public void requestBannerData(String pageID) {
        // Both callback paths end in exactly one onBannerResult call, unless the view itself
        // throws.
        CmsRequests.getPage(pageID, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long code) {
                try {
                    // Any exception from here to the view call goes to the catch, so a malformed
                    // reply reaches the view as null.
                    BannerInfo info = GsonUtil.fromjson(result, BannerInfo.class);
                    Log.d(TAG, "onNext: info = " + info);
                    // It stays null when parsing yields no object, so the view cannot tell an
                    // empty reply from an error.
                    List data = null;
                    if (info != null) {
                        data = info.getData();
                    }
                    // mView is fixed in the constructor; this check only guards a presenter built
                    // with a null view.
                    if (mView != null) {
                        mView.onBannerResult(data);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onNext: errorMsg = " + e.getMessage());
                    e.printStackTrace();
                    // If onBannerResult threw inside the try, the view is called a second time
                    // here with null.
                    if (mView != null) {
                        mView.onBannerResult(null);
                    }
                }
            }

            @Override
            public void onCmsError(long code, String message, String errorMsg) {
                Log.d(TAG, "onError: errorMsg =" + errorMsg);
                if (mView != null) {
                    mView.onBannerResult(null);
                }
            }
        });
    }

    @Override
    public void destroy() {

    }


}
