/*
 * Result sink for asynchronous loads: either a failure, or the data together with its content id.
 */
package com.renrofen.plugin.details.strategy;

public interface CallBack {
    void onError();

    void onSuccess(String contentId, Object data);
}
