/*
 * Opens special topics in SpecialActivity and checks which template fragment shows them and how
 * focus, OK, BACK and the home button act there. openTopic starts the activity through start and
 * waits until the template fragment's view exists. Every started activity is tracked in
 * controllers, so closeLast and tearDown can destroy it. Tests that check playback register
 * RecordingPlayer through VideoPlayer.registerClass and find it in the template's views with
 * findPlayer. The H5 tests swap in ShadowLoadingWebView to record loaded addresses and call the
 * page's bridge objects directly. Each test resets Glide's static tag state in setUp, and tearDown
 * clears the registered player class and ExternalJumper.
 */
package com.renrofen.plugin.special;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.external.ExternalJumper;
import com.renrofen.host.HostApplication;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.plugin.special.fragment.SixFragment;
import com.renrofen.plugin.special.fragment.SpecialEighteenFragment;
import com.renrofen.plugin.special.fragment.SpecialLabelFragment;
import com.renrofen.plugin.special.fragment.SpecialNineteenFragment;
import com.renrofen.plugin.special.fragment.SpecialSeventeenthFragment;
import com.renrofen.plugin.special.fragment.SpecialThreeFragment;
import com.renrofen.plugin.special.fragment.SpecialTwelveFragment;
import com.renrofen.plugin.special.fragment.SevenFragment;
import com.renrofen.plugin.special.fragment.NineFragment;
import com.renrofen.plugin.special.fragment.ThirteenFragment;
import com.renrofen.plugin.special.fragment.TwentyEightFragment;
import com.renrofen.plugin.special.fragment.TwentyFragment;
import com.renrofen.plugin.special.fragment.TwentyOneFragment;
import com.renrofen.plugin.special.fragment.TwentySixFragment;
import com.renrofen.plugin.special.fragment.WebViewFragment;
import com.renrofen.plugin.special.model.NewTvConsoleInterface;
import com.renrofen.plugin.special.model.NewTvWebInterface;
import com.renrofen.pub.Router;
import host.Tv;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.plugin.mainpage.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Tv.await;
import static host.Tv.settle;
import static host.Tv.key;

/**
 * The special topics on the stand-in server: each template opens from its main-page poster and
 * from an external jump, focus and OK in a template, the H5 page with its bridges and floating
 * player, the home button, and a topic the server does not know.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyLoad.ON)
public class SpecialTopicTest {

    /** Topic page → the template it is shown with (special/topics.json). */
    private static final Map<String, Class<?>> TEMPLATES = new LinkedHashMap<>();

    static {
        // The map is a LinkedHashMap, so the first test walks the 15 topics in this order. The
        // key-set check against the posters is Set equality, which ignores order.
        TEMPLATES.put("special_3", SpecialThreeFragment.class);
        TEMPLATES.put("special_6", SixFragment.class);
        TEMPLATES.put("special_7", SevenFragment.class);
        TEMPLATES.put("special_9", NineFragment.class);
        TEMPLATES.put("special_12", SpecialTwelveFragment.class);
        TEMPLATES.put("special_13", ThirteenFragment.class);
        TEMPLATES.put("special_label", SpecialLabelFragment.class);
        TEMPLATES.put("special_17", SpecialSeventeenthFragment.class);
        TEMPLATES.put("special_18", SpecialEighteenFragment.class);
        TEMPLATES.put("special_19", SpecialNineteenFragment.class);
        TEMPLATES.put("special_20", TwentyFragment.class);
        TEMPLATES.put("special_21", TwentyOneFragment.class);
        TEMPLATES.put("special_26", TwentySixFragment.class);
        TEMPLATES.put("special_28", TwentyEightFragment.class);
        TEMPLATES.put("special_h5", WebViewFragment.class);
    }

    private Application app;
    /**
     * Every activity started through start, oldest first. tearDown destroys whatever closeLast has
     * not already removed.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** A player that keeps what it was given to play (the embedded players are the player's part). */
    public static class RecordingPlayer extends VideoPlayerView {
        /**
         * The last series info given, checked by whether it contains a content id such as
         * "ps-0001". Null until the template first sets it.
         */
        String seriesInfo;

        /**
         * The contentView argument is not used. setFocusable lets the player take focus like a
         * real one.
         */
        public RecordingPlayer(View contentView, Context context) {
            super(context);
            setFocusable(true);
        }

        @Override
        public void setSeriesInfo(String seriesInfo) {
            this.seriesInfo = seriesInfo;
        }

        /** The episode and start position of the last play: "index@position". */
        String played;

        @Override
        public void playSingleOrSeries(int index, int position) {
            // For example, index 0 at position 0 is stored as "0@0".
            played = index + "@" + position;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        // Glide's ViewTarget keeps static tag state across tests in one JVM. Both fields are reset
        // to their first-use state.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        app = RuntimeEnvironment.getApplication();
        Tv.ethernet(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // A null class undoes any registration a test made, and ExternalJumper.clear drops the
        // parsed jump so the next test starts without one.
        VideoPlayer.registerClass(null);
        ExternalJumper.clear();
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private void closeLast() {
        // Removing the controller from the list means tearDown does not pause and destroy it a
        // second time.
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
    }

    /** Opens the topic the intent names and waits for its template to be shown. */
    private Fragment openTopic(Intent intent) {
        SpecialActivity activity = start(SpecialActivity.class, intent);
        // Both the fragment and its view are waited for, since the fragment can be attached before
        // its view is created.
        await(() -> template(activity) != null && template(activity).getView() != null);
        return template(activity);
    }

    private static Fragment template(SpecialActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.special_fragment_container);
    }

    /**
     * Both page_uuid and content_uuid carry the page id. The action and content type name a
     * Special detail page.
     */
    private Intent topicIntent(String pageId) {
        Intent intent = new Intent();
        intent.setClassName(app, SpecialActivity.class.getName());
        intent.putExtra("content_type", "Special");
        intent.putExtra("action_type", "OPEN_DETAILS");
        intent.putExtra("page_uuid", pageId);
        intent.putExtra("content_uuid", pageId);
        return intent;
    }

    @Test
    public void everyTemplateOpensFromItsMainPagePosterAndFromAnExternalJump() {
        // the posters of the topics on the main page's 电视剧 page, each clicked
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        await(() -> MainNavManager.getInstance().getCurrentFragment() != null); // keys wait for the menu
        // Each RIGHT moves the main menu one tab over.
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        RecyclerView[] list = new RecyclerView[1];
        // The list has to have at least 4 items before the last three are taken as the topics'
        // blocks.
        await(() -> (list[0] = pageList(main)) != null && list[0].getAdapter().getItemCount() >= 4);
        Map<String, Intent> fromPoster = new LinkedHashMap<>();
        // For example, 7 items give first = 4, and blocks 4, 5 and 6 are clicked.
        int first = list[0].getAdapter().getItemCount() - 3; // the topics' three blocks end the page
        for (int block = first; block < first + 3; block++) {
            // Scrolling binds the row, so findViewHolderForAdapterPosition can return it once
            // layout has run.
            list[0].scrollToPosition(block);
            int position = block;
            await(() -> list[0].findViewHolderForAdapterPosition(position) != null);
            View row = list[0].findViewHolderForAdapterPosition(position).itemView;
            // Five cells in each of three blocks make 15 clicks, one per TEMPLATES entry. A
            // repeated page_uuid would overwrite its earlier entry and shrink the key set.
            for (int cell = 1; cell <= 5; cell++) {
                // Clearing first makes getNextStartedActivity return the intent from this click
                // alone.
                shadowOf(app).clearNextStartedActivities();
                row.findViewWithTag("cell_005_" + cell).performClick();
                Intent started = shadowOf(app).getNextStartedActivity();
                fromPoster.put(started.getStringExtra("page_uuid"), started);
            }
        }
        assertEquals(TEMPLATES.keySet(), fromPoster.keySet());

        for (Map.Entry<String, Class<?>> topic : TEMPLATES.entrySet()) {
            Intent poster = fromPoster.get(topic.getKey());
            assertEquals(SpecialActivity.class.getName(), poster.getComponent().getClassName());
            assertEquals(topic.getValue(), openTopic(poster).getClass());
            closeLast();
            // the deep link another app sends, as the host routes it (an H5 page with its address)
            String address = topic.getValue() == WebViewFragment.class
                    ? "&action_uri=" + poster.getStringExtra("action_uri") : "";
            ExternalJumper.parse(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "newtv://cboxtv/jump?action=OPEN_DETAILS&type=Special&id=" + topic.getKey() + address)), "dancer");
            shadowOf(app).clearNextStartedActivities();
            // openExternal is given the action and parameters that parse stored. The activity it
            // starts is read from the application's shadow.
            assertTrue(Router.openExternal(app, ExternalJumper.getExternalAction(), ExternalJumper.getExternalParams()));
            Intent external = shadowOf(app).getNextStartedActivity();
            assertEquals(topic.getKey(), external.getStringExtra("page_uuid"));
            assertEquals(topic.getValue(), openTopic(external).getClass());
            closeLast();
        }
    }

    private static RecyclerView pageList(MainActivity main) {
        ViewGroup container = main.findViewById(R.id.recycle_container);
        // Returns null until the container holds a child with an adapter. The first child is taken
        // to be the page's RecyclerView.
        RecyclerView list = container == null || container.getChildCount() == 0 ? null : (RecyclerView) container.getChildAt(0);
        return list != null && list.getAdapter() != null ? list : null;
    }

    @Test
    public void focusMovesThroughTheListAndOkPlaysInTheTemplatesPlayerOrOpensTheTopic() {
        VideoPlayer.registerClass(RecordingPlayer.class);
        SixFragment six = (SixFragment) openTopic(topicIntent("special_6"));
        SpecialActivity activity = (SpecialActivity) six.getActivity();
        RecyclerView list = six.getView().findViewById(R.id.shooter_recycle);
        // The embedded player is the registered RecordingPlayer, found by walking the template's
        // view tree.
        RecordingPlayer player = findPlayer(six.getView());
        assertNotNull(player);
        // the first poster plays at once and holds the focus
        await(() -> player.seriesInfo != null && player.seriesInfo.contains("ps-0001"));
        await(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.hasFocus());
        // DOWN moves focus from the first poster to the second, and OK then plays that poster,
        // whose series info holds "cg-0001".
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.hasFocus());
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> player.seriesInfo.contains("cg-0001"));

        // template 28: OK on a recommended topic opens that topic through the router
        TwentyEightFragment recommend = (TwentyEightFragment) openTopic(topicIntent("special_28"));
        RecyclerView topics = recommend.getView().findViewById(R.id.recycle_view);
        await(() -> topics.getChildCount() > 0 && topics.findFocus() != null);
        // RIGHT moves focus to the next recommended topic. OK on it starts SpecialActivity for
        // special_6, read from the application's shadow.
        key(recommend.getActivity(), KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(app).clearNextStartedActivities();
        key(recommend.getActivity(), KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("special_6", started.getStringExtra("page_uuid"));
    }

    @Test
    public void seriesTopicPlaysItsFirstProgramFromTheStartWhenNeverWatched() {
        VideoPlayer.registerClass(RecordingPlayer.class);
        ThirteenFragment thirteen = (ThirteenFragment) openTopic(topicIntent("special_13"));
        RecordingPlayer player = findPlayer(thirteen.getView());
        assertNotNull(player);
        // no history for it: the first episode starts at 0
        await(() -> player.played != null);
        // "0@0" means episode index 0 from position 0.
        assertEquals("0@0", player.played);
    }

    @Test
    public void labelTopicPlaysOnInItsPlayingListWhileAnotherCategoryIsShown() {
        VideoPlayer.registerClass(RecordingPlayer.class);
        SpecialLabelFragment label = (SpecialLabelFragment) openTopic(topicIntent("special_label"));
        RecordingPlayer player = findPlayer(label.getView());
        RecyclerView categories = label.getView().findViewById(R.id.recycle_label);
        RecyclerView programs = label.getView().findViewById(R.id.recycle_program);
        // The wait holds until both lists show three rows, so getChildAt(1) below finds a bound
        // program.
        await(() -> programs.getChildCount() == 3 && categories.getChildCount() == 3);
        // OK on 远方的家, the second of 纪录, then the 综艺 category is browsed
        programs.getChildAt(1).findViewById(R.id.program_container).performClick();
        await(() -> player.seriesInfo != null && player.seriesInfo.contains("pg-0001"));
        // Focusing the second category replaces the program list with that category's two items,
        // while playback stays with the first category's list.
        categories.getChildAt(1).requestFocus();
        await(() -> programs.getAdapter().getItemCount() == 2);
        // its end plays the next of 纪录: 长江之歌
        label.allPlayComplete(false, null, player);
        await(() -> player.seriesInfo.contains("pg-0002"));
    }

    @Test
    public void backFromThePosterListsLeavesTheTopic() {
        // Topics whose template has a poster list, each mapped to that list's view id.
        Map<String, Integer> lists = new LinkedHashMap<>();
        lists.put("special_6", R.id.shooter_recycle);
        lists.put("special_7", R.id.shooter_recycle);
        lists.put("special_9", R.id.shooter_recycle);
        lists.put("special_19", R.id.recycle_view);
        for (Map.Entry<String, Integer> topic : lists.entrySet()) {
            Fragment template = openTopic(topicIntent(topic.getKey()));
            View list = template.getView().findViewById(topic.getValue());
            // Waiting until the list holds focus makes BACK arrive while the list is focused.
            await(list::hasFocus);
            key(template.getActivity(), KeyEvent.KEYCODE_BACK);
            // The topic key is the assertion message, so a failure names which template did not
            // finish.
            assertTrue(topic.getKey(), template.getActivity().isFinishing());
            closeLast();
        }
    }

    /**
     * Depth-first search in child order that returns the first RecordingPlayer found, or null. The
     * loop condition checks instanceof, so a plain View ends the search there.
     */
    private static RecordingPlayer findPlayer(View view) {
        if (view instanceof RecordingPlayer) {
            return (RecordingPlayer) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecordingPlayer found = findPlayer(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The WebView shadow, keeping every address loaded (the page's own scripts load "javascript:" ones). */
    @Implements(WebView.class)
    public static class ShadowLoadingWebView extends ShadowWebView {
        /**
         * Static, so it keeps addresses across tests until something clears it. The first H5 test
         * clears it before opening its page.
         */
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            // Calling super keeps ShadowWebView's own handling of the load after it is recorded.
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = ShadowLoadingWebView.class)
    public void h5TopicLoadsItsAddressWithTheBridgesAndStartsTheFloatingPlayer() throws Exception {
        ShadowLoadingWebView.loaded.clear();
        Intent intent = topicIntent("special_h5");
        String address = System.getProperty("cms.bootGuideUrl") + "media/special/h5.html";
        intent.putExtra("action_uri", address);
        WebViewFragment h5 = (WebViewFragment) openTopic(intent);
        ViewGroup container = h5.getView().findViewById(R.id.webview_container);
        WebView web = (WebView) container.getChildAt(0);
        // The page address is the first load. Any "javascript:" loads from the page come after it.
        assertEquals(address, ShadowLoadingWebView.loaded.get(0));
        // The bridges are looked up by the names the fragment registered them under,
        // "NewTVAndroid" and "Logger".
        NewTvWebInterface bridge = (NewTvWebInterface) shadowOf(web).getJavascriptInterface("NewTVAndroid");
        assertTrue(shadowOf(web).getJavascriptInterface("Logger") instanceof NewTvConsoleInterface);
        // the device info the application set at its start
        JSONObject device = new JSONObject(bridge.getDevice());
        assertTrue(device.getJSONObject("screen").getInt("width") > 0);
        // the page places the player and starts it floating over the page
        bridge.setDisplayRect(640, 120, 560, 315);
        bridge.startFloatPlayer("{\"contentId\":\"pg-0002\",\"contentType\":\"PG\"}", "activityId=h5");
        // Running 100 ms of main-looper work lets the posted player setup attach its container.
        settle(100);
        ViewGroup playerBox = container.findViewWithTag("web_player_container");
        assertNotNull(playerBox);
        // findVideoPlayer accepts any VideoPlayerView, since no player class is registered in this
        // test.
        assertTrue(findVideoPlayer(playerBox));
    }

    @Test
    @Config(shadows = ShadowLoadingWebView.class)
    public void h5TopicFollowsLinksOnlyWithinItsOwnOrigin() {
        String base = System.getProperty("cms.bootGuideUrl");
        Intent intent = topicIntent("special_h5").putExtra("action_uri", base + "media/special/h5.html");
        WebViewFragment h5 = (WebViewFragment) openTopic(intent);
        WebView web = (WebView) ((ViewGroup) h5.getView().findViewById(R.id.webview_container)).getChildAt(0);
        // The client's URL check is called directly with a same-origin address and a foreign one.
        // Only the same-origin address should reach loadUrl.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "media/special/next.html");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pages.example/next.html");
        assertTrue(ShadowLoadingWebView.loaded.contains(base + "media/special/next.html"));
        assertFalse(ShadowLoadingWebView.loaded.contains("http://pages.example/next.html"));
    }

    private static boolean findVideoPlayer(View view) {
        if (view instanceof VideoPlayerView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (findVideoPlayer(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newResultsReplaceTheProgramsOfTemplatesEighteenAndThree() {
        SpecialEighteenFragment eighteen = (SpecialEighteenFragment) openTopic(topicIntent("special_18"));
        RecyclerView list = eighteen.getView().findViewById(R.id.id_content_fragment_root);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int count = list.getAdapter().getItemCount();
        // The fragment is given its own current result, read by reflection. An unchanged item
        // count shows the new results replace the list: 5 items stay 5 rather than becoming 10.
        eighteen.setModuleInfo(ReflectionHelpers.getField(eighteen, "mModuleInfoResult"));
        assertEquals(count, list.getAdapter().getItemCount());

        // template 3: a new page of blocks, its first block alone, is what the list then shows
        SpecialThreeFragment three = (SpecialThreeFragment) openTopic(topicIntent("special_3"));
        ModelResult<ArrayList<Page>> first = ReflectionHelpers.getField(three, "mModuleInfoResult");
        RecyclerView blocks = ReflectionHelpers.getField(three, "mRecyclerView");
        // More than one block is needed, or a one-block result would not show any change.
        await(() -> blocks.getAdapter() != null && blocks.getAdapter().getItemCount() > 1);
        ModelResult<ArrayList<Page>> next = new ModelResult<>();
        // Error code "0" marks the result as a successful one.
        next.setErrorCode("0");
        // A new list holding only the first page of the original result.
        next.setData(new ArrayList<>(first.getData().subList(0, 1)));
        three.setModuleInfo(next);
        assertEquals(1, blocks.getAdapter().getItemCount());
    }

    @Test
    public void homeButtonReturnsToTheMainPage() {
        SpecialTwelveFragment twelve = (SpecialTwelveFragment) openTopic(topicIntent("special_12"));
        SpecialActivity activity = (SpecialActivity) twelve.getActivity();
        View home = twelve.getView().findViewById(R.id.home);
        // The home button is waited on until it has focus, so the OK key below acts on it.
        await(home::hasFocus);
        shadowOf(app).clearNextStartedActivities();
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // Read from the activity's shadow, because the activity itself started the main page.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the intent means the main page replaces the whole task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageWithoutTemplateShowsItsBlocksAndUnknownTopicEndsWithTheServersError() {
        // the H5 topic's page names no template: without its address it is shown as CMS blocks
        assertEquals(SpecialThreeFragment.class, openTopic(topicIntent("special_h5")).getClass());

        SpecialActivity activity = start(SpecialActivity.class, topicIntent("special_none"));
        await(activity::isFinishing);
        // The toast shows the server's error text as it was returned.
        assertEquals("no page special_none", ShadowToast.getTextOfLatestToast());
        // No template fragment was ever added for the unknown page.
        assertEquals(null, template(activity));
    }
}
