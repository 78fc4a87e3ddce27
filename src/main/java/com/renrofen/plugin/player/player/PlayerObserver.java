/*
 * The host side of the player. The player calls these to report a finished play, exit the app, get
 * the current activity and player intent, check VIP and add history. It also uses them to jump to
 * pages and to add, delete or read records whose outcome comes back through a DBCallback.
 */
package com.renrofen.plugin.player.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.db.DBCallback;

/**
 * What the player asks of the host: history, carousel records, jumps, the current activity.
 */
public interface PlayerObserver {
    void onFinish(Content playInfo, int index, int position, int duration, int playState);

    void onExitApp();

    Activity getCurrentActivity();

    Intent getPlayerActivityIntent();

    boolean isVip();

    void addLBHistory(String alternateID, int playState);

    void activityJump(Context context, String action, String id, String title, String params);

    void addLbCollect(Bundle data, DBCallback<String> dbCallback);

    void deleteLbCollect(String deleteId, DBCallback<String> dbCallback);

    void detailsJumpActivity(Context context, String contentType, String contentId, String intent);

    void getUserRecords(String contentId, DBCallback<String> dbCallback);
}
