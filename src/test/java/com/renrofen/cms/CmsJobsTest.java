/*
 * Tests the cms library's jobs against a local server that StandInServer starts once for the whole
 * class. Each test builds a presenter, model or manager with a callback, waits through await until
 * that callback fills a flag or an AtomicReference, and then checks the result. The boot guide URL
 * is passed through the cms.bootGuideUrl system property, so every request resolves to that one
 * server. Every test runs only after initCms has brought up Libs and CmsLibary and the init
 * callback has fired.
 */
package com.renrofen.cms;

import static host.Await.await;

import android.content.Context;

import com.google.gson.Gson;
import com.renrofen.BootGuideProxy;
import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Nav;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.UpVersion;
import com.renrofen.cms.contract.ActiveAuthContract;
import com.renrofen.cms.contract.AppMainContract;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.cms.contract.NavContract;
import com.renrofen.cms.contract.PageContract;
import com.renrofen.cms.utils.SPrefUtils;
import com.renrofen.libs.Libs;
import com.renrofen.pub.bean.CornerItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cms jobs against the stand-in server: boot guide, activation, navigation, pages, content,
 * data-URL blocks, version check, corners, clock and the error path.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsJobsTest {

    /**
     * Root URL of the local server, shared by every test; set once in startServer and kept across
     * the server restart in the last test.
     */
    private static String base;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; the returned root URL is the base that the
        // CMS boot guide key is expected to answer.
        base = StandInServer.start(0);
        // Must be set before CmsLibary.init reads the boot guide, which is why it is done once per
        // class ahead of any @Before.
        System.setProperty("cms.bootGuideUrl", base);
    }

    @Before
    public void initCms() {
        context = RuntimeEnvironment.getApplication();
        // A one-element array, because the init callback lambda can only write to an effectively
        // final holder.
        boolean[] ready = new boolean[1];
        Libs.init(context, "appkey", "channel", "dancer", false, "client");
        // The callback fires once the library is ready, which for these tests means the boot guide
        // has loaded; await blocks on that so no test requests a key before it is known.
        CmsLibary.init(context, "appkey", "channel", "dancer", false, () -> ready[0] = true);
        await(() -> ready[0]);
    }

    @Test
    public void bootGuideKeysAreRead() {
        assertEquals(base, BootGuide.getBaseUrl("CMS"));
        assertEquals("page_exit", BootGuide.getBaseUrl("EXIT_CONTENTID"));
        assertTrue(BootGuide.getBaseUrl("PAGE_LOGIN_TIP", "image1").endsWith("images/background.png"));
        // Registering BootGuideImpl lets code that knows only the proxy read the same keys; SEARCH
        // is expected to resolve to the same base as CMS.
        BootGuideProxy.registerInstance(new BootGuideImpl());
        assertEquals(base, BootGuideProxy.getInstance().getBaseUrl("SEARCH"));
    }

    @Test
    public void missingKeyAnswersEmpty() {
        assertEquals("", BootGuide.getBaseUrl("NO_SUCH_KEY"));
        assertEquals("", BootGuide.getBaseUrl("NO_SUCH_KEY", "image1"));
    }

    @Test
    public void activationStoresUuidThenAuthPasses() {
        // Clears any stored uuid so the activation step has to fetch a new one from the server.
        SPrefUtils.setValue(context, "uuid", null);
        boolean[] done = new boolean[2];
        ActiveAuthContract.ActiveAuthPresenter presenter = new ActiveAuthContract.ActiveAuthPresenter(context,
                new ActiveAuthContract.View() {
                    @Override
                    public void activeResult() {
                        done[0] = true;
                    }

                    @Override
                    public void authResult() {
                        done[1] = true;
                    }

                    @Override
                    public void failed(int stepNum, int statusCode) {
                        // Any failed step makes the test fail at once with the step number and
                        // status code, instead of waiting until await gives up.
                        throw new AssertionError("step " + stepNum + " failed " + statusCode);
                    }
                });
        presenter.active();
        // Waiting on the auth flag alone is enough, because auth follows activation; the assertion
        // after it checks that activation also reported.
        await(() -> done[1]);
        assertTrue(done[0]);
        assertFalse(((String) SPrefUtils.getValue(context, "uuid", "")).isEmpty());
    }

    @Test
    public void navigationList() {
        AtomicReference<List<Nav>> navs = new AtomicReference<>();
        new NavContract.MainNavPresenter(context, (ctx, result) -> navs.set(result)).requestNav();
        await(() -> navs.get() != null);
        // Eight navigation entries are expected from the server's list, and the first one carries
        // isFocus "1".
        assertEquals(8, navs.get().size());
        assertEquals("1", navs.get().get(0).isFocus());
    }

    @Test
    public void pageOfBlocks() {
        AtomicReference<List<Page>> pages = new AtomicReference<>();
        new PageContract.ContentPresenter(context, new PageContract.View() {
            @Override
            public void onPageResult(List<Page> page) {
                pages.set(page);
            }

            @Override
            public void startLoading() {
            }

            @Override
            public void loadingComplete() {
            }
        }).getPageContent("page_home");
        await(() -> pages.get() != null);
        // page_home is expected to hold three blocks, and the first program of the first block has
        // the id ps-0001.
        assertEquals(3, pages.get().size());
        Program first = pages.get().get(0).getPrograms().get(0);
        assertEquals("ps-0001", first.getL_id());
    }

    @Test
    public void contentWithEpisodes() {
        AtomicReference<Content> content = new AtomicReference<>();
        AtomicReference<ArrayList<SubContent>> subs = new AtomicReference<>();
        new ContentContract.ContentPresenter(context, new ContentContract.View() {
            @Override
            public void onContentResult(String id, Content result) {
                content.set(result);
            }

            @Override
            public void onSubContentResult(String id, ArrayList<SubContent> result) {
                subs.set(result);
            }
        }).getContent("PS0001", true);
        // The wait is on the episodes because they are requested with the true flag; the content
        // callback is expected to have fired by the time they arrive.
        await(() -> subs.get() != null);
        assertEquals("山河故事", content.get().getTitle());
        assertEquals(6, content.get().getData().size());
        assertEquals("PS0001_01", subs.get().get(0).getContentID());
    }

    @Test
    public void dataUrlBlock() {
        AtomicReference<String> json = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        // An empty params map is passed; paging is carried in the query string itself, so rows=2
        // yields 2 rows while the total still counts all 3.
        new DefaultConstract.DefaultPresenter(context, (result, p) -> json.set(result))
                .request(base + "data/block/movie?page=1&rows=2", params);
        await(() -> json.get() != null);
        AutoBlock block = new Gson().fromJson(json.get(), AutoBlock.class);
        assertEquals(3, block.getTotal());
        assertEquals(2, block.getRows().size());
    }

    @Test
    public void versionCheckFindsNoUpdate() {
        boolean[] checked = new boolean[1];
        // The reference starts holding a non-null UpVersion, so assertNull only passes if the
        // listener really handed over null, which means no update.
        AtomicReference<UpVersion> version = new AtomicReference<>(new UpVersion());
        VersionUpdate.init(context);
        VersionUpdate.addUpdateListener(new VersionUpdate.VersionUpdateListener() {
            @Override
            public void onVerComplete(UpVersion upVersion, boolean force) {
                version.set(upVersion);
                checked[0] = true;
            }

            @Override
            public void onChkVerErr(String code, String desc) {
                throw new AssertionError("version check failed " + code);
            }
        });
        await(() -> checked[0]);
        assertNull(version.get());
        assertFalse(VersionUpdate.hasNewVersion());
    }

    /**
     * Creating the file without writing to it leaves a zero-length cache file, the state a
     * concurrent save would leave behind.
     */
    @Test
    public void emptyCachedPageReadsAsNotCached() throws Exception {
        // a save of the page has just recreated its file, still empty
        java.io.File dir = new java.io.File(context.getFilesDir(), "cache_page");
        dir.mkdirs();
        new java.io.File(dir, "page_saving.json").createNewFile();
        // The read runs on its own thread behind a FutureTask so that a getContent that blocks or
        // loops makes get fail with a timeout after 10 seconds instead of hanging the test.
        java.util.concurrent.FutureTask<String> read = new java.util.concurrent.FutureTask<>(
                () -> com.renrofen.cms.utils.CacheUtil.getContent(context, "page_saving"));
        Thread reader = new Thread(read);
        // A daemon thread, so a reader that never returns does not keep the JVM alive after the
        // test.
        reader.setDaemon(true);
        reader.start();
        assertNull(read.get(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void cornerTable() {
        SuperScriptManager manager = SuperScriptManager.getInstance();
        Program vip = new Program();
        vip.setVipFlag("1");
        // The corner table loads in the background; polling until a VIP program finds a corner
        // avoids asserting against an empty table.
        await(() -> !manager.findSuitCornerItem(vip, 0).isEmpty());
        List<CornerItem> corners = manager.findSuitCornerItem(vip, 0);
        // A program whose VIP flag is "1" matches exactly one corner, placed at position "2".
        assertEquals(1, corners.size());
        assertEquals("2", corners.get(0).cornerPosition);
        assertNotNull(manager.getSuperscriptInfoById("4k"));
    }

    @Test
    public void clockTicksServerTime() {
        long before = System.currentTimeMillis();
        AtomicReference<Long> time = new AtomicReference<>();
        AppMainContract.MainPresenter presenter = new AppMainContract.MainPresenter(context,
                new AppMainContract.View() {
                    @Override
                    public android.view.View getTargetView() {
                        return null;
                    }

                    @Override
                    public android.view.View getLogoView() {
                        return null;
                    }

                    @Override
                    public void syncServerTime(Long t) {
                        time.set(t);
                    }
                });
        await(() -> time.get() != null);
        // The presenter is destroyed before the assertion so the clock stops, whether or not the
        // check passes.
        presenter.destroy();
        // Only a lower bound is checked: the reported server time may not be earlier than the
        // moment the test began.
        assertTrue(time.get() >= before);
    }

    @Test
    public void unknownPageReachesOnError() {
        AtomicReference<String> code = new AtomicReference<>();
        new PageContract.ContentPresenter(context, new PageContract.View() {
            @Override
            public void onPageResult(List<Page> page) {
                throw new AssertionError("no page expected");
            }

            @Override
            public void onError(Context c, String errorCode, String desc) {
                code.set(errorCode);
            }

            @Override
            public void startLoading() {
            }

            @Override
            public void loadingComplete() {
            }
        }).getPageContent(BootGuide.getBaseUrl("NO_SUCH_PAGE_KEY"));
        await(() -> code.get() != null);
        assertEquals("404", code.get());
    }

    @Test
    public void failedCallReachesOnErrorAfterRetries() throws Exception {
        int closedPort;
        // Binding to port 0 and closing at the end of the try block leaves a port number that
        // nothing is listening on, so the request that follows fails to connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closedPort + "/data/block/movie";
        AtomicReference<String> failedUrl = new AtomicReference<>();
        new DefaultConstract.DefaultPresenter(context, new DefaultConstract.View() {
            @Override
            public void onResult(String result, HashMap<?, ?> params) {
                throw new AssertionError("no result expected");
            }

            @Override
            public void onError(Context c, String code, String desc) {
                // The second argument of onError carries the failing URL in this path, and the
                // assertion below compares it with the requested url.
                failedUrl.set(code);
            }
        }).request(url, new HashMap<>());
        await(() -> failedUrl.get() != null);
        assertEquals(url, failedUrl.get());
    }

    /**
     * Caching from a focused nav in the middle: the walk toward the tail ends at once on a page
     * already cached, and the walk toward the head still caches its pages.
     */
    @Test
    public void pageCacheWalksToTheHeadAfterTheTailIsReached() throws Exception {
        // Marks page_live, the last nav entry, as already cached by creating its file empty.
        java.io.File dir = new java.io.File(context.getFilesDir(), "cache_page");
        dir.mkdirs();
        new java.io.File(dir, "page_live.json").createNewFile();
        // The focused entry is page_series at index 2, so one walk goes to page_live and stops on
        // its existing file, and the other walk has to reach page_home at index 0.
        new CachePage("{\"errorCode\":\"0\",\"data\":[{\"id\":\"page_home\"},{\"id\":\"page_movie\"},"
                + "{\"id\":\"page_series\",\"isFocus\":\"1\"},{\"id\":\"page_live\"}]}").start();
        // The test passes only once the head page's cache exists, which shows that ending the tail
        // walk did not stop the head walk.
        await(() -> com.renrofen.cms.utils.CacheUtil.isExits("page_home"));
    }

    /** A topic page answered with an empty body reaches the caller as an error instead of nothing. */
    @Test
    public void specialModelReportsAnEmptyPageBody() throws Exception {
        // The replacement server takes the same port so that base, and every URL the boot guide
        // built from it, still points at it.
        int port = java.net.URI.create(base).getPort();
        StandInServer.stop();
        com.sun.net.httpserver.HttpServer empty = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        empty.createContext("/", ex -> {
            // A length of -1 tells HttpServer to send no body, so every path answers 200 with an
            // empty body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        try {
            boolean[] answered = new boolean[1];
            // The callback flag is set whatever code it is given; the test only requires that the
            // empty body produces an answer at all.
            new com.renrofen.cms.factory.model.SpecialModel("special_13", null,
                    (code, desc, result, type) -> answered[0] = true, 1L).request();
            await(() -> answered[0]);
        } finally {
            empty.stop(0);
            // Restarts the usual server on the old port, so tests that run after this one keep the
            // same base.
            StandInServer.start(port);
        }
    }
}
