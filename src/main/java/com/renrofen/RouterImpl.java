package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.Exports;
import com.renrofen.pub.Constants;
import com.renrofen.pub.IRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's IRouter: turns a jump bundle (action_type, content_type, content_uuid ...) into the
 * activity that shows it. Targets are named by class, so a page that is not part of the build
 * is simply not in the tables; each page adds its action types to TARGETS (its content types to
 * DETAILS for OPEN_DETAILS) when it comes in. An action with no page here opens nothing: router
 * logs it, jumpExternal answers false.
 */
public class RouterImpl implements IRouter {

    private static final String TAG = "RouterImpl";

    private static final String MAIN_ACTIVITY = "tv.newtv.cboxtv.MainActivity";

    private static final String RECORD_LIST = "com.renrofen.plugin.usercenter.v2.CollectionDetailActivity";

    /**
     * action_type → activity class. The navigation types open a main-page tab.
     */
    private static final Map<String, String> TARGETS = new HashMap<>();

    /**
     * OPEN_DETAILS: content_type → details activity.
     */
    private static final Map<String, String> DETAILS = new HashMap<>();

    /**
     * The user's record lists (all in CollectionDetailActivity): action_type → the list's "target".
     */
    private static final Map<String, String> RECORDS = new HashMap<>();

    static {
        TARGETS.put("panel", MAIN_ACTIVITY);
        TARGETS.put("OPEN_NAVIGATION", MAIN_ACTIVITY);
        TARGETS.put("OPEN_NAV", MAIN_ACTIVITY);
        // A sport category's schedule; content_uuid is the category.
        TARGETS.put("OPEN_SCHEDULE", "com.renrofen.plugin.details.RaceScheduleActivity");
        TARGETS.put("OPEN_VIPCENTER", "com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity");
        // details: a race (content type CT).
        TARGETS.put(Constants.ActionType.ACTION_OPEN_GAME_DETAIL, "com.renrofen.plugin.details.RaceActivity");
        // details: programme pages by content type.
        DETAILS.put("TX-PS", "com.renrofen.plugin.details.TencentActivity");
        DETAILS.put("TX-PG", "com.renrofen.plugin.details.TencentActivity");
        DETAILS.put("PS", "com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity");
        DETAILS.put("CP", "com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity");
        DETAILS.put("PG", "com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity");
        DETAILS.put("CS", "com.renrofen.plugin.details.ProgramCollectionDetailsActivity");
        DETAILS.put("TX-CS", "com.renrofen.plugin.details.ProgramCollectionDetailsActivity");
        DETAILS.put("CG", "com.renrofen.plugin.details.ProgramCollectionV2Activity");
        DETAILS.put("TX-CG", "com.renrofen.plugin.details.ProgramCollectionV2Activity");
        DETAILS.put("CT", "com.renrofen.plugin.details.RaceActivity");
        // The filter page; default_uuid is its JSON params {"cateLv1","cateLv2",filter keys}.
        TARGETS.put("OPEN_FILTER", "com.renrofen.plugin.filter.FilterActivity");
        // The cast guide, under its export name (MainPageApplication exports it).
        TARGETS.put(com.renrofen.pub.Exports.EXPORT_SCREENING_ACTIVITY, "tv.newtv.cboxtv.ScreeningActivity");
        // Full-window play of content_uuid / content_type (focus: default_uuid or focusId).
        TARGETS.put("OPEN_VIDEO", "com.renrofen.plugin.player.NewTvPlayerV2Activity");
        // An ad's video: action_uri, play_time, jump_detail.
        TARGETS.put("OPEN_VIDEO_AD", "com.renrofen.plugin.player.VideoAdActivity");
        // A special topic: content type "Special" (as cms ModelGenerator names it), content_uuid
        // and page_uuid = the topic's page; an action_uri makes it an H5 page.
        DETAILS.put("Special", "com.renrofen.plugin.special.SpecialActivity");
        RECORDS.put("OPEN_HISTORY", "history");
        RECORDS.put("OPEN_COLLECTION", "collect");
        RECORDS.put("OPEN_SUBSCRIBE", "subscribe");
        RECORDS.put("OPEN_FOCUS", "follow");
    }

    @Override
    public void router(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            Log.e(TAG, "router: context or bundle is null");
            return;
        }
        Intent intent = createIntent(context, bundle);
        if (intent == null) {
            Log.e(TAG, "router: no page for action_type=" + bundle.getString("action_type"));
            return;
        }
        start(context, intent);
    }

    /**
     * action is "actionType|contentType", params "k=v&k2=v2" (id = the content or nav id, fid =
     * the filter page's JSON params).
     * Returns false when the action names no page of the app.
     */
    @Override
    public boolean jumpExternal(Context context, String action, String params) {
        if (context == null || TextUtils.isEmpty(action)) {
            return false;
        }
        Bundle bundle = new Bundle();
        String[] types = action.split("\\|");
        bundle.putString("action_type", types[0]);
        if (types.length > 1) {
            bundle.putString("content_type", types[1]);
        }
        if (!TextUtils.isEmpty(params)) {
            for (String pair : params.split("&")) {
                int index = pair.indexOf("=");
                if (index <= 0) {
                    continue;
                }
                String key = pair.substring(0, index);
                String value = pair.substring(index + 1);
                bundle.putString(key, value);
                if ("id".equals(key)) {
                    bundle.putString("content_uuid", value);
                    bundle.putString("page_uuid", value);
                }
                if ("fid".equals(key)) {
                    // a filter jump's params come as fid=<json>
                    bundle.putString("default_uuid", value);
                }
            }
        }
        bundle.putBoolean("action_from", true);
        Intent intent = createIntent(context, bundle);
        if (intent == null) {
            return false;
        }
        start(context, intent);
        return true;
    }

    @Override
    public Intent getIntent(String export) {
        return Exports.createIntent(export);
    }

    private Intent createIntent(Context context, Bundle bundle) {
        String actionType = bundle.getString("action_type");
        if (RECORDS.containsKey(actionType)) {
            // The list takes its kind from "target" alone: it reads action_type as its own number.
            Intent intent = new Intent();
            intent.setClassName(context, RECORD_LIST);
            intent.putExtra("target", RECORDS.get(actionType));
            return intent;
        }
        String target;
        if (Constants.ActionType.ACTION_OPEN_DETAILS.equals(actionType)) {
            target = DETAILS.get(bundle.getString("content_type"));
        } else {
            target = actionType != null ? TARGETS.get(actionType) : null;
        }
        if (target == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, target);
        intent.putExtras(bundle);
        if (MAIN_ACTIVITY.equals(target)) {
            // The main page opens the tab given as "panel" params: "navId" or "navId&childNavId".
            String params = bundle.getString("content_uuid");
            String child = bundle.getString("content_child_uuid");
            if (!TextUtils.isEmpty(child)) {
                params = params + "&" + child;
            }
            intent.putExtra("action", "panel");
            intent.putExtra("params", params);
        }
        return intent;
    }

    private void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
