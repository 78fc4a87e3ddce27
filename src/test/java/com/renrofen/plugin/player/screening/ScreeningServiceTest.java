package com.renrofen.plugin.player.screening;

import static host.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renrofen.cms.CmsLibary;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import standin.StandInServer;
import tv.newtv.screening.ScreeningPlayer;
import tv.newtv.screening.ScreeningServiceInfo;
import tv.newtv.screening.ScreeningUtils;
import tv.newtv.screening.http.HttpServer;

/**
 * Cast to TV through the program's own service: a phone's play command opens
 * ScreeningPlayActivity, which plays the video or live channel; later commands reach the playing
 * page; stop closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreeningServiceTest {

    private Application app;
    private ServiceController<ScreeningService> service;
    private ScreeningPlayer phone;
    private ScreeningServiceInfo tv;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        boolean[] ready = new boolean[1];
        Libs.init(app, "appkey", "channel", "dancer", false, "client");
        CmsLibary.init(app, "appkey", "channel", "dancer", false, () -> ready[0] = true);
        await(() -> ready[0]);
        service = Robolectric.buildService(ScreeningService.class).create().startCommand(0, 1);
        for (int i = 0; ; i++) { // the HTTP server starts on a thread of its own
            try (Socket s = new Socket("127.0.0.1", HttpServer.getPort())) {
                break;
            } catch (IOException notYet) {
                assertTrue("HTTP server up", i < 250);
                Thread.sleep(20);
            }
        }
        phone = new ScreeningPlayer(app, null);
        tv = new ScreeningServiceInfo();
        tv.setIp("127.0.0.1");
        tv.setPort(HttpServer.getPort());
        phone.setDataSource(tv);
    }

    @After
    public void stopService() {
        service.destroy();
    }

    private ActivityController<ScreeningPlayActivity> cast(String type, String uuid, JSONObject extra) {
        tv.setType(type);
        tv.setUrl(uuid);
        tv.setExtra(extra);
        phone.start();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ScreeningPlayActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<ScreeningPlayActivity> page = Robolectric.buildActivity(ScreeningPlayActivity.class, started[0]).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the cast hint shows 2 s
        return page;
    }

    @Test
    public void videoCastOpensThePlayPage() {
        ActivityController<ScreeningPlayActivity> page = cast(ScreeningUtils.REMOTE_TYPE_VODURL, "v_sample", null);
        assertEquals("vod", CntvPlayInfo.getPlayType());
        // ... assert the player plays v_sample (player part's VideoPlayerView.playCntvVideo)
        phone.stop();
        await(() -> page.get().isFinishing());
    }

    @Test
    public void liveCastPlaysTheChannelsAddress() throws Exception {
        ActivityController<ScreeningPlayActivity> page = cast(ScreeningUtils.REMOTE_TYPE_LIVEPARAM, "cctv1",
                new JSONObject().put("channelId", "cctv1").put("title", "CCTV-1"));
        await(() -> CntvPlayInfo.getUrl() != null); // the stand-in's live answer arrived
        assertEquals("live", CntvPlayInfo.getPlayType());
        assertTrue(CntvPlayInfo.getUrl().endsWith("media/live.m3u8"));
        assertEquals("CCTV-1", CntvPlayInfo.getTitle());
        phone.stop();
        await(() -> page.get().isFinishing());
    }
}
