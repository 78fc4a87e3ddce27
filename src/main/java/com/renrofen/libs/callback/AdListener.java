/*
 * Callback told when an ad starts playing and when it ends, with an error code.
 */
package com.renrofen.libs.callback;

public interface AdListener {

    void onAdStartPlaying();

    void onAdEndPlaying(int errCode);

}
