/*
 * A singleton holding one Play for live and one for on-demand playback, plus a mutable meta-info
 * map for each. Callers get the same objects on every call and fill the maps themselves.
 * Play.endPlay only writes a debug log line naming its kind.
 */
package com.renrofen.pub.uplog.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Playback tracking: one live and one on-demand play record, each with its meta info.
 */
public class YSLogUtils {

    private static final String TAG = "YSLogUtils";
    private static YSLogUtils instance;

    private final Play livePlay = new Play("live");
    private final Play vodPlay = new Play("vod");
    private final Map<String, String> liveMetaInfo = new HashMap<>();
    private final Map<String, String> vodMetaInfo = new HashMap<>();

    /**
     * Creates the instance on the first call. Later calls return that same instance, whatever
     * context they pass.
     */
    public static synchronized YSLogUtils getInstance(Context context) {
        if (instance == null) {
            instance = new YSLogUtils();
        }
        return instance;
    }

    public Play getLivePlay() {
        return livePlay;
    }

    public Play getVodPlay() {
        return vodPlay;
    }

    /**
     * Returns the map itself, not a copy, so a caller's changes are seen by every other holder.
     */
    public Map<String, String> getLiveMetaInfo() {
        return liveMetaInfo;
    }

    public Map<String, String> getVodMetaInfo() {
        return vodMetaInfo;
    }

    public static class Play {
        private final String kind;

        Play(String kind) {
            this.kind = kind;
        }

        public void endPlay() {
            Log.d(TAG, "endPlay " + kind);
        }
    }
}
