package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.RouterImpl;
import com.renrofen.pub.IRouter;
import com.renrofen.pub.Router;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** For the part tests: a TV on Ethernet, the app's router with its jumps written down, time that passes on the main looper, and remote keys. */
public final class Tv {

    private Tv() {
    }

    /** A TV on Ethernet: the app asks the active network's capabilities before it goes online. */
    public static void ethernet(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Lets the main looper's clock run on in small steps until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(50);
        }
    }

    /** Gives other threads a moment, then runs the main looper ms further. */
    public static void settle(long ms) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A remote key, through the window's ViewRootImpl so that focus moves as on a TV. */
    public static void key(Activity activity, int code) {
        View root = activity.getWindow().getDecorView();
        if (!root.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
        }
        settle(600); // keys closer than the activities' double-click guard are dropped
        long t = SystemClock.uptimeMillis();
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        settle(0);
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, code, 0));
        settle(300);
    }

    /** The app's router, with the jumps it is asked for written down in routed. */
    public static void recordRoutes(List<Bundle> routed) {
        IRouter router = new RouterImpl();
        Router.registerInstance(new IRouter() {
            @Override
            public void router(Context context, Bundle bundle) {
                routed.add(bundle);
                router.router(context, bundle);
            }

            @Override
            public boolean jumpExternal(Context context, String action, String params) {
                return router.jumpExternal(context, action, params);
            }

            @Override
            public Intent getIntent(String export) {
                return router.getIntent(export);
            }
        });
    }
}
