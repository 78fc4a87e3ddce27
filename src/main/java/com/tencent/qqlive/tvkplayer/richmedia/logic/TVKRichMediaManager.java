/*
 * Runs one rich-media lookup for each video info it receives. onEvent hands a TVKVideoInfo to the
 * handler thread, which rewrites the video's rich URL and starts an asynchronous request tagged
 * with a new id. Results return through ManagerCallbackAdapter to the same handler, and a result
 * reaches the listener only if its id matches the latest request. The public entry points post
 * their work to mEventHandler, so listener changes, request starts and result delivery run in
 * order on that looper's thread.
 */
package com.tencent.qqlive.tvkplayer.richmedia.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.richmedia.api.ITVKRichMedia;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;
import com.tencent.qqlive.tvkplayer.richmedia.request.TVKRichMediaRequest;
import com.tencent.qqlive.tvkplayer.tools.config.PlayerConfig2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 丰富媒体业务主控制类
 * @see EventHandler
 */

public class TVKRichMediaManager implements ITVKRichMedia {

    private static final String TAG = "TVKRichMedia[" + TVKRichMediaManager.class.getSimpleName() + ".java]";

    /**
     * 控制cgi请求的域名前缀
     */
    private static final String URL_PREFIX  = "richmedia.play.";
    /**
     * 每进行一次请求+1，用于业务层处理异步结果
     */
    private static final AtomicInteger sRequestId = new AtomicInteger(1000);

    /**
     * 本实例最近一次请求的id
     */
    private int mRequestId;

    /**
     * 结果回调，回调在EventHandler的线程中
     */
    private RichMediaResultListener mRichMediaResultListener;

    /**
     * 消息处理机
     */
    EventHandler                    mEventHandler;

    /**
     * 发送给{@link EventHandler} 的消息
     */
    private static final int MSG_INDEX = 256;
    // 设置VideoInfo
    private static final int MSG_SET_VIDEO_INFO = MSG_INDEX + 1;

    public TVKRichMediaManager(Looper looper) {
        // The looper chosen here is the thread on which all posted work and listener callbacks
        // run.
        mEventHandler = new EventHandler(looper);
    }

    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            handleEventMessage(msg);
        }
    }

    private void handleEventMessage(Message msg) {
        switch (msg.what) {
            // This message is the only one handled; any other what value is ignored.
            case MSG_SET_VIDEO_INFO:
                handleSetVideoInfo((TVKVideoInfo) msg.obj);
                break;
            default:
                break;
        }
    }

    private void setVideoInfo(@NonNull TVKVideoInfo playerVideoInfo) {
        // Posting instead of calling directly keeps request setup and the update of mRequestId on
        // the handler thread.
        mEventHandler.post(() ->
                processVideoInfo(playerVideoInfo));
    }

    private void processVideoInfo(@NonNull TVKVideoInfo playerVideoInfo) {
        handleSetVideoInfo(playerVideoInfo);
    }

    @Override
    public void onEvent(int optionId, int param1, int param2, String param3, Object param4) {
        switch (optionId) {
            // For option id 10602 the video info comes in param4. The instanceof check drops a
            // null or a value of another type without error.
            case 10602:
                if (param4 instanceof TVKVideoInfo) {
                    setVideoInfo((TVKVideoInfo) param4);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        // Posted, so it runs after any listener or video info tasks already queued. Requests
        // already in flight can still finish, but their results then find no listener.
        mEventHandler.post(this::handleRelease);
    }

    @Override
    public void setOnRichMediaResultListener(@Nullable RichMediaResultListener listener) {
        mEventHandler.post(() ->
                applyResultListener(listener));
    }

    private void applyResultListener(@Nullable RichMediaResultListener listener) {
        handleSetRichMediaResultListener(listener);
    }

    /**
     * release主要用于释放对象持有的资源
     */
    public void handleRelease() {
        // Clearing the listener is the only release step. mEventHandler and any pending request
        // are left as they are.
        mRichMediaResultListener = null;
    }

    private void handleSetVideoInfo(@NonNull TVKVideoInfo info) {
        // Without a rich URL no request is made, and the listener is not called for this video.
        if(TextUtils.isEmpty(info.getRichUrl())) {
            return;
        }
        sendRequest(getOttUrl(info.getRichUrl()));
    }

    private void sendRequest(@NonNull String richUrl) {
        ManagerCallbackAdapter callbackAdapter = new ManagerCallbackAdapter(this);
        // The counter is static, so ids are unique across all manager instances. The first request
        // in a process gets 1001.
        int requestId = sRequestId.incrementAndGet();
        // The id is recorded before the request runs, so a result from any earlier request still
        // in flight fails the check in handleOnSuccess.
        mRequestId = requestId;
        TVKRichMediaRequest request = new TVKRichMediaRequest(requestId, richUrl);

        request.setResultCallback(callbackAdapter);
        request.executeRequest();
    }

    private void handleSetRichMediaResultListener(@Nullable RichMediaResultListener richMediaResultListener) {
        mRichMediaResultListener = richMediaResultListener;
    }

    final void handleOnSuccess(int requestId, @NonNull RichMediaResult result) {
        // A result from an older request is logged and dropped. A matching result with no listener
        // set is dropped without a log.
        if(requestId == mRequestId) {
            if(mRichMediaResultListener != null) {
                mRichMediaResultListener.onRichMediaResult(result);
            }
        } else {
            Logger2.error(TAG, "handleOnSuccess error, requestId :" + requestId + "; mRequestId: " + mRequestId);
        }
    }

    final void handleFailure(int requestId, int responseCode, int errCode, String errMsg) {
        // Failures are only logged; the listener is never told about them.
        Logger2.info(TAG, "handleFailure requestId :" + requestId + "; responseCode: " + responseCode + "; errCode: " + errCode + "; errMsg: " + errMsg);
    }

    private String getOttUrl(@NonNull String orignalUrl) {
        if (TextUtils.isEmpty(PlayerConfig2.ottHostSuffix)) {
            return orignalUrl;
        } else {
            // subString[0] holds the scheme and its colon; subString[1] holds the host and
            // everything after it.
            String[] subString = orignalUrl.split("//");
            if (subString.length > 1 && !TextUtils.isEmpty(subString[1])) {
                int index = subString[1].indexOf("/");
                // index is 0 for an empty host and -1 when no slash follows the host. In both
                // cases the URL is returned unchanged.
                if (index > 0) {
                    return subString[0] + "//" + URL_PREFIX + PlayerConfig2.ottHostSuffix + subString[1].substring(index);
                }
            }
            return orignalUrl;
        }
    }

}
