package com.renrofen.libs.ad;

/**
 * Progress of a video ad.
 */
public interface ADPlayerCallBack {

    void videoPlayComplete();

    /**
     * current of total seconds played.
     */
    void onTimeAD(int current, int total);
}
