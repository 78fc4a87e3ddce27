/*
 * Walks the app's start-up path and its external entry points under Robolectric. Setup initializes
 * the host, app context, libraries, router and external-jump listener, marks the boot guide ready
 * and fakes an Ethernet connection. Teardown clears ExternalJumper and the ready flag so they
 * don't reach other tests. Started activities are not run, so each step reads the next intent from
 * the shadow application and builds that activity itself, going from splash to launcher to the
 * main page. Other tests cover the no-network tip, OPEN_APP and deep-link jumps, an unknown action
 * and the activation error dialog.
 */
package tv.newtv.cboxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.AppContext;
import com.renrofen.RouterImpl;
import com.renrofen.external.ExternalJumper;
import com.renrofen.host.ExternalListenerImpl;
import com.renrofen.host.LauncherActivity;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.pub.Router;
import host.Tv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launcher icon → SplashActivity → LauncherActivity → MainActivity, the
 * external jump reaching the router, and the activation error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartChainTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.init(app);
        AppContext.init(app);
        MainPageApplication.setApplication(app);
        Libs.init(app, "", "", "dancer", false, "client");
        Router.registerInstance(new RouterImpl());
        ExternalJumper.setListener(new ExternalListenerImpl(app));
        // A static flag, so tearDown resets it; with it true the launcher goes on to MainActivity,
        // and failedActivationShowsAuthErrorDialog sets it false to keep the launcher up.
        Constant.BOOTGUIDEREADY = true;
        // A TV on Ethernet: SplashActivity asks the active network's capabilities.
        Tv.ethernet(app);
    }

    @After
    public void tearDown() {
        ExternalJumper.clear();
        Constant.BOOTGUIDEREADY = false;
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private Intent nextStarted() {
        // Runs work posted to the main looper first, so an activity started from a posted task is
        // recorded before it is read; returns null when nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startChainReachesMainPage() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        Intent launcher = shadowOf(splash).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());

        Robolectric.buildActivity(LauncherActivity.class, launcher).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A plain launch carries no "action" extra, unlike the external jumps below, which arrive
        // with action "panel".
        assertNull(main.getStringExtra("action"));
    }

    @Test
    public void withoutNetworkSplashShowsErrorTip() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the splash must start nothing and show a text containing
        // its network error tip.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(hasText(splash.getWindow().getDecorView(), "网络异常"));
    }

    @Test
    public void openAppPanelJumpOpensMainPageTab() {
        Intent outer = new Intent("com.renrofen.cboxtv.dancer.action.OPEN_APP");
        outer.putExtra("action", "panel");
        outer.putExtra("params", "nav1");
        // The jump is parsed before the launcher is built; the assertions below show the launcher
        // passing its action "panel" and params "nav1" through as MainActivity extras.
        ExternalJumper.parse(outer, "dancer");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("panel", main.getStringExtra("action"));
        assertEquals("nav1", main.getStringExtra("params"));
    }

    @Test
    public void deepLinkReachesRouterTarget() {
        ExternalJumper.parse(new Intent(Intent.ACTION_VIEW,
                Uri.parse("newtv://cboxtv/jump?action=OPEN_NAVIGATION&id=nav2")), "dancer");
        // The deep link's OPEN_NAVIGATION with id=nav2 must come out as action "panel" and params
        // "nav2"; here invokeAction starts MainActivity with no launcher built.
        assertTrue(ExternalJumper.invokeAction());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("panel", main.getStringExtra("action"));
        assertEquals("nav2", main.getStringExtra("params"));
    }

    @Test
    public void unknownExternalActionOpensNothing() {
        // An action the router does not know must make openExternal return false and start no
        // activity.
        assertEquals(false, Router.openExternal(app, "NO_SUCH_ACTION|PS", "id=1"));
        assertNull(nextStarted());
    }

    @Test
    public void failedActivationShowsAuthErrorDialog() {
        Constant.BOOTGUIDEREADY = false; // the launcher stays up, waiting for the boot guide
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Calls the failure path straight on the service singleton, with 1 and 403 as arguments;
        // the latest dialog must be showing and contain the auth error string.
        ActiveAuthService.get().failed(1, 403);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(),
                app.getString(tv.newtv.plugin.mainpage.R.string.tip_text_auth_error)));
        // Destroys the launcher so its lifecycle, and the dialog it owns, end within this test.
        launcher.destroy();
    }

    /**
     * Depth-first search of the view tree: returns true at the first TextView whose text contains
     * the string, so partial matches count, and false when no TextView matches; package-private so
     * ExitActivityTest can use it.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
