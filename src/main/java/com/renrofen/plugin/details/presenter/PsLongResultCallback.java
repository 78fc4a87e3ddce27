/*
 * Handles the result of the long-video content request: it parses the JSON, stores the item list
 * on the presenter's content, chooses an episode-selector style and pushes the list to the view.
 * It then starts the "tidbit" short-video request for the same content ID. That request goes out
 * on every path, including errors, but in the typeName branch it waits until filterPsLong calls
 * back.
 */
package com.renrofen.plugin.details.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.details.bean.TencentPsLong;
import com.renrofen.plugin.details.views.TencentSelectEpisodeView;

/**
 * Holds the presenter, the request type and the content ID so the result can be reported to the
 * view under `type` and the follow-up short request can use `contentID`.
 */
class PsLongResultCallback implements CmsResultCallback {
    final TencentPresenter presenter;

    final String type;

    final String contentID;

    PsLongResultCallback(TencentPresenter presenter, String type, String contentID) {
        this.presenter = presenter;
        this.type = type;
        this.contentID = contentID;
    }

    @Override
    public void onCmsResult(String result, long reqId) {
        // A failed parse gives null, and a reported total of zero or less is treated the same way;
        // both go to infoError.
        TencentPsLong tencentPsLong = GsonUtil.fromjson(result, TencentPsLong.class);
        //长视频回调
        if (tencentPsLong == null || tencentPsLong.total <= 0) {
            presenter.infoError();
        } else {
            // The full list is stored on the shared content object before any view call, so later
            // presenter calls can read it.
            presenter.tencentContent.subData = tencentPsLong.data;
            // STYLE3 is chosen when there are at least two items and neither of the first two has
            // an episode value (empty or "0"). A one-item list never takes this branch, even
            // without an episode.
            TencentSubContent tencentSubContent = tencentPsLong.data.get(0);
            //前两项都没有集数
            if (presenter.tencentContent.subData.size() > 1
                    && ("0".equals(tencentSubContent.episode) || TextUtils.isEmpty(tencentSubContent.episode))
                    && ("0".equals(presenter.tencentContent.subData.get(1).episode)
                    || TextUtils.isEmpty(presenter.tencentContent.subData.get(1).episode))) {
                presenter.view.setSelectEpisodeData(tencentPsLong.data, TencentSelectEpisodeView.STYLE3);
                presenter.view.onTencentDataResult(type, tencentPsLong.data);
                presenter.psLongOnResult();
            } else {
                if ("动漫".equals(presenter.tencentContent.typeName) || "电视剧".equals(presenter.tencentContent.typeName)) {
                    // For the two matching typeName values the list is filtered first; the STYLE1
                    // view update and the short request run only once filterPsLong calls back.
                    presenter.filterPsLong(tencentPsLong.data, () -> {
                        presenter.view.setSelectEpisodeData(tencentPsLong.data, TencentSelectEpisodeView.STYLE1);
                        presenter.view.onTencentDataResult(type, tencentPsLong.data);
                        presenter.psLongOnResult();
                        presenter.getPsShort("tidbit", contentID);
                    });
                    // The early return stops the shared getPsShort call at the end, because the
                    // callback above already makes it; without it the short request would go out
                    // twice.
                    return;
                } else {
                    //存储选集数据
                    presenter.view.setSelectEpisodeData(tencentPsLong.data, TencentSelectEpisodeView.STYLE3);
                    presenter.view.onTencentDataResult(type, tencentPsLong.data);
                    presenter.psLongOnResult();
                }
            }
        }
        presenter.getPsShort("tidbit", contentID);
    }

    @Override
    public void onCmsError(long reqId, String code, String desc) {
        // An error still triggers the short-video request, so the tidbit section loads even when
        // the long list fails.
        presenter.infoError();
        Log.e("TencentPresenter", "onCmsError: " + code);
        presenter.getPsShort("tidbit", contentID);
    }
}
