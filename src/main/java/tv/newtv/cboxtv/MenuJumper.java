/*
 * Sends in-process navigation and focus requests as local broadcasts through
 * LocalBroadcastManager, bound to the Application held by MainPageApplication. Only receivers
 * registered for the matching action in this process get them, and sendBroadcast queues the
 * delivery instead of running the receivers before it returns.
 */
package tv.newtv.cboxtv;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public final class MenuJumper {

    public static void toLevel(int level) {
        // getContext must return a non-null Application, so setApplication has to have run before
        // any of these methods.
        Intent intent = new Intent("com.renrofen.nav.top");
        intent.putExtra("level", level);
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
    }

    public static void toDefaultPage() {
        Intent intent = new Intent("com.renrofen.nav.default");
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
    }

    public static void notifyId(int level, String id) {
        Intent intent = new Intent("com.renrofen.nav.id");
        intent.putExtra("level", level);
        // The id is stored under an extra key equal to the action string, together with the level.
        intent.putExtra("com.renrofen.nav.id", id);
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Uses the same action and extra as focusToPagePosition, so it behaves exactly like
     * focusToPagePosition(0).
     */
    public static void focusToMenuBar() {
        Intent intent = new Intent();
        intent.setAction("com.renrofen.list.position.change");
        intent.putExtra("position", 0);
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
    }

    public static void focusToPagePosition(int position) {
        Intent intent = new Intent();
        intent.setAction("com.renrofen.list.position.change");
        intent.putExtra("position", position);
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
    }

    public static void notifySecondMenuHidden(boolean hidden) {
        Intent intent = new Intent();
        intent.setAction("com.renrofen.fragment.nav.change");
        intent.putExtra("hidden", hidden);
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
    }
}
