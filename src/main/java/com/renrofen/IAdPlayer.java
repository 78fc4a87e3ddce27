package com.renrofen;

import com.renrofen.libs.ad.ADPlayerCallBack;

/**
 * Start-up ad player, implemented by AdPlayerView and the view registered with
 * invoker.AdPlayer.
 */
public interface IAdPlayer {
    void setTotalTime(int totalTime);

    void setCallback(ADPlayerCallBack callback);

    void setDataSource(String url);

    void play();

    void release();

    boolean isVisible();
}
