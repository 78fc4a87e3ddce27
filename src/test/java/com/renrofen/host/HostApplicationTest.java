package com.renrofen.host;

import static host.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrofen.external.ExternalJumper;
import com.renrofen.host.utils.WebViewUtil;
import com.renrofen.libs.Constant;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.pub.ad.AdProxy;

import com.bumptech.glide.request.target.ViewTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;


import standin.StandInServer;
import tv.newtv.cboxtv.ActiveAuthService;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MenuJumper;
import tv.newtv.plugin.mainpage.R;

/**
 * The Application's jobs on the stand-in server: before any screen runs the external-jump
 * listener and the router are registered; once the boot guide is ready the ads start and the
 * launcher activates the device (the server's uuid is stored) and opens the main page, whose clock
 * shows the time and whose top banner asks the ad server for each tab's ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
@LazyApplication(LazyLoad.ON) // made after the server is up and the boot guide points at it
public class HostApplicationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void freshProcessState() {
        // Each test makes a new HostApplication in this process; Glide takes its tag id once.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // The activation service and the boot-guide flag live once per process; each test's start
        // loads the boot guide and activates anew.
        ReflectionHelpers.setStaticField(ActiveAuthService.class, "service", null);
        Constant.BOOTGUIDEREADY = false;
    }

    @After
    public void tearDown() {
        ExternalJumper.clear();
    }

    @Test
    public void externalActionReachesItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent outer = new Intent("com.renrofen.cboxtv.dancer.action.OPEN_APP");
        outer.putExtra("action", "OPEN_NAVIGATION");
        outer.putExtra("params", "id=nav3");
        ExternalJumper.parse(outer, HostApplication.FLAVOR);
        assertTrue(ExternalJumper.invokeAction());
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("nav3", main.getStringExtra("params"));
    }

    @Test
    public void bootGuideReadyActivatesAndOpensMainPageWithClock() {
        Application app = RuntimeEnvironment.getApplication();
        SPrefUtils.setValue(Constant.UUID_KEY, "");
        await(() -> Constant.BOOTGUIDEREADY);
        assertNotNull(AdProxy.getInstance());

        Robolectric.buildActivity(LauncherActivity.class).setup();
        await(() -> !((String) SPrefUtils.getValue(Constant.UUID_KEY, "")).isEmpty());
        String uuid = (String) SPrefUtils.getValue(Constant.UUID_KEY, "");
        // Auth sends the stored uuid; once it passes, the uuid joins the device info for web pages.
        await(() -> WebViewUtil.getDeviceInfo().contains(uuid));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView timer = activity.findViewById(R.id.timer);
        assertTrue(timer.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void topAdBannerAsksForTheTabsAd() {
        RuntimeEnvironment.getApplication(); // makes the Application, which loads the boot guide
        await(() -> Constant.BOOTGUIDEREADY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = activity.findViewById(R.id.top_ad_banner);
        banner.setFocusable(true); // as while an ad is shown
        MenuJumper.notifyId(1, "page_movie");
        // The plain ad stand-in has no ad for the tab: the banner clears and leaves the focus path.
        await(() -> !banner.isFocusable());
    }
}
