/*
 * No-op DataStrategy: every getter returns null and the load and play calls do nothing, so callers
 * must cope with null results.
 */
package com.renrofen.plugin.details.strategy;

import com.renrofen.VideoPlayerView;

import java.util.List;

public class NullStrategy implements DataStrategy {

    @Override
    public Object getData(String contentId) {
        return null;
    }

    @Override
    public Object getPlayContent(String contentId, int index) {
        return null;
    }

    @Override
    public List getSubData(String contentId) {
        return null;
    }

    /**
     * Never calls callBack, so a caller waiting for onSuccess or onError gets neither.
     */
    @Override
    public void getRemoteData(long token, String id, CallBack callBack) {

    }

    @Override
    public void playVideo(VideoPlayerView playerView, String contentId, int seriesNumber, int number) {

    }
}
