/*
 * Moves network results onto the manager's thread. Each callback posts a task to the manager's
 * EventHandler, and that task calls handleOnSuccess or handleFailure, so the manager handles
 * results on the looper it was built with and not on the HTTP thread.
 */
package com.tencent.qqlive.tvkplayer.richmedia.logic;

import android.support.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.richmedia.api.RichMediaCallback;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;

/**
 * 处理网络回调的信息，并投递到{@link TVKRichMediaManager}的消息线程中
 */
class ManagerCallbackAdapter implements RichMediaCallback {

    /**
     * One adapter is created for each request, but it holds only the manager; the request id
     * arrives with every callback instead.
     */
    final TVKRichMediaManager manager;

    ManagerCallbackAdapter(@NonNull TVKRichMediaManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(int requestId, @NonNull RichMediaResult result) {
        manager.mEventHandler.post(() ->
                notifySuccess(requestId, result));
    }

    private void notifySuccess(int requestId, @NonNull RichMediaResult result) {
        manager.handleOnSuccess(requestId, result);
    }

    @Override
    public void onFailure(int requestId, int responseCode, int errCode, String errMsg) {
        manager.mEventHandler.post(() ->
                notifyFailure(requestId, responseCode, errCode, errMsg));
    }

    private void notifyFailure(int requestId, int responseCode, int errCode, String errMsg) {
        manager.handleFailure(requestId, responseCode, errCode, errMsg);
    }
}
