/*
 * Callback that receives either an ad result string or an error code and message.
 */
package com.renrofen.pub.ad;

public interface IAdCallback {
    void onAdResult(String value);

    void onAdError(String code, String msg);
}
