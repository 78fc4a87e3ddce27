/*
 * Checks ExitActivity under Robolectric against a local server whose address is set as the boot
 * guide URL before any test runs. Each test first initializes the host, libraries and CMS, and
 * waits for the CMS init callback before building the activity. The tests then check three things:
 * the recommendation list it fills, the result code each button leaves as it finishes, and how it
 * handles a page result passed in by hand.
 */
package tv.newtv.cboxtv;

import static host.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.renrofen.cms.CmsLibary;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import java.util.ArrayList;
import java.util.Collections;

import standin.StandInServer;
import tv.newtv.plugin.mainpage.R;

/**
 * The exit dialog shows the recommendations of the boot guide's exit page
 * (EXIT_CONTENTID, a type-8 block) from the stand-in server; its cancel returns to the app, its
 * confirm asks to leave it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExitActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Set once for the class, so each CmsLibary.init in setUp is pointed at the same server.
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Host.init(app);
        MainPageApplication.setApplication(app);
        Libs.init(app, "appkey", "channel", "dancer", false, "client");
        // A one-element array lets the callback lambda set a flag, since a captured local must be
        // effectively final; await then runs the main looper until the flag flips, so no activity
        // is built before CMS init reports done.
        boolean[] ready = new boolean[1];
        CmsLibary.init(app, "appkey", "channel", "dancer", false, () -> ready[0] = true);
        await(() -> ready[0]);
    }

    @Test
    public void showsTheExitPageRecommendations() {
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        View list = exit.findViewById(R.id.list_recommend);
        // The list can fill after setup returns, so this polls until it is visible and some
        // TextView under it, found by StartChainTest.hasText, contains the title.
        await(() -> list.getVisibility() == View.VISIBLE && StartChainTest.hasText(list, "山河故事"));
    }

    @Test
    public void cancelStaysInApp() {
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Cancel must finish with RESULT_CANCELED, while sure below finishes with RESULT_OK; the
        // result code is what tells the two buttons apart.
        exit.findViewById(R.id.cancle).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
    }

    @Test
    public void sureLeavesApp() {
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.sure).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
    }

    /** A poster page whose first program is null takes the ad path; with no ad it stays open. */
    @Test
    public void nullFirstProgramFallsBackWithoutCrash() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Builds by hand the result the activity would get from the server: one page of block type
        // "1" whose program list holds a single null, which Collections.singletonList allows.
        Page page = new Page();
        page.setBlockType("1");
        page.setPrograms(Collections.singletonList(null));
        ModelResult<ArrayList<Page>> result = new ModelResult<>();
        result.setData(new ArrayList<>(Collections.singletonList(page)));
        exit.onPageResult(result);
        // Runs whatever onPageResult posted to the main looper, so a failure or finish from that
        // work shows before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isFinishing());
    }
}
