/*
 * Resolves a content id into detail data fetched from the CMS and opens its detail page, caching
 * the first returned entry per id in a map held by one shared instance. prepare prefetches "TX_CS"
 * content without navigating. On a cache miss, jump fetches with canJump set, so the callback
 * stores the entry and calls jump again, which then hits the cache and opens the page.
 */
package com.renrofen.plugin.details.util;

import android.app.Application;
import android.util.Log;

import com.renrofen.ITencentCp;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.details.bean.TencentCsPs;
import com.renrofen.plugin.details.bean.TencentCsPsData;
import com.renrofen.pub.Router;

import java.util.HashMap;

public class CsPsUtil implements ITencentCp {
    private static final String TAG = "TencentCenter";
    private static final String TENCENT_TYPE_CS = "TX_CS";

    private static ITencentCp instance;

    private Application mContext;
    private HashMap<String, TencentCsPsData> tencentHashMap;

    private CsPsUtil(Application application) {
        mContext = application;
        tencentHashMap = new HashMap<>();
    }

    /**
     * Only the application passed on the first call is kept; later calls return the existing
     * instance and ignore their argument.
     */
    public static synchronized ITencentCp get(Application application) {
        if (instance == null) {
            instance = new CsPsUtil(application);
        }
        return instance;
    }

    @Override
    public void jump(String contentId) {
        if (tencentHashMap != null && tencentHashMap.containsKey(contentId)) {
            TencentCsPsData data = tencentHashMap.get(contentId);
            if (data != null) {
                Router.detailsJumpActivity(mContext, "TX-PS", data.getSeriessubId());
            }
        } else {
            getCsPsData(contentId, true);
        }
    }

    @Override
    public boolean prepare(String contentType, final String contentId) {
        if (TENCENT_TYPE_CS.equals(contentType)) {
            if (tencentHashMap != null && !tencentHashMap.containsKey(contentId)) {
                getCsPsData(contentId, false);
            }
            // Returns false for "TX_CS" content whether or not a fetch was started. Any other type
            // returns true and is never fetched here.
            return false;
        }
        return true;
    }

    private void getCsPsData(String contentId, boolean canJump) {
        final boolean canJumpNext = canJump;
        final String cid = contentId;
        CmsRequests.getTencentCsPs(cid, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentCsPs json = GsonUtil.fromjson(result, TencentCsPs.class);
                // An empty or unparsable response caches nothing, and with canJump set, jump is
                // never reached; only onCmsError shows the toast.
                if (json != null && json.getData() != null && !json.getData().isEmpty()) {
                    tencentHashMap.put(cid, json.getData().get(0));
                    if (canJumpNext) {
                        jump(cid);
                    }
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.e(TAG, "onCmsError: " + code);
                ToastUtil.showToast(mContext, "该内容找不到了，换个看吧。。。");
            }
        });

    }
}
