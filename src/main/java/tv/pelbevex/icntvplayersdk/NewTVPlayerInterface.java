/*
 * Defines the callbacks a player reports through: preparation with media info, bandwidth list
 * updates, completion, timeouts, errors, and buffering start and end. Its constants have names
 * that pair them with those callbacks. Default methods let implementers skip the seek-range,
 * ad-start, typed-buffer and detail-jump notifications.
 */
package tv.pelbevex.icntvplayersdk;

import java.util.LinkedHashMap;
import java.util.List;

public interface NewTVPlayerInterface {

    void onPrepared(LinkedHashMap<String, String> mediaInfo);

    void onBandWidthUpdate(List<Integer> bandList);

    void onCompletion(int playState);

    void onTimeout(int type);

    void onError(int errorId, int type, String message);


    //VideoDataService type of
    int VIDEO_DATA_SERVICE_TYPE_PELBEVEX = 0;
    int VIDEO_DATA_SERVICE_TYPE_LETV = 1;


    String ON_BUFFER_START_TYPE_701_STATUS = "701";
    String ON_BUFFER_START_TYPE_VIDEO = "VideoStartBuffer";
    String ON_BUFFER_START_TYPE_AD = "ADStartBuffer";
    String ON_BUFFER_END_TYPE_702_STATUS = "702";
    String ON_BUFFER_END_TYPE_AD_ONPREPARED = "ad_onPrepared";
    String ON_BUFFER_END_TYPE_ONSEEKCOMPLETE = "onSeekComplete";

    //Status of the player
    void onBufferStart(String event);

    void onBufferEnd(String event);

    int AD_TIMEOUT_TYPE = 0;
    int VIDEO_TIMEOUT_TYPE = 1;

    default void onSeekableDurationUpdated(long durationMs) {
    }

    default void onAdStartPlaying() {
    }

    int PRE_AD_TYPE = 0;
    int CONTENT_TYPE = 1;
    int POST_AD_TYPE = 2;
    int MID_AD_TYPE = 3;

    /**
     * This int overload sits beside onBufferStart(String); overriding one does not receive calls
     * made to the other.
     */
    default void onBufferStart(int type) {
    }

    //跳转详情页
    default void onJumpToDetail(int action, String name, String path) {
    }

    int CHECK_QUERY_RETURN_FALSE = 123456;

}
