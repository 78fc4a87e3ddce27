package com.renrofen.libs.ad;

/**
 * ADPlayerCallBack that is also told when the ad fails.
 */
public interface ADPlayerCallBack2 extends ADPlayerCallBack {

    void onError();
}
