/*
 * Loads Content records through a ContentContract presenter, caches each in memory by its content
 * id, and serves reads and playback from that cache. getRemoteData must succeed for an id before
 * getData, getSubData, getPlayContent or playVideo can find it; until then the getters return
 * null. playVideo asks DbUtils for saved history, then passes the cached record and the resumed
 * episode and position to the player view.
 */
package com.renrofen.plugin.details.strategy;

import android.content.Context;
import android.util.Log;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.libs.util.DbUtils;
import com.renrofen.libs.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.cboxtv.MainPageApplication;

public class PsStrategy implements DataStrategy {

    private static final String TAG = "PsStrategy";
    /**
     * Filled only by onContentResult, keyed by the id the server returns; entries are only added,
     * so it grows with each distinct id loaded.
     */
    private Map<String, Content> cacheData = new HashMap<>();
    /**
     * Replaced on every getRemoteData call; only the latest presenter is held.
     */
    private ContentContract.ContentPresenter mPresenter;

    @Override
    public Object getData(String contentId) {
        return cacheData.get(contentId);
    }

    @Override
    public List getSubData(String contentId) {
        Content mainData = cacheData.get(contentId);
        if (mainData!=null){
           return mainData.getData();
        }
        return null;
    }

    @Override
    public void getRemoteData(long token, final String contentId, final CallBack callBack) {
        mPresenter = new ContentContract.ContentPresenter(MainPageApplication.getContext(), new ContentContract.View() {
            @Override
            public void onContentResult(String requestId, Content content) {
                // The cache key is content.getContentID(), while onSuccess reports the requested
                // contentId; if the two differ, getData(contentId) later returns null.
                cacheData.put(content.getContentID(), content);
                Log.e(TAG, "onContentResult: " + content.getContentID());
                if (callBack != null) {
                    callBack.onSuccess(contentId, content);
                }
            }

            @Override
            public void onSubContentResult(String requestId, ArrayList<SubContent> data) {

            }

            @Override
            public void onError(Context mContext, String requestId, String desc) {
                if (callBack != null) {
                    callBack.onError();
                }
            }
        });
        mPresenter.getContent(contentId, true);
    }

    @Override
    public void playVideo(final VideoPlayerView playerView, final String contentId,
                          int seriesNumber, int seasonNumber) {
        Log.e(TAG, "playVideo: " + contentId + "," + seriesNumber + "," + seasonNumber);
        // Precondition: getRemoteData has succeeded for contentId, since the cached content is
        // dereferenced inside the history callback.
        final Content content = cacheData.get(contentId);
        DbUtils.getHistory(content, seriesNumber, false,
                new DbUtils.CallBack() {
                    @Override
                    public void callBack(int seriesId, int startPosition) {
                        // A null view skips playback; series JSON and the monitor UUID are set
                        // before playSingleOrSeries starts at the seriesId and startPosition that
                        // history returned.
                        if (playerView != null) {
                            playerView.setSeriesInfo(GsonUtil.toJson(content));
                            playerView.setMonitorUUID(content.getContentUUID());
                            playerView.playSingleOrSeries(seriesId, startPosition);
                            playerView.outerControl();
                        }
                    }
                });
    }

    @Override
    public Object getPlayContent(String contentId, int index) {
        Content mainData = cacheData.get(contentId);
        if (mainData!=null){
            // The index must be below the sub-list size; with 3 entries, index 2 returns the last
            // one and index 3 returns null.
            if (mainData.getData()!=null && mainData.getData().size()>index){
                return mainData.getData().get(index);
            }
        }
        return null;
    }

}
