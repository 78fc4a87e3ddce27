/*
 * Holds off playback until TencentManager reports its Tencent SDK initialised, then hands it to
 * the subclass through startPlayVideo. playVideo first checks its arguments. If the SDK is ready
 * it plays right away; otherwise it stores the arguments and starts initialisation once, and the
 * completion callback plays the stored values. execInit keeps a second initialisation request from
 * starting and is reset on failure, so a later call retries.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.TencentManager;
import com.renrofen.logger.ULogger;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.model.VideoDataStruct;

public abstract class TencentBaseVideoPlayer {

    private final static String TAG = "TencentBaseVideoPlayer";
    /**
     * Set true before initTencent is called and reset only by onLoadFailed, so it stays true after
     * a successful load.
     */
    private boolean execInit=false;//是否已开始初始化
    private Context context;
    private FrameLayout frameLayout;
    private iPlayCallBackEvent callBackEvent;
    private VideoDataStruct videoDataStruct;

    /**
     * @return 是否成功启动，如果初始化没有完成 返回false
     */
    public boolean playVideo(Context context, FrameLayout frameLayout, iPlayCallBackEvent callBackEvent, VideoDataStruct videoDataStruct) {
        if (context == null || frameLayout == null || videoDataStruct == null) {
            ULogger.error(TAG, "context:" + (context != null) + ",frameLayout:" + (frameLayout != null)
                    + ",videoDataStruct:" + (videoDataStruct != null));
            // A missing context, layout or data struct is reported as error 61005 through the
            // callback's onError.
            errorCallBack(callBackEvent, "61005");
            return false;
        }
        if (TencentManager.getInstance().isInitializedTencent()) {
            Log.e(TAG, "playVideo: 已经初始化");
            // Only this branch returns the subclass's result.
            return startPlayVideo(context, frameLayout, callBackEvent, videoDataStruct);
        } else {
            // Stored on every call while the SDK is not ready, so calls made before loading
            // completes overwrite earlier ones and the callback plays the latest.
            this.context = context;
            this.frameLayout = frameLayout;
            this.callBackEvent = callBackEvent;
            this.videoDataStruct = videoDataStruct;
            if(!execInit){
                Log.e(TAG, "playVideo: 去初始化");
                execInit=true;
                TencentManager.getInstance().initTencent(context, new TencentManager.TencentCallback() {
                    @Override
                    public void onLoadComplete() {
                        Log.e(TAG, "onLoadComplete: ");
                        // Reads the fields when the callback fires, not the arguments of the call
                        // that started initialisation; the return value is discarded.
                        startPlayVideo(TencentBaseVideoPlayer.this.context, TencentBaseVideoPlayer.this.frameLayout, TencentBaseVideoPlayer.this.callBackEvent, TencentBaseVideoPlayer.this.videoDataStruct);
                    }

                    @Override
                    public void onLoadFailed() {
                        execInit=false;
                    }
                });
            }

        }
        // Returns false while initialisation is pending even though playback may start later from
        // the callback.
        return  false;
    }


    public abstract boolean startPlayVideo(Context context, final FrameLayout frameLayout, iPlayCallBackEvent callBackEvent, VideoDataStruct videoDataStruct);


    /**
     * what is parsed as an int for onError; a non-numeric value only prints the exception, and a
     * null callback sends nothing.
     */
    public void errorCallBack(iPlayCallBackEvent callBackEvent, String what) {
        if (callBackEvent != null) {
                try {
                    callBackEvent.onError(Integer.parseInt(what), 0, "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Drops the stored arguments but leaves execInit unchanged.
     */
    public void releaseVideo() {
        context = null;
        frameLayout = null;
        videoDataStruct = null;
        callBackEvent = null;
    }
}
