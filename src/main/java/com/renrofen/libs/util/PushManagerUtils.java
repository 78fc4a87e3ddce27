/*
 * Reports playback and page events by sending broadcasts whose extras carry content, channel, page
 * and status values, using the context from Host. Every method does nothing while IsUseHooray is
 * false. The static fields pageId and pushStatusStr are shared state: saveStatus and savePageId
 * write them, and epgLog reads them to choose the IF_PUSH value it sends. A saveStatus for a page
 * must therefore come before that page's epgLog for the saved status to be kept.
 */
package com.renrofen.libs.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.host.utils.Host;

public class PushManagerUtils {

    private static final String TAG = "PushManagerUtils:dev";

    /**
     * This field is public and mutable. Setting it to false silences every method here, including
     * the field updates in saveStatus and savePageId.
     */
    public static boolean IsUseHooray = true; //pageId,状态都用全局静态变量保存
    public static final String MSGJUMP = "com.renrofen.data.jump";
    public static final String MSGOPEN = "com.renrofen.action.msgopen";
    public static final String MSGCLOSE = "com.renrofen.action.msgclose";
    public static final String MSGSHOW = "com.renrofen.action.msgshow";
    /**
     * Last status stored by saveStatus. epgLog resets it to "1" when it is empty or when the page
     * differs from pageId.
     */
    public static String pushStatusStr = "";
    /**
     * Set by epgLog to the id of the last reported page.
     */
    public static String currentContentID = "";
    /**
     * Page that the saved status belongs to, written by saveStatus and savePageId.
     */
    public static String pageId = "";

    /**
     * 点播上报
     */
    @SuppressLint("WrongConstant")
    public static void vodLog(String contentId, String seriesID, String videoType, String status) {
        if (IsUseHooray) {
            Log.e(TAG, "vodLog: contentId=" + contentId + ";seriesId=" + seriesID + ";videoType=" + videoType + ";status:" + status);
            Intent intent = new Intent("com.renrofen.data.vodlog");
            intent.putExtra("STATUS", status);
            intent.putExtra("PROGRAM_ID", contentId);
            intent.putExtra("SERIES_ID", seriesID);
            intent.putExtra("VIDEO_TYPE", videoType);
            // The flag is added only on API 24 and later; every reporting method repeats this step
            // before sending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(0x01000000);
            }
            // Delivered asynchronously to receivers registered for the action; this method does
            // not wait for them.
            Host.getContext().sendBroadcast(intent);
        }
    }

    /**
     * 直播上报
     */
    @SuppressLint("WrongConstant")
    public static void liveLog(String channelId, String status) {
        if (IsUseHooray) {
            Log.e(TAG, "liveLog: contentId=" + channelId + ",status:" + status);
            Intent intent = new Intent("com.renrofen.data.livelog");
            intent.putExtra("CHANNEL_ID", channelId);
            intent.putExtra("STATUS", status);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(0x01000000);
            }
            Host.getContext().sendBroadcast(intent);
        }
    }


    /**
     * 回看上报
     */
    @SuppressLint("WrongConstant")
    public static void reviewLog(String channelId, String videoType, String status) {
        if (IsUseHooray) {
            Log.e(TAG, "reviewLog: contentId=" + channelId + ";videoType:" + videoType + ",status:" + status);
            Intent intent = new Intent("com.renrofen.data.reviewlog");
            intent.putExtra("CHANNEL_ID", channelId);
            intent.putExtra("STATUS", status);
            intent.putExtra("VIDEO_TYPE", videoType);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(0x01000000);
            }
            Host.getContext().sendBroadcast(intent);
        }
    }

    /**
     * EPG 页面事件上报
     * 页面与已保存的 pageId 不同或推送状态为空时，推送状态重置为 "1"
     *
     * @param pageId 上报的页面 id
     */
    @SuppressLint("WrongConstant")
    public static void epgLog(String pageId) {
        if (IsUseHooray) {
            // The id is recorded before the status check, even when the page differs from the
            // saved pageId.
            currentContentID = pageId;

            Intent intent = new Intent("com.renrofen.data.epglog");
            // Example: after saveStatus("home", "0"), epgLog("home") sends IF_PUSH "0". Calling
            // epgLog("detail") instead overwrites pushStatusStr with "1" and sends it, leaving the
            // saved pageId as "home", so a later epgLog("home") also sends "1".
            if (!TextUtils.equals(pageId, PushManagerUtils.pageId) || TextUtils.isEmpty(pushStatusStr)) {
                pushStatusStr = "1";
            }
            Log.e(TAG, "epgLog: pageId=" + pageId + ";status = " + pushStatusStr + ";PushManagerUtils.pageId=" + PushManagerUtils.pageId);
            intent.putExtra("IF_PUSH", pushStatusStr);
            intent.putExtra("PAGE_ID", pageId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(0x01000000);
            }
            Host.getContext().sendBroadcast(intent);
        }
    }

    /**
     * Sends only the status, with no page id, and leaves both saved fields unchanged.
     */
    @SuppressLint("WrongConstant")
    public static void pushStatus(String status) {
        if (IsUseHooray) {
            Log.e(TAG, "pushStatus: dev------status=" + status);
            Intent intent = new Intent("com.renrofen.data.push");
            intent.putExtra("IF_PUSH", status);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(0x01000000);
            }
            Host.getContext().sendBroadcast(intent);
        }
    }

    /**
     * Page and status are stored before broadcasting, so the next epgLog for the same page reports
     * this status instead of "1".
     */
    @SuppressLint("WrongConstant")
    public static void saveStatus(String page, String status) {
        if (IsUseHooray) {
            Log.e(TAG, "local saveStatus: dev = page = " + page + ";status=" + status);
            PushManagerUtils.pageId = page;
            PushManagerUtils.pushStatusStr = status;
            pushStatus(status);
        }
    }

    /**
     * Changes only the page. epgLog for this page then reports the existing pushStatusStr, unless
     * it is empty.
     */
    @SuppressLint("WrongConstant")
    public static void savePageId(String pageId) {
        if (IsUseHooray) {
            Log.e(TAG, "---local savePageId: dev = page = " + pageId);
            PushManagerUtils.pageId = pageId;
        }
    }

}
