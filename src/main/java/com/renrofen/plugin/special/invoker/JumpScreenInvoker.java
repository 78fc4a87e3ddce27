/*
 * Builds navigation Bundles under fixed keys and hands each one to JumpScreen.jumpActivity. Every
 * overload that builds its own Bundle puts the same id under both content_uuid and page_uuid and
 * sets action_from to false. action_ad_entry is false in every overload except the one taking
 * isFromAdEntry. No method here reads its Context parameter. jump forwards a caller-built Bundle
 * unchanged.
 */
package com.renrofen.plugin.special.invoker;

import android.content.Context;
import android.os.Bundle;

import com.renrofen.JumpScreen;
import com.renrofen.cms.bean.Program;

public final class JumpScreenInvoker {

    /**
     * Reads the program's L_-prefixed fields: L_id fills both content ids, L_uuid goes to
     * default_uuid and L_focusId to content_child_uuid. focusParam is set only by this overload.
     */
    public static void activityJump(Context context,Program channel) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", channel.getL_contentType());
        bundle.putString("content_uuid", channel.getL_id());
        bundle.putString("page_uuid", channel.getL_id());
        bundle.putString("action_type", channel.getL_actionType());
        bundle.putString("action_uri", channel.getL_actionUri());
        bundle.putString("default_uuid", channel.getL_uuid());
        bundle.putString("focusParam", channel.getL_focusParam());
        bundle.putString("content_child_uuid", channel.getL_focusId());
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        JumpScreen.jumpActivity(bundle);
    }

    /**
     * defaultId fills both default_uuid and content_child_uuid, and h5Url becomes action_uri.
     */
    public static void activityJump(Context context, String actionType, String contentType, String subCid, String h5Url,String defaultId){
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", subCid);
        bundle.putString("page_uuid", subCid);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", h5Url);
        bundle.putString("default_uuid", defaultId);
        bundle.putString("content_child_uuid",defaultId);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);

        JumpScreen.jumpActivity(bundle);
    }

    /**
     * Takes no Context and adds a title key from contentName in place of any default or child id.
     */
    public static void activityJump(String actionType, String contentType, String subCid, String h5Url,String contentName) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", subCid);
        bundle.putString("page_uuid", subCid);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", h5Url);
        bundle.putString("title", contentName);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);

        JumpScreen.jumpActivity(bundle);
    }

    /**
     * playUUId is passed as action_uri, and programName goes under both default_uuid and
     * content_child_uuid; playTime is added as the int play_time.
     */
    public static void activityJump(Context context, String actionType, String type, String contentUUId, String playUUId,String programName,int playTime) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        bundle.putString("content_uuid", contentUUId);
        bundle.putString("page_uuid", contentUUId);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", playUUId);
        bundle.putString("default_uuid", programName);
        bundle.putString("content_child_uuid",  programName);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        bundle.putInt("play_time",playTime);

        JumpScreen.jumpActivity(bundle);
    }

    /**
     * Minimal form: content and page id, action type and URI only, with no default or child id.
     */
    public static void activityJump(Context context, String actionType, String type, String contentUUId, String h5Url) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        bundle.putString("content_uuid", contentUUId);
        bundle.putString("page_uuid", contentUUId);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", h5Url);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);

        JumpScreen.jumpActivity(bundle);
    }

    /**
     * Forwards the Bundle as given; none of the keys the other methods set are added.
     */
    public static void jump(Bundle bundle) {
        JumpScreen.jumpActivity(bundle);
    }

    /**
     * Same keys as the five-argument form, except that action_ad_entry comes from isFromAdEntry.
     */
    public static void activityJump(Context context, boolean isFromAdEntry, String actionType, String type, String contentUUId, String h5Url) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        bundle.putString("content_uuid", contentUUId);
        bundle.putString("page_uuid", contentUUId);
        bundle.putString("action_type", actionType);
        bundle.putString("action_uri", h5Url);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", isFromAdEntry);

        JumpScreen.jumpActivity(bundle);
    }

    /**
     * Fixes action_type to OPEN_DETAILS and puts h5Url in content_uuid and page_uuid; no
     * action_uri is set.
     */
    public static void detailsJumpActivity(Context context, String contentType, String h5Url) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("action_type", "OPEN_DETAILS");
        bundle.putString("content_uuid", h5Url);
        bundle.putString("page_uuid", h5Url);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        JumpScreen.jumpActivity(bundle);
    }
}
