/*
 * Starts the host, CMS and image-loading singletons against a local HTTP server, then asks
 * SuperScriptManager to badge a poster for a program flagged VIP and waits until the corner image
 * appears top right. The order matters. CmsLibary.init must report ready before any corner is
 * looked up. The Glide tag id must be set before the first image request. CornerImpl must be
 * registered before processSuperScript is called. Every wait goes through host.Await.await, which
 * polls a condition.
 */
package com.renrofen.libs.corner;

import static host.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.AppContext;
import com.renrofen.ICorner;
import com.renrofen.cboxtv.GlideImageLoader;
import com.renrofen.cms.CmsLibary;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.CornerImpl;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;
import com.renrofen.pub.imageloader.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.StandInServer;
import tv.newtv.cboxtv.MainPageApplication;

/** Corner badges: a VIP poster gets the VIP corner (from the CMS corner table) drawn top right. */
@RunWith(RobolectricTestRunner.class)
public class SuperScriptManagerTest {

    @Test
    public void vipPosterGetsTheVipCorner() throws Exception {
        // The CMS fetches its boot guide from the address StandInServer.start(0) returns; the
        // property is set before any init call so the CMS reads it at startup.
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
        Application app = RuntimeEnvironment.getApplication();
        Host.init(app);
        AppContext.init(app);
        MainPageApplication.setApplication(app);
        Libs.init(app, "appkey", "channel", "dancer", false, "client");
        // A one-element array lets the init callback lambda set a flag that the await below can
        // poll.
        boolean[] ready = new boolean[1];
        CmsLibary.init(app, "appkey", "channel", "dancer", false, () -> ready[0] = true);
        await(() -> ready[0]);
        ImageLoader.registerInstance(new GlideImageLoader());
        // Glide accepts a tag id only once per process, so when an earlier test has already set it
        // the IllegalArgumentException is ignored.
        try {
            // as MainPageApplication.onCreate does, before the first image request of the process
            ViewTarget.setTagId(tv.newtv.plugin.mainpage.R.id.tag_glide_id);
        } catch (IllegalArgumentException alreadySet) {
        }
        SuperScriptManager.registerInstance(new CornerImpl());
        Program vip = new Program();
        vip.setVipFlag("1");
        // The corner table arrives asynchronously, so processing starts only after the CMS manager
        // finds a corner for the VIP program (second argument 0).
        await(() -> !com.renrofen.cms.SuperScriptManager.getInstance().findSuitCornerItem(vip, 0).isEmpty());
        FrameLayout poster = new FrameLayout(app);

        SuperScriptManager.getInstance().processSuperScript(
                ICorner.Builder.newBuilder(app, "002", vip).setContainer(poster));

        // Loading is asynchronous as well: the corner view can be added before its drawable is
        // set, so the wait covers both.
        await(() -> {
            ImageView corner = poster.findViewWithTag("CORNER_RIGHT_TOP");
            return corner != null && corner.getDrawable() != null;
        });
        ImageView corner = poster.findViewWithTag("CORNER_RIGHT_TOP");
        assertEquals(View.VISIBLE, corner.getVisibility());
        // The Glide load-id tag records the requested URL, which must point at the VIP corner
        // image listed in the table.
        assertTrue(String.valueOf(corner.getTag(tv.newtv.plugin.mainpage.R.id.glide_load_id)).contains("corner_vip.png?id=vip1"));
    }
}
