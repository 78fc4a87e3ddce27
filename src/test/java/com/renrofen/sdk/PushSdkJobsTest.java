/*
 * Runs the push SDK inside a full HostApplication against StandInServer, an HTTP server started
 * once per class. Its address reaches the app through the cms.bootGuideUrl system property before
 * the lazily made application reads it. Each test resets the process-wide SDK state, waits for
 * Constant.BOOTGUIDEREADY, and usually starts HooSDKService itself. The server records each
 * request it gets; received and count read that record back. Because the record outlives a single
 * test, checks compare counts taken before and after an action, not absolute numbers.
 */
package com.renrofen.sdk;

import static host.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.action.js.ActionJS;
import com.renrofen.auth.handle.AuthHandle;
import com.renrofen.base.handle.ManagerHandle;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.webview.DefaultWebPageCache;
import com.renrofen.host.HostApplication;
import com.renrofen.libs.Constant;
import com.renrofen.libs.util.PushManagerUtils;
import com.renrofen.push.HRPush;
import com.renrofen.sdk.service.HooSDKService;
import com.renrofen.sdk.utils.CidUtils;
import com.renrofen.sdkapi.SDKImpl;

import org.json.JSONArray;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Tv;
import standin.StandInServer;
import tv.newtv.cboxtv.MainActivity;

/**
 * The push SDK as the app starts it once the boot guide is ready (PushManager.initialize starts
 * HooSDKService), on the stand-in server: auth, the push channel with its pop-ups and H5 window,
 * task triggers, report logs and alias binding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyLoad.ON) // made after the server is up and the boot guide points at it
public class PushSdkJobsTest {

    /**
     * Set once for the class; every URL built here is base followed by a relative path such as
     * "push/logs".
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take a free port. Its address goes into the property before any
        // test calls RuntimeEnvironment.getApplication, which under LazyLoad.ON is when the app
        // gets made.
        base = StandInServer.start(0);
        System.setProperty("cms.bootGuideUrl", base);
    }

    @Before
    public void freshProcessState() {
        // Each test makes a new HostApplication in this process (see HostApplicationTest).
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        // With the tag id cleared just before, this puts Glide's static ViewTarget state back to
        // unset for the new application.
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // await polls this static; clearing it makes each test wait for its own application's boot
        // guide, not see the previous test's true.
        Constant.BOOTGUIDEREADY = false;
        // The SDK's process-wide state: a new process would start it afresh.
        ReflectionHelpers.setField(PushManager.getInstance(), "isRun", false);
        // After clearing PushManager's isRun flag, this replaces the static ManagerHandle.I with a
        // newly constructed instance, so handles left by an earlier test are dropped.
        ReflectionHelpers.setStaticField(ManagerHandle.class, "I", ReflectionHelpers.callConstructor(ManagerHandle.class));
        // IF_PUSH and pageScene are static; they are set back to these starting values so a scene
        // changed by one test does not leak into the next.
        HandleBean.IF_PUSH = 1;
        HandleBean.pageScene = "EPG";
        PushManagerUtils.currentContentID = ""; // the page the main page reported last
    }

    @After
    public void stopPushChannel() {
        // Ends the channel HRPush.I opened, so the next test starts without a live connection from
        // this one.
        HRPush.I.onDestroy();
    }

    @Test
    public void authAtStartKeepsTheAuthDataKeys() throws Exception {
        startPushService();
        // auth_success reached PushHandle, which connected to the auth data's socketHost
        pass(() -> HRPush.I.hasRunning());
        // Both values are kept in HandleBean's statics from the auth answer; systime only has to
        // be positive.
        assertEquals("110100", HandleBean.cityCode);
        assertTrue(HandleBean.systime > 0);
        // The auth body must pair the app id prefix with this device's id, joined by '|'.
        assertTrue(received("user/auth").contains("cboxtv_dancer|" + CidUtils.getDeviceId(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void refusedAuthIsAskedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> Constant.BOOTGUIDEREADY); // PushManager.initialize saved the server address
        // initConfigData fills the bean from the app's config. appid is overridden only after that
        // call, so it is not overwritten again.
        HandleBean bean = new HandleBean();
        bean.initConfigData(app);
        HandleBean.appid = "unknown_app"; // an app the server does not know
        // The count is taken before starting, since the server's record also holds requests from
        // earlier tests.
        int asked = count("user/auth", "unknown_app|");
        new AuthHandle().start(app, bean);
        // At least two more requests are needed: the first one plus one retry after the refusal.
        pass(() -> count("user/auth", "unknown_app|") >= asked + 2);
        // The refused auth stored no taskServer, so the default passed in comes back.
        assertEquals("none", bean.getAuthData("taskServer", "none"));
    }

    @Test
    public void pushedMessagePopsUpAndOpensTheH5WindowWhoseBridgeJumps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> Constant.BOOTGUIDEREADY);
        // The pop-ups show over the main page, so MainActivity has to be up before the push
        // arrives.
        Robolectric.buildActivity(MainActivity.class).setup();
        int closed = count("message_close", "|welcome|");
        startPushService();
        // a sender's message (push/messages.json) pops up over the main page; BACK closes it
        new URL(base + "push/send?msgId=welcome&userId=" + CidUtils.getDeviceId(app)).openStream().close();
        pass(() -> shownWindow("starting_msg_window") != null);
        // texts joins every TextView's text with '|', so contains only needs the title somewhere
        // in the window.
        assertTrue(texts(shownWindow("starting_msg_window")).contains("New this week"));
        key(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_BACK);
        pass(() -> count("message_close", "|welcome|") > closed);

        // the sender: one more message for this TV
        post("push/send", new JSONObject()
                .put("userId", CidUtils.getDeviceId(app))
                .put("message", new JSONObject(
                        "{'header':{'msgType':1,'createTime':'2024-01-01 00:00:00','expireTime':'2099-01-01 00:00:00'},"
                                + "'body':{'msgId':'quiz','appId':'','title':'Quiz tonight','content':'Join in','bizType':'',"
                                + "'notificationBuilderId':2,'countDownTime':20,'linkUrl':'quiz.html','activityShowTime':''}}")));
        // This second message comes from the POST body, not from the server's stored messages; its
        // JSON uses single quotes, which org.json accepts.
        pass(() -> shownWindow("rotate_msg_window") != null);
        assertTrue(texts(shownWindow("rotate_msg_window")).contains("Quiz tonight"));
        Dialog popUp = ShadowDialog.getLatestDialog();
        // Pressing center on the rotating pop-up is what opens the H5 window checked next.
        key(popUp, KeyEvent.KEYCODE_DPAD_CENTER);

        pass(() -> shownWindow("act_window") != null);
        assertFalse(popUp.isShowing());
        // The WebView is taken as the window's first child, and the cast fails if the layout puts
        // something else there.
        WebView web = (WebView) shownWindow("act_window").getChildAt(0);
        // The window loads the server's interaction page with fixed query parameters, not the
        // message's linkUrl.
        assertEquals(base + "push/h5/interaction.html?type=interact&p=android", shadowOf(web).getLastLoadedUrl());
        ActionJS tvChat = (ActionJS) shadowOf(web).getJavascriptInterface("TVChat");
        // The linkUrl reaches the page only through the bridge's message data.
        assertTrue(tvChat.getMsgData().contains("quiz.html"));
        // the page's jump goes out through the bridge to the app's receiver and JumpScreen
        tvChat.sendBroadcast("com.renrofen.data.jump", "{'JUMPINFO':'actionType=OPEN_NAVIGATION&id=page_movie'}");
        // Delivers the broadcast the bridge just sent, so the started activity is there to read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("page_movie", jump.getStringExtra("params"));
        // arrive, show and open went to the message log server
        pass(() -> count("message_open", "|quiz|") > 0);
        // By the time the open was logged, the arrive and show reports had already been sent
        // earlier in the flow.
        assertTrue(count("message_arrive", "|quiz|") > 0);
        assertTrue(count("message_show", "|quiz|") > 0);
    }

    @Test
    public void h5WindowFollowsLinksOnlyWithinItsOwnOrigin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> Constant.BOOTGUIDEREADY);
        Robolectric.buildActivity(MainActivity.class).setup();
        // setPackage keeps the broadcast inside the app, which its receivers need because they are
        // not exported.
        app.sendBroadcast(new Intent("com.renrofen.action.showActWindow").setPackage(app.getPackageName())
                .putExtra("url", base + "push/h5/interaction.html").putExtra("msgData", "{}"));
        pass(() -> shownWindow("act_window") != null);
        WebView web = (WebView) shownWindow("act_window").getChildAt(0);
        // The first link is on the server's own origin and the second is on another origin.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "push/h5/quiz.html");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pages.example/quiz.html");
        // The last loaded URL is still the same-origin page, so the foreign link was not loaded.
        assertEquals(base + "push/h5/quiz.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void messageWithoutShowTimeOpensTheH5WindowWhichClosesWhenItsPageNeverLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> Constant.BOOTGUIDEREADY);
        Robolectric.buildActivity(MainActivity.class).setup();
        int closed = count("message_close", "|vote|");
        startPushService();
        // the message's body has no activityShowTime: the window gets the default show time
        post("push/send", new JSONObject()
                .put("userId", CidUtils.getDeviceId(app))
                .put("message", new JSONObject(
                        "{'header':{'msgType':1,'createTime':'2024-01-01 00:00:00','expireTime':'2099-01-01 00:00:00'},"
                                + "'body':{'msgId':'vote','appId':'','title':'Vote now','content':'Pick one','bizType':'',"
                                + "'notificationBuilderId':2,'countDownTime':20,'linkUrl':'vote.html'}}")));
        pass(() -> shownWindow("rotate_msg_window") != null);
        key(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_DPAD_CENTER);
        pass(() -> shownWindow("act_window") != null);
        Dialog h5 = ShadowDialog.getLatestDialog();
        // its page never finishes loading: when the window's time is up it goes and reports the close
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(h5.isShowing());
        pass(() -> count("message_close", "|vote|") > closed);
    }

    @Test
    public void sceneBroadcastFiresTheMatchingTriggerRulesTask() throws Exception {
        // Baselines taken before starting, since the server's record also holds earlier tests'
        // requests.
        int lists = count("triggerRule/queryTriggerRuleList", "");
        String checked = received("triggerRule/checkTriggerRule");
        Application app = startPushService();
        pass(() -> count("triggerRule/queryTriggerRuleList", "") > lists);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rule list's answer
        Tv.ethernet(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // the main page's tab switch shows the home page and reports it: its scene log
        pass(() -> count("page_view_epg", "|page_home|") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // stayed: asked, but no campaign runs
        pass(() -> received("triggerRule/checkTriggerRule").length() > checked.length());
        // Real time for the server's answer to arrive on its thread before the looper is run
        // again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the answer: nothing fires
        assertFalse(actWindowAsked(app, "act_epg"));
        // Starts campaigns for two rules; only rule_epg is asked about afterwards.
        runRules("rule_epg,rule_epg_old");
        // back on the home page from another screen: reported again, it fires the run rule's task
        int views = count("page_view_epg", "|page_home|");
        // Pausing and resuming the main page counts as coming back to the home page, so it reports
        // the page view again.
        main.pause().resume();
        pass(() -> count("page_view_epg", "|page_home|") > views);
        // By the end rule_epg has been checked twice, once before its campaign ran and once after,
        // so the log grows by exactly "rule_epg\nrule_epg\n"; rule_epg_old never appears.
        pass(() -> actWindowAsked(app, "act_epg"));
        // the ended home-page rule is not asked for
        assertEquals(checked + "rule_epg\nrule_epg\n", received("triggerRule/checkTriggerRule"));
    }

    @Test
    public void playbackScenesFireOnlyOncePushIsAllowed() throws Exception {
        int lists = count("triggerRule/queryTriggerRuleList", "");
        String checked = received("triggerRule/checkTriggerRule");
        Application app = startPushService();
        pass(() -> count("triggerRule/queryTriggerRuleList", "") > lists);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runRules("rule_vod,rule_live,rule_review");
        // While push is off, a page-view log still goes out, but no trigger rule is checked.
        PushManagerUtils.vodLog("p1", "s1", "", "0"); // playback turns push off
        pass(() -> count("page_view_vod", "s1") > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // An unchanged check log shows that no rule was asked about while push was off.
        assertEquals(checked, received("triggerRule/checkTriggerRule"));
        // Each playback scene is followed by this call, and only after it does that scene's rule
        // fire.
        PushManagerUtils.pushStatus("1");
        pass(() -> actWindowAsked(app, "act_vod"));
        // a live channel and a catch-up are scenes of their own, each with its rule
        PushManagerUtils.liveLog("cctv5", "0");
        pass(() -> count("page_view_channel", "cctv5") > 0);
        PushManagerUtils.pushStatus("1");
        pass(() -> actWindowAsked(app, "act_live"));
        PushManagerUtils.reviewLog("cctv6", "", "0");
        pass(() -> count("page_view_tvod", "cctv6") > 0);
        PushManagerUtils.pushStatus("1");
        pass(() -> actWindowAsked(app, "act_review"));
    }

    @Test
    public void pageViewErrorAndDebugLogsReachTheirServers() throws Exception {
        Application app = startPushService();
        pass(() -> HRPush.I.hasRunning()); // the log servers came with the auth data
        // A live-channel view; its report goes to the page-view bind path.
        PushManagerUtils.liveLog("cctv1", "0");
        app.sendBroadcast(new Intent("com.renrofen.data.errorlog").putExtra("ERROR_LOG_DATA", "[player failed]"));
        app.sendBroadcast(new Intent("com.renrofen.data.debuglog").putExtra("DEBUG_LOG_DATA", "tuned"));
        // The debug text is expected with a "TV:" prefix added before sending. All three must hold
        // in the same round before pass returns.
        pass(() -> count("report/bind/page_view_channel", "cctv1") > 0
                && received("error_log/").contains("[player failed]")
                && received("debug_log/").contains("TV:tuned"));
    }

    @Test
    public void bindAliasIsAnsweredToTheSender() throws Exception {
        Application app = startPushService();
        pass(() -> HRPush.I.hasRunning());
        List<Intent> answers = listen(app, "cboxtv_dancer"); // the SDK answers on the app id
        app.sendBroadcast(new Intent("com.renrofen.push.action.bindAlias").putExtra("alias", "living-room").putExtra("sn", "sn-1"));
        pass(() -> !answers.isEmpty());
        // The answer echoes the request's sn as msg, so the sender can match the answer to its
        // request.
        assertEquals(0, answers.get(0).getIntExtra("code", -1));
        assertEquals("sn-1", answers.get(0).getStringExtra("msg"));
        assertEquals(10002, answers.get(0).getIntExtra("action", 0));
        // The alias is sent in the bind request's body, followed by '|'.
        assertTrue(received("oauth/cid/alias").contains("living-room|"));
    }

    @Test
    public void bindAliasWithoutAliasIsRefusedWithoutAsking() throws Exception {
        Application app = startPushService();
        pass(() -> HRPush.I.hasRunning());
        int asked = count("oauth/cid/alias", "");
        List<Intent> answers = listen(app, "cboxtv_dancer");
        app.sendBroadcast(new Intent("com.renrofen.push.action.bindAlias").putExtra("sn", "sn-2"));
        pass(() -> !answers.isEmpty());
        // With no alias the SDK answers with an error code, and the unchanged count shows it never
        // sent a request.
        assertEquals(30001, answers.get(0).getIntExtra("code", -1));
        assertEquals(asked, count("oauth/cid/alias", ""));
    }

    @Test
    public void pushReceiversTakeTheirRequestsOnlyFromTheAppItself() {
        // Starting the service registers the receivers whose flags are checked below.
        startPushService();
        assertTrue(onlyFromTheApp("com.renrofen.action.showActWindow")); // window requests
        assertTrue(onlyFromTheApp("com.renrofen.action.msgopen")); // message open and show reports
        assertTrue(onlyFromTheApp("com.renrofen.msg_receiver_process")); // pushed messages
        assertTrue(onlyFromTheApp("com.renrofen.action.openinteractive")); // interactive screen opens
    }

    @Test
    public void h5PageCacheSettingsAreTakenOnlyFromTheAppItself() {
        // Constructing the cache is what registers its receiver for the cache-setting action.
        new DefaultWebPageCache(RuntimeEnvironment.getApplication());
        assertTrue(onlyFromTheApp("com.renrofen.webview.setcache"));
    }

    @Test
    public void startWithoutTheInitializeActionIsNotSentBackToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> Constant.BOOTGUIDEREADY); // the app has started its push service
        SDKImpl sdk = new SDKImpl();
        sdk.init(app, app.getResources(), app.getPackageName());
        // Clears the record so only a service started by onStartCommand could show up.
        shadowOf(app).clearStartedServices();
        // The intent names the service but carries no action.
        sdk.onStartCommand(new Intent(app, HooSDKService.class), 0, 1);
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    // ------------------------------------------------------------------ helpers

    /** Every receiver registered for the action takes it only from the app itself (not exported). */
    private static boolean onlyFromTheApp(String action) {
        // found stays false when no receiver is registered for the action, so a missing receiver
        // also fails the check. One exported receiver is enough to return false.
        boolean found = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(action)) {
                found = true;
                if ((w.flags & Context.RECEIVER_NOT_EXPORTED) == 0) {
                    return false;
                }
            }
        }
        return found;
    }

    /** The app starts; once the boot guide is ready it starts the push service, run here as the system would. */
    private static Application startPushService() {
        // Other started services come first in the queue and are skipped. If the queue runs out
        // first, assertNotNull fails the test.
        Application app = RuntimeEnvironment.getApplication();
        await(() -> Constant.BOOTGUIDEREADY);
        // the screening service may be started before it: both wait for a server answer
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !HooSDKService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
        // The service is created and then given start id 1 with no flags, as a first start.
        Robolectric.buildService(HooSDKService.class, service).create().startCommand(0, 1);
        return app;
    }

    /** Lets time pass on the main looper (the SDK's delays) until the condition holds. */
    private static void pass(BooleanSupplier condition) throws Exception {
        // The limit is 20 s of real time. Each round advances the looper by 200 ms of virtual
        // time, then sleeps 20 ms so network threads can post their answers.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /**
     * Sends a down and then an up, as a full press; handlers that act on release need the up.
     */
    private static void key(Dialog dialog, int keyCode) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Walks the tree depth-first, appending each TextView's text and a '|'. It recurses into
     * nested groups and skips other leaf views.
     */
    private static String texts(ViewGroup group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView) {
                sb.append(((TextView) v).getText()).append('|');
            } else if (v instanceof ViewGroup) {
                sb.append(texts((ViewGroup) v));
            }
        }
        return sb.toString();
    }

    /** A shown message window (by its layout tag) in the latest dialog, or null. */
    private static ViewGroup shownWindow(String tag) {
        // Only the latest dialog is looked at, so a window still open under a newer dialog is
        // reported as null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View v = dialog.getWindow().getDecorView().findViewWithTag(tag);
        // The tagged view is cast to ViewGroup, so a window tag must be on a ViewGroup.
        return v != null && v.getVisibility() == View.VISIBLE ? (ViewGroup) v : null;
    }

    private static boolean actWindowAsked(Application app, String bizId) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // String.valueOf turns a missing msgData extra into "null", so contains gets a string
            // and not null.
            if ("com.renrofen.action.showActWindow".equals(i.getAction()) && String.valueOf(i.getStringExtra("msgData")).contains(bizId)) {
                return true;
            }
        }
        return false;
    }

    private static List<Intent> listen(Context context, String action) {
        List<Intent> got = new ArrayList<>();
        // The receiver stays registered for the rest of the test, adding each matching broadcast
        // to the list as it is delivered on the main thread.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** The logs, auths and binds the stand-in received at a path, joined. */
    /** The operator starts these trigger rules' campaigns on the stand-in. */
    private static void runRules(String ids) throws Exception {
        // The ids are comma-joined in one query, e.g. "rule_epg,rule_epg_old".
        new URL(base + "push/rules/run?ids=" + ids).openStream().close();
    }

    private static String received(String path) {
        StringBuilder sb = new StringBuilder();
        try {
            // Each call fetches the server's whole record, so the result always covers earlier
            // tests as well.
            HttpURLConnection c = (HttpURLConnection) new URL(base + "push/logs").openConnection();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(out);
            }
            JSONArray all = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject e = all.getJSONObject(i);
                // endsWith lets a prefix such as "error_log/" match. Each entry adds its log and
                // body followed by a newline; an entry with neither adds a blank line.
                if (e.getString("path").endsWith(path)) {
                    sb.append(e.optString("log")).append(e.optString("body")).append('\n');
                }
            }
        } catch (Exception e) {
            // Wraps any failure in an unchecked exception, so the BooleanSupplier lambdas that
            // call this need not declare checked exceptions.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static int count(String path, String part) {
        int n = 0;
        // Blank lines are skipped, and an empty part counts every entry for the path. For
        // "rule_epg\nrule_epg\n" with part "rule_epg", the count is 2.
        for (String line : received(path).split("\n")) {
            if (!line.isEmpty() && line.contains(part)) {
                n++;
            }
        }
        return n;
    }

    private static void post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the response code sends the request, and the test fails unless the server
        // answers 200.
        assertEquals(200, c.getResponseCode());
    }
}
