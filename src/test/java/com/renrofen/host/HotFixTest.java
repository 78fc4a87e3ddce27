package com.renrofen.host;

import static host.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.cms.BootGuide;
import com.renrofen.libs.Constant;
import com.renrofen.libs.util.SPrefUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Hot fix at start: HostApplication hands its base context to HotFix (Tinker's patch install,
 * which finds no patch) and, once the boot guide is ready, HotFix initialises Bugly; the boot
 * guide's ENABLE_HOT_FIX "0" is kept for the next start, which then runs without hot fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
@LazyApplication(LazyLoad.ON) // made after the server is up and the boot guide points at it
public class HotFixTest {

    private static final String HOT_FIX_OFF = "\"name\":\"ENABLE_HOT_FIX\",\"url\":\"0\"";

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void freshProcessState() {
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        Constant.BOOTGUIDEREADY = false;
        ReflectionHelpers.setStaticField(HotFix.class, "buglyInitialized", false);
    }

    @Test
    public void startInitialisesBuglyAndABootGuideZeroTurnsHotFixOffForTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> Constant.BOOTGUIDEREADY);
        // nothing stored yet: hot fix on, Bugly with the built-in key (the boot guide names none)
        assertTrue(Beta.enableHotfix);
        assertEquals("BUGLY_APP_ID_PLACEHOLDER", CrashReport.getAppID());

        // the operator turns hot fix off: the list this start keeps said "1", the server now says "0"
        String cached = (String) com.renrofen.cms.utils.SPrefUtils.getValue(app, "boot_guide_cache", "");
        assertTrue(cached.contains(HOT_FIX_OFF));
        com.renrofen.cms.utils.SPrefUtils.setValue(app, "boot_guide_cache",
                cached.replace(HOT_FIX_OFF, HOT_FIX_OFF.replace("\"0\"", "\"1\"")));
        BootGuide.init(app, null);
        await(() -> "0".equals(SPrefUtils.getValue("ENABLE_HOT_FIX", "")));

        // the next start
        HotFix.attachBaseContext(app);
        HotFix.init(app);
        assertFalse(Beta.enableHotfix);
        assertFalse(Beta.canAutoDownloadPatch);
        assertFalse(Beta.canAutoPatch);
    }
}
