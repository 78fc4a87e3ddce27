/*
 * Loads Tencent content with two chained CMS requests, caches the combined record under the
 * requested content id, and serves reads and playback from that cache. The first request gives the
 * main TencentContent, and only when it parses is the second request sent, whose list becomes
 * subData. The record is cached and onSuccess fired only when that list reports a positive total.
 * Any parse failure, zero total or request error calls onError instead. Playback resumes from
 * DbUtils history and passes the constructor's PlayerCallback to the player.
 */
package com.renrofen.plugin.details.strategy;

import android.util.Log;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.DbUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.details.bean.TencentPsLong;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TxPsStrategy implements DataStrategy {
    private static final String TAG = "TxPsStrategy";
    /**
     * Keyed by the requested contentId, so getData works with the same id given to getRemoteData;
     * entries are only added or overwritten.
     */
    private Map<String, TencentContent> cacheData = new HashMap<>();

    /**
     * Handed unchanged to every playTencentVideo call.
     */
    private PlayerCallback playerCallback;

    public TxPsStrategy(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    @Override
    public Object getData(String contentId) {
        return cacheData.get(contentId);
    }

    @Override
    public List getSubData(String contentId) {
        TencentContent mainData = cacheData.get(contentId);
        if (mainData != null) {
            return mainData.subData;
        }
        return null;
    }

    @Override
    public void getRemoteData(long token, final String contentId, final CallBack callBack) {
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                TencentPs options = GsonUtil.fromjson(result, TencentPs.class);
                // A missing or unparsable body, or one without data, ends the chain here: no
                // second request and nothing cached.
                if (options == null || options.data == null) {
                    if (callBack != null) {
                        callBack.onError();
                    }
                    return;
                }
                final TencentContent tencentContent = options.data;
                CmsRequests.getTencentPsLong(contentId, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String result, long reqId) {
                        TencentPsLong tencentPsLong = GsonUtil.fromjson(result, TencentPsLong.class);
                        // A positive total is required even if the data parsed; a total of 0
                        // reports onError and leaves any earlier cache entry for this id
                        // unchanged.
                        if (tencentPsLong != null && tencentPsLong.total > 0) {
                            tencentContent.subData = tencentPsLong.data;
                            // Stored only after subData is attached, so getSubData and
                            // getPlayContent never see a record from this path without its list.
                            cacheData.put(contentId, tencentContent);
                            if (callBack != null) {
                                callBack.onSuccess(contentId, tencentContent);
                            }
                        } else if (callBack != null) {
                            callBack.onError();
                        }
                    }

                    @Override
                    public void onCmsError(long reqId, String code, String desc) {
                        if (callBack != null) {
                            callBack.onError();
                        }
                    }
                });
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                if (callBack != null) {
                    callBack.onError();
                }
            }
        });
    }

    @Override
    public void playVideo(final VideoPlayerView playerView, final String contentId,
                          int seriesNumber, int number) {
        Log.e(TAG, "playVideo: " + contentId + "," + seriesNumber + "," + number);
        // Without a cached record nothing plays and no history lookup runs, so getRemoteData must
        // have succeeded first.
        if (cacheData.get(contentId) == null) {
            return;
        }
        DbUtils.getHistory(cacheData.get(contentId), seriesNumber, false,
                new DbUtils.CallBack() {
                    @Override
                    public void callBack(int seriesId, int startPosition) {
                        if (playerView != null) {
                            // outerControl runs before playTencentVideo here, the opposite order
                            // from PsStrategy.
                            playerView.outerControl();
                            // The cache is read again when history returns, so playback uses
                            // whatever record is cached for the id at that moment.
                            playerView.playTencentVideo(cacheData.get(contentId), seriesId,
                                    startPosition, false, playerCallback);
                        }
                    }
                });
    }

    @Override
    public Object getPlayContent(String contentId, int index) {
        TencentContent mainData = cacheData.get(contentId);
        if (mainData != null) {
            // The index must be below the subData size; with 5 entries, index 4 returns the last
            // one and index 5 returns null.
            if (mainData.subData != null && mainData.subData.size() > index) {
                return mainData.subData.get(index);
            }
        }
        return null;
    }
}
