// Stand-in for the Tencent video SDK (com.tencent.ktsdk, not served): the media player and its
// listeners.
package com.tencent.ktsdk.main.sdkinterface.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;

public interface KTTV_IMediaPlayer {

    void openMediaPlayer(Context context, KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo videoInfo, String definition,
                         long startPositionMs, long skipEndMs);

    void start();

    void stop();

    void pause();

    void release();

    void seekTo(int positionMs);

    void seekForLive(long positionSec);

    void switchDefinition(String definition);

    void setXYaxis(int type);

    boolean setOutputMute(boolean mute);

    boolean onKeyEvent(KeyEvent event);

    boolean isPlaying();

    boolean isPausing();

    boolean isADRunning();

    boolean isPlayingAD();

    long getDuration();

    long getCurrentPosition();

    void setPlayerVipChargeListener(OnPlayerVipChargeListener l);

    void setOnVideoPreparingListener(OnVideoPreparingListener l);

    void setOnVideoPreparedListener(OnVideoPreparedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener l);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    void setOnCaptureImageListener(OnCaptureImageListener l);

    void setOnLogoPositionListener(OnLogoPositionListener l);

    void setOnPostRollAdListener(OnPostRollAdListener l);

    void setOnMidAdListener(OnMidAdListener l);

    void setOnPreAdListener(OnPreAdListener l);

    void setOnAdClickedListener(OnAdClickedListener l);

    interface OnPlayerVipChargeListener {
        void onPlayerVipCharge(KTTV_IMediaPlayer mp);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(KTTV_IMediaPlayer mp);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(KTTV_IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(KTTV_IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(KTTV_IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(KTTV_IMediaPlayer mp, int module, int what, int extra, String detail, Object info);
    }

    interface OnInfoListener {
        boolean onInfo(KTTV_IMediaPlayer mp, int what, Object extra);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(KTTV_IMediaPlayer mp, KTTV_NetVideoInfo info);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(KTTV_IMediaPlayer mp, int width, int height);
    }

    interface OnCaptureImageListener {
        void onCaptureImageSucceed(KTTV_IMediaPlayer mp, int id, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(KTTV_IMediaPlayer mp, int id, int errCode);
    }

    interface OnLogoPositionListener {
        void onOriginalLogoPosition(KTTV_IMediaPlayer mp, int x, int y, int h, int w, boolean show);
    }

    interface OnPostRollAdListener {
        void onPostRollAdPreparing(KTTV_IMediaPlayer mp);

        void onPostRollAdPrepared(KTTV_IMediaPlayer mp, long duration);
    }

    interface OnMidAdListener {
        boolean onMidAdRequest(KTTV_IMediaPlayer mp);

        void onMidAdCountdown(KTTV_IMediaPlayer mp, long left);

        void onMidAdEndCountdown(KTTV_IMediaPlayer mp, long duration);

        void onMidAdPlayCompleted(KTTV_IMediaPlayer mp);

        void onMidAdStartCountdown(KTTV_IMediaPlayer mp, long start, long duration);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(KTTV_IMediaPlayer mp);

        void onPreAdPrepared(KTTV_IMediaPlayer mp, long duration);
    }

    interface OnAdClickedListener {
        void onLandingViewClosed(KTTV_IMediaPlayer mp);

        void onAdWarnerTipClick(KTTV_IMediaPlayer mp);

        void onAdSkipClick(KTTV_IMediaPlayer mp, boolean isVip, int skipType);

        void onAdReturnClick(KTTV_IMediaPlayer mp);

        void onAdFullScreenClick(KTTV_IMediaPlayer mp);

        void onAdExitFullScreenClick(KTTV_IMediaPlayer mp);
    }
}
