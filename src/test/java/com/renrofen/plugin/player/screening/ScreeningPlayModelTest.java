package com.renrofen.plugin.player.screening;

import static host.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renrofen.cms.CmsLibary;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * What a cast play rests on: the CNTV play parameters and programme guide, asked through
 * ScreeningPlayModel of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreeningPlayModelTest {

    /**
     * The address StandInServer.start returned. Expected media addresses are built by appending a
     * path to it, so they match whatever port the server took.
     */
    private static String base;
    /**
     * Indexed by callback kind: 0 video, 1 live, 2 programme list, 3 playing guide. Each holds the
     * last value delivered for that kind, which may be null.
     */
    private final Object[] got = new Object[4];
    /**
     * Set by answer even when the delivered value is null, so a null answer ends the wait just as
     * a real one does.
     */
    private final boolean[] answered = new boolean[4];
    private ScreeningPlayModel model;

    @BeforeClass
    public static void startServer() throws Exception {
        // The same address is set as cms.bootGuideUrl, which is in place before any test's
        // CmsLibary.init runs.
        base = StandInServer.start(0);
        System.setProperty("cms.bootGuideUrl", base);
    }

    @Before
    public void initCms() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the init callback lambda flip the flag that await polls.
        boolean[] ready = new boolean[1];
        Libs.init(context, "appkey", "channel", "dancer", false, "client");
        CmsLibary.init(context, "appkey", "channel", "dancer", false, () -> ready[0] = true);
        await(() -> ready[0]);
        // The model is built only after CMS init has reported ready. Each callback routes its
        // argument to answer under its own index.
        model = new ScreeningPlayModel(new ScreeningCallBack() {
            @Override
            public void onVideoCallBack(CntvVideoProgram program) {
                answer(0, program);
            }

            @Override
            public void onLiveCallBack(CntvLiveProgram program) {
                answer(1, program);
            }

            @Override
            public void onProgramListCallBack(CntvEpgInfo epg) {
                answer(2, epg);
            }

            @Override
            public void onPlayingEpgCallBack(CntvEpgInfo epg) {
                answer(3, epg);
            }
        });
    }

    private void answer(int kind, Object value) {
        got[kind] = value;
        answered[kind] = true;
    }

    private Object ask(int kind, Runnable request) {
        // Clearing the flag before the request runs keeps an answer left from an earlier ask from
        // ending this wait at once.
        answered[kind] = false;
        request.run();
        await(() -> answered[kind]);
        return got[kind];
    }

    @Test
    public void liveChannelsHaveAnAddressAndACopyrightFlag() {
        CntvLiveProgram live = (CntvLiveProgram) ask(1, () -> model.getLiveParam("cctv1"));
        assertEquals(base + "media/sample.wav?contentid=1001", live.getHls_url().getHls1());
        assertEquals("1", live.getCopyright());
        // An unknown channel still yields a program object, only without an address. Offline, in
        // the last test, the answer is null itself.
        assertEquals("0", ((CntvLiveProgram) ask(1, () -> model.getLiveParam("cctv5"))).getCopyright());
        assertNull(((CntvLiveProgram) ask(1, () -> model.getLiveParam("nochannel"))).getHls_url());
    }

    @Test
    public void videoHasAddressTitleAndLength() {
        CntvVideoProgram video = (CntvVideoProgram) ask(0, () -> model.getVideoParam("v_sample"));
        assertEquals(base + "media/sample.wav?cdn=standin", video.hls_url);
        assertEquals("投屏测试片", video.title);
        assertEquals("120.0", video.video.totalLength);
        assertNull(((CntvVideoProgram) ask(0, () -> model.getVideoParam("nothing"))).hls_url);
    }

    @Test
    public void playingProgrammeIsInTodaysGuideAndEndsLater() {
        CntvEpgInfo day = (CntvEpgInfo) ask(2, () -> model.getProgramList("cctv1"));
        // Both requests name the same channel, so the playing entry can be looked up in that day's
        // guide by programId.
        CntvEpgInfo now = (CntvEpgInfo) ask(3, () -> model.getPlayingEpg("cctv1"));
        assertEquals(1, now.epg.size());
        CntvEpgInfo.Epg playing = now.epg.get(0);
        // endTime is in seconds. For example, "1700000000" becomes 1700000000000 ms before it is
        // compared with the current time.
        assertTrue(Long.parseLong(playing.endTime) * 1000 > System.currentTimeMillis());
        CntvEpgInfo.Epg listed = null;
        // The loop keeps the last entry whose programId matches. The assertion after it needs only
        // one match.
        for (CntvEpgInfo.Epg e : day.epg) {
            if (e.programId.equals(playing.programId)) {
                listed = e;
            }
        }
        assertNotNull(listed);
        assertEquals(playing.endTime, listed.endTime);
    }

    // ---------------------------------------------------------------- failed requests

    /** A failed video or guide request (here: offline) is answered with null, as a live one is. */
    @Test
    public void failedVideoAndGuideRequestsAnswerNull() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, the shadow ConnectivityManager reports the device as
        // offline for the rest of this test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(ask(1, () -> model.getLiveParam("cctv1")));
        assertNull(ask(0, () -> model.getVideoParam("v_sample")));
        assertNull(ask(2, () -> model.getProgramList("cctv1")));
    }
}
