package com.renrofen;

import android.os.Bundle;

import com.renrofen.pub.Router;

/**
 * Opens the page a jump bundle names (action_type, content_type, content_uuid ...) from a place
 * without an Activity, such as a push message.
 */
public final class JumpScreen {

    private JumpScreen() {
    }

    public static void jumpActivity(Bundle bundle) {
        Router.activityJump(AppContext.get(), bundle);
    }
}
