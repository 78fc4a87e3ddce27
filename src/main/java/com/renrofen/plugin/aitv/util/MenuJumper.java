/*
 * Moves navigation to a given level by sending a local broadcast, action com.renrofen.nav.top with
 * a "level" extra, then clears the topic id in AiTvSensorsUtils.
 */
package com.renrofen.plugin.aitv.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renrofen.AppContext;

/**
 * 跳转导航位置
 */
public final class MenuJumper {

    /**
     * 直接跳转导航
     * @param level 导航级别
     */
    public static void toLevel(int level) {
        // LocalBroadcastManager delivers only to receivers registered within this app process.
        LocalBroadcastManager.getInstance(AppContext.get())
                .sendBroadcast(new Intent("com.renrofen.nav.top")
                        .putExtra("level", level));
        //清楚topicId
        AiTvSensorsUtils.INSTANCE.clearTopicId();
    }

}
