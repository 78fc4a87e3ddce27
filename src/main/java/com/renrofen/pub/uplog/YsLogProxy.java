/*
 * Singleton implementing IYsLog on top of YSLogUtils: endPlay and the four presence checks fetch
 * YSLogUtils.getInstance with PubLibary.getContext() on every call and work on its live or
 * on-demand player and metadata objects.
 */
package com.renrofen.pub.uplog;

import com.renrofen.pub.PubLibary;
import com.renrofen.pub.uplog.util.YSLogUtils;

public class YsLogProxy implements IYsLog {
    private static final String TAG = "YsLogRemote";
    private static YsLogProxy instance;

    /**
     * Synchronized lazy creation, so only one instance exists even when first calls race.
     */
    public static synchronized YsLogProxy getInstance() {
        if (instance == null) {
            instance = new YsLogProxy();
        }
        return instance;
    }

    private YsLogProxy() {

    }

    @Override
    public void YsLog_initTracker() {

    }

    @Override
    public void YsLog_initCNTVTracker(boolean isLiveStream) {

    }

    @Override
    public void YsLog_setVideoDuration(boolean isLiveStream, int duration) {

    }

    @Override
    public void YsLog_PlayStart(boolean isLiveStream, String playUrl, String playId, String cut_position) {

    }

    @Override
    public void YsLog_seek(boolean isLiveStream) {

    }

    @Override
    public void YsLog_playing(boolean isLiveStream) {

    }

    @Override
    public void YsLog_pause(boolean isLiveStream) {

    }

    @Override
    public void YsLog_beginPreparing(boolean isLiveStream) {

    }

    @Override
    public void YsLog_endPreparing(boolean isLiveStream,boolean firstPlay) {

    }

    @Override
    public void YsLog_buffering(boolean isLiveStream) {

    }

    @Override
    public void YsLog_stoped(boolean isLiveStream) {

    }

    @Override
    public boolean equalsPlayID(String playId) {
        return false;
    }

    @Override
    public void YsLog_endPlay(boolean isLiveStream) {
        if(isLiveStream){
            YSLogUtils.getInstance(PubLibary.getContext()).getLivePlay()
              .endPlay();
        }else{
            YSLogUtils.getInstance(PubLibary.getContext()).getVodPlay()
              .endPlay();
        }

    }

    @Override
    public void YsLog_Release(boolean isLiveStream) {

    }

    @Override
    public boolean isLivePlayNotNull() {
        return  YSLogUtils.getInstance(PubLibary.getContext()).getLivePlay()
               != null;
    }

    @Override
    public boolean isLiveMetaInfoNotNull() {
        return  YSLogUtils.getInstance(PubLibary.getContext()).getLiveMetaInfo()
                != null;
    }

    @Override
    public boolean isVodPlayNotNull() {
        return  YSLogUtils.getInstance(PubLibary.getContext()).getVodPlay()
                != null;
    }

    @Override
    public boolean isVodMetaInfoNotNull() {
        return  YSLogUtils.getInstance(PubLibary.getContext()).getVodMetaInfo()
                != null;
    }
}
