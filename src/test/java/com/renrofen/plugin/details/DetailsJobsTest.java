/*
 * Drives the details plugin's pages end to end under Robolectric against a StandInServer whose
 * address is put in the cms.bootGuideUrl system property once, before any test. Each test opens a
 * page the way the app does: Router.detailsJumpActivity, activityJump or openExternal records an
 * intent, and start builds the activity the intent names. The test then waits on conditions until
 * the asynchronous loads fill the views, and checks texts, visibility, focus and the intents the
 * page starts next. The helpers read the view tree, while click, key, settle and frames move the
 * main looper on so that delayed work and scrolls run. The Glide static fields are reset in setUp
 * because they outlive each test, and the user centre's collection store carries what collect
 * clicks write.
 */
package com.renrofen.plugin.details;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.UserCenter;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.plugin.details.bean.TencentCsPsData;
import com.renrofen.plugin.details.strategy.CallBack;
import com.renrofen.plugin.details.strategy.DataStrategy;
import com.renrofen.plugin.details.strategy.PsStrategy;
import com.renrofen.plugin.details.strategy.TxPsStrategy;
import com.renrofen.plugin.details.views.adapter.CsLeftAdapter;
import com.renrofen.host.HostApplication;
import com.renrofen.plugin.details.view.RaceHeaderView;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.pub.Router;
import host.Tv;

import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.cms.mainPage.viewholder.HistoryBlockView;
import tv.newtv.plugin.mainpage.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Tv.await;
import static host.Tv.key;
import static host.Tv.settle;

/**
 * The programme pages on the stand-in server, each opened as the main page and external jumps
 * open it (Router to RouterImpl to the detail activity): Tencent and CMS programme pages, header
 * actions, switching, collection and programme-set pages, races and the schedule, suggestions,
 * the hand-over to the player and the unknown-content path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyApplication.LazyLoad.ON) // made in setUp, each as in a new process
public class DetailsJobsTest {

    /**
     * The application Robolectric makes lazily for each test; router calls start activities
     * through it, and intents started from application context are read from its shadow.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any application exists, so the first application made in
        // setUp already sees the server's returned address in the property.
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        // the application sets Glide's view tag once per process
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // Under LazyApplication, this call is what creates the application, after the two Glide
        // fields are cleared, so its start-up sets the view tag afresh.
        app = RuntimeEnvironment.getApplication();
        Tv.ethernet(app);
        // Holds each test until BootGuide reports a non-empty CMS base URL, so the pages opened
        // later find it set.
        await(() -> !TextUtils.isEmpty(BootGuide.getBaseUrl("CMS")));
    }

    /** The page the router starts for a poster of this type and id, started. */
    private Activity open(String type, String id) {
        // The router starts the activity on the application, so the intent is taken from the
        // application's shadow rather than from an activity's; each read removes it from that
        // queue.
        Router.detailsJumpActivity(app, type, id);
        return start(shadowOf(app).getNextStartedActivity());
    }

    private static Activity start(Intent intent) {
        // A router that started nothing leaves a null intent, and the test fails here with this
        // message instead of a NullPointerException later.
        assertNotNull("the router opened nothing", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The class is loaded by name, so one helper serves every page type the router can
            // pick; setup takes it through create, start, postCreate, resume and visible.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class the intent names but the class path lacks fails the test, not the helper's
            // caller.
            throw new AssertionError(e);
        }
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        // Gives null when the id is absent or the view is not a TextView, so assertEquals compares
        // against null instead of throwing.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static View tagged(Activity activity, String tag) {
        // Searches the whole decor view, so rows added anywhere in the window are found by their
        // tag.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static RecyclerView rowList(Activity activity, String tag) {
        // If the tagged row does not exist yet, tagged returns null and this call throws a
        // NullPointerException.
        return (RecyclerView) tagged(activity, tag).findViewWithTag("recycle_view");
    }

    /** The episode slots come with the episode list, after the page has started. */
    private static boolean shown(Activity page, int id) {
        View view = page.findViewById(id);
        // A missing id counts as not shown, so callers can poll before the slots are inflated.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the characters only, so a spanned title still matches plain text;
        // a null view fails the instanceof check and yields false.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once and
        // the search goes depth first through every child group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** OK on a view, a while after the last press (the header buttons drop presses 1.2 s apart). */
    private static void click(View view) {
        // 1300 ms is 100 ms past the drop window, so consecutive clicks on one button each
        // register; collectRemoveCollect's three clicks rely on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        view.performClick();
        settle(50);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Pages that start an activity on themselves record it on their own shadow, and
        // application-context starts record it on the application's shadow. The activity is asked
        // first and the application second, and each read removes the intent it returns.
        return intent != null ? intent : nextStarted();
    }

    /** A device with memory for the inline player (not low-RAM, heap over 128 MB). */
    private void bigDevice() {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // Only the memory class is set, to 256 MB, which clears the 128 MB threshold. Callers do
        // this before open so that the page starts on such a device.
        shadowOf(am).setMemoryClass(256);
    }

    // ---------------------------------------------------------------- 1. programme pages

    @Test
    public void tencentSeriesPageShowsInfoEpisodesSeasonsAndSuggestions() {
        // TX-PS routes to TencentActivity; TXPS0001 is the series whose episodes, seasons and
        // suggestions the server returns.
        Activity page = open("TX-PS", "TXPS0001");
        assertTrue(page instanceof TencentActivity);
        // A 3 in the third episode slot shows that the episode list has arrived, so the title and
        // info line are read only after it.
        await(() -> hasText(page.findViewById(R.id.rl_focus_30_3), "3"));
        assertEquals("星河长路", text(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("内地 · 2024 · 电视剧 · 剧情", text(page.getWindow().getDecorView(), R.id.tv_line1));
        assertEquals("剧集", text(page.getWindow().getDecorView(), R.id.select));
        await(() -> page.findViewById(R.id.rl_select4).getVisibility() == View.VISIBLE); // seasons
        // The suggestion row's adapter counts items before they are drawn, so the text check
        // follows once at least one item exists.
        await(() -> rowList(page, "detail:xg_suggest").getAdapter().getItemCount() > 0);
        assertTrue(hasText(tagged(page, "detail:xg_suggest"), "星河长路 第二季"));
    }

    @Test
    public void cmsSeriesPageShowsInfoEpisodesAndSuggestions() {
        // PS with a CMS id routes to a different activity than TX-PS.
        Activity page = open("PS", "ps-0001");
        assertTrue(page instanceof ProgrameSeriesAndVarietyDetailActivity);
        await(() -> "山河故事".equals(text(page.getWindow().getDecorView(), R.id.tv_title)));
        View episodes = page.findViewById(R.id.episode_horizontal_list_view);
        await(() -> hasText(episodes, "山河故事 第6集"));
        View suggest = page.findViewById(R.id.suggest);
        // The suggest view stays hidden until its data arrives, so its visibility is the signal to
        // read it.
        await(() -> suggest.getVisibility() == View.VISIBLE);
        assertTrue(hasText(suggest, "城市之光"));
        assertFalse(hasText(suggest, "山河故事")); // not itself
    }

    @Test
    public void withoutRightsTheTrailerOfAnEpisodeStaysInTheList() {
        // episodes 1 and 2 and a trailer of episode 2: the trailer is dropped only for a member
        Activity page = open("TX-PS", "TXPS0002");
        await(() -> shown(page, R.id.rl_focus_30_3));
        // Episodes 1 and 2 and the kept trailer fill three slots; a visible fourth slot would mean
        // an extra entry.
        assertFalse(page.findViewById(R.id.rl_focus_30_4).getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- 2. header actions

    @Test
    public void collectIsRecordedAndVipGoesToTheMemberCentreAndSynopsisPopsUp() {
        Activity page = open("TX-PS", "TXPS0003");
        View collect = page.findViewById(R.id.collect);
        await(() -> "周末乐园".equals(text(page.getWindow().getDecorView(), R.id.tv_title)));
        click(collect);
        // The selected state only shows that the button reacted, so the user centre is asked below
        // whether the row was written.
        await(collect::isSelected);
        // A one-element array lets the callback, which may run after the call returns, set a flag
        // that the awaited lambda reads.
        boolean[] recorded = {false};
        UserCenter.getCollectState("TXPS0003", (status, time) -> recorded[0] = status);
        await(() -> recorded[0]);

        View vip = page.findViewById(R.id.vip);
        await(() -> vip.getVisibility() == View.VISIBLE); // vipFlag 1
        click(vip);
        Intent member = nextStarted(page);
        assertNotNull(member);
        assertEquals("com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity", member.getComponent().getClassName());

        // getLatestPopupWindow is null when no popup was ever shown, hence the null check before
        // isShowing.
        page.findViewById(R.id.rl_details_partent).performClick();
        settle(50);
        assertNotNull(shadowOf(app).getLatestPopupWindow());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        // the main page's collection block (我的 tab) shows it
        Intent my = new Intent(app, MainActivity.class).putExtra("action", "panel").putExtra("params", "page_my");
        // This MainActivity is separate from the details page. Its collection block can list the
        // title only if the collect click above wrote it to the shared store.
        View main = Robolectric.buildActivity(MainActivity.class, my).setup().get().getWindow().getDecorView();
        await(() -> hasText(main, HistoryBlockView.COLLECTION_TITLE) && hasText(main, "周末乐园"));
    }

    // ---------------------------------------------------------------- 3. switching

    @Test
    public void choosingAnotherSeasonOpensIt() {
        Activity page = open("TX-PS", "TXPS0001");
        RecyclerView seasons = page.findViewById(R.id.recycler_view6);
        // The adapter is set before its data, so the wait is for both the adapter and exactly two
        // seasons.
        await(() -> seasons.getAdapter() != null && seasons.getAdapter().getItemCount() == 2);
        page.findViewById(R.id.rl_select4).requestFocus(); // the seasons tab shows its list
        settle(50);
        // Two items in the adapter do not mean two laid-out children, so the click waits until the
        // RecyclerView has made both rows.
        await(() -> seasons.getChildCount() == 2);
        seasons.getChildAt(1).performClick();
        Intent next = nextStarted(page);
        assertNotNull(next);
        assertEquals(TencentActivity.class.getName(), next.getComponent().getClassName());
        // content_uuid carries the chosen season's id to the new TencentActivity, which is a new
        // page, not a reload.
        assertEquals("TXPS0002", next.getStringExtra("content_uuid"));
    }

    @Test
    public void episodeAndTidbitGoToThePlayerAndAPastIssueReloadsThePage() {
        Activity page = open("TX-PS", "TXPS0001");
        await(() -> shown(page, R.id.rl_focus_30_2));
        View second = page.findViewById(R.id.rl_focus_30_2);
        second.performClick();
        // An episode starts the full-screen player; content_type stays the series type and
        // content_child_uuid names the episode.
        Intent episode = awaitStarted(page);
        assertEquals("TX-PS", episode.getStringExtra("content_type"));
        assertEquals("TXPG0002", episode.getStringExtra("content_child_uuid"));

        RecyclerView tidbits = page.findViewById(R.id.recycler_view4);
        // The tidbits list has exactly one entry, and it starts the player with its own content
        // type.
        await(() -> tidbits.getAdapter() != null && tidbits.getAdapter().getItemCount() == 1);
        page.findViewById(R.id.rl_select2).requestFocus(); // the tidbits tab shows its list
        await(() -> tidbits.getChildCount() == 1);
        tidbits.getChildAt(0).performClick();
        Intent tidbit = awaitStarted(page);
        assertEquals("TX-TIDBIT", tidbit.getStringExtra("content_type"));
        assertEquals("TXPG0101", tidbit.getStringExtra("content_child_uuid"));

        // TXPS0003 has past issues; choosing one does not start the player but refills this page
        // with that issue's title.
        Activity show = open("TX-PS", "TXPS0003");
        RecyclerView past = show.findViewById(R.id.recycler_view5);
        await(() -> past.getAdapter() != null && past.getAdapter().getItemCount() == 1);
        show.findViewById(R.id.rl_select3).requestFocus();
        await(() -> past.getChildCount() == 1);
        past.getChildAt(0).performClick();
        await(() -> "周末乐园 2024".equals(text(show.getWindow().getDecorView(), R.id.tv_title)));
        // Still open, because the past issue is loaded in place.
        assertFalse(show.isFinishing());
    }

    /** The full-screen player the page starts (for a result), waiting for it. */
    private static Intent awaitStarted(Activity page) {
        Intent[] started = {null};
        // Only the page's own shadow is polled; the assignment inside the lambda keeps the intent
        // that ended the wait, and each poll removes the intent it reads.
        await(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null);
        // Named as a string because the test does not reference the player plugin's class.
        assertEquals("com.renrofen.plugin.player.NewTvPlayerV2Activity", started[0].getComponent().getClassName());
        return started[0];
    }

    // ---------------------------------------------------------------- 4. collection and programme set

    @Test
    public void collectionAndProgrammeSetPagesListTheirProgrammes() {
        Activity cg = open("TX-CG", "txcg-0001");
        assertTrue(cg instanceof ProgramCollectionV2Activity);
        await(() -> "星河长路 精彩合集".equals(text(cg.getWindow().getDecorView(), R.id.title1)));
        RecyclerView programmes = cg.findViewById(R.id.recycleview);
        // The collection lists three programmes once its data arrives.
        await(() -> programmes.getAdapter() != null && programmes.getAdapter().getItemCount() == 3);

        Activity cs = open("TX-CS", "txcs-0001");
        assertTrue(cs instanceof ProgramCollectionDetailsActivity);
        await(() -> "星河长路系列".equals(text(cs.getWindow().getDecorView(), R.id.title1)));
        RecyclerView sets = cs.findViewById(R.id.left_recycler_view);
        RecyclerView episodes = cs.findViewById(R.id.right_recycler_view);
        // The left list holds the two sets and the right list the three episodes of the selected
        // set.
        await(() -> sets.getAdapter() != null && sets.getAdapter().getItemCount() == 2);
        await(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 3);
    }

    /** Whether the page's video container holds a player view. */
    private static boolean hasPlayer(Activity page) {
        // Only direct children of video_container are checked.
        ViewGroup container = page.findViewById(R.id.video_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // This is the com.renrofen VideoPlayerView imported at the top, not the player
            // plugin's class of the same simple name used in player(header).
            if (container.getChildAt(i) instanceof VideoPlayerView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCollectionLeftAsItsProgrammesArriveBuildsItsPlayerOnlyOnReturn() {
        Router.detailsJumpActivity(app, "TX-CG", "txcg-0001");
        // A controller is kept instead of calling start, so the test can step the lifecycle by
        // hand.
        ActivityController<? extends Activity> page = Robolectric.buildActivity(
                ProgramCollectionV2Activity.class, nextStarted()).setup();
        await(() -> "星河长路 精彩合集".equals(text(page.get().getWindow().getDecorView(), R.id.title1)));
        // Stopped as soon as the title shows, before the delayed player build falls due.
        page.pause().stop();
        settle(600); // the player is built 500 ms after the programmes
        // A stopped page must not build its player.
        assertFalse(hasPlayer(page.get()));
        page.restart().resume();
        // After restart and resume the build happens.
        await(() -> hasPlayer(page.get()));
        // The page's lifecycle is ended within the test.
        page.pause().stop().destroy();
    }

    /** Whether the collection table holds this id, asked of the user centre. */
    private static boolean collected(String id) {
        // Boolean rather than boolean, so null means no answer yet.
        Boolean[] state = {null};
        UserCenter.getCollectState(id, (status, time) -> state[0] = status);
        // Each call asks the store anew and waits for the answer. Inside collectRemoveCollect's
        // await, this means a new query on every poll.
        await(() -> state[0] != null);
        // Unboxed only after the wait saw a non-null answer.
        return state[0];
    }

    /** Collect, remove, collect again with the page's collect button: each click takes effect. */
    private static void collectRemoveCollect(Activity page, String id) {
        View collect = page.findViewById(R.id.collect);
        // Each click is followed by a wait for the store to change, so the next click only comes
        // after the last change was seen.
        click(collect);
        await(() -> collected(id));
        click(collect);
        await(() -> !collected(id));
        click(collect);
        await(() -> collected(id));
    }

    @Test
    public void aCollectionRemovedFromTheCollectionCanBeCollectedAgain() {
        Activity cg = open("TX-CG", "txcg-0001");
        await(() -> "星河长路 精彩合集".equals(text(cg.getWindow().getDecorView(), R.id.title1)));
        // The row is found under TXCG0001, not under the id txcg-0001 the router was given.
        collectRemoveCollect(cg, "TXCG0001");
    }

    @Test
    public void aProgrammeSetRemovedFromTheCollectionCanBeCollectedAgain() {
        Activity cs = open("TX-CS", "txcs-0001");
        await(() -> "星河长路系列".equals(text(cs.getWindow().getDecorView(), R.id.title1)));
        // Same sequence for a programme set, whose row is found under TXCS0001.
        collectRemoveCollect(cs, "TXCS0001");
    }

    @Test
    public void aProgrammeThatFailsToLoadIsReportedToTheCaller() {
        // Both strategies are used directly, without a page: PsStrategy with an id the server does
        // not know, and TxPsStrategy built with null and asked for an unknown id.
        failsToLoad(new PsStrategy(), "ps-none");
        failsToLoad(new TxPsStrategy(null), "nope");
    }

    private static void failsToLoad(DataStrategy strategy, String id) {
        boolean[] failed = {false};
        strategy.getRemoteData(0, id, new CallBack() {
            @Override
            public void onError() {
                failed[0] = true;
            }

            // A success does not set the flag, so only onError lets the wait end.
            @Override
            public void onSuccess(String contentId, Object data) {
            }
        });
        await(() -> failed[0]);
    }

    // ---------------------------------------------------------------- 5. races

    @Test
    public void raceShowsTeamsAndItsScheduleListsTheDaysRaces() {
        // CT routes to RaceActivity; ct-0001 carries two teams and a score.
        Activity race = open("CT", "ct-0001");
        assertTrue(race instanceof RaceActivity);
        await(() -> "东城队".equals(text(race.getWindow().getDecorView(), R.id.tv_team1)));
        assertEquals("西城队", text(race.getWindow().getDecorView(), R.id.tv_team2));
        assertEquals("2:1", text(race.getWindow().getDecorView(), R.id.tv_score));

        // The race button's intent may be recorded on the page or on the application, so
        // nextStarted(race) asks both.
        race.findViewById(R.id.race).performClick();
        Intent schedule = nextStarted(race);
        assertNotNull(schedule);
        assertEquals(RaceScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        Activity list = start(schedule);
        RecyclerView races = list.findViewById(R.id.recycler_view2);
        await(() -> races.getAdapter() != null && races.getAdapter().getItemCount() > 0);
        // Either of two team names is accepted, so the check holds whichever of the day's races
        // the list shows.
        await(() -> hasText(races, "东城队") || hasText(races, "南城队"));
        // the home match block: MainPageJobsTest#matchBlockShowsTheRacesAndOkOpensTheRace
    }

    /**
     * A paid race on air plays its live through the pay check, which answers unpaid: the player
     * asks to buy; the remote reaches the header's buttons and OK on the player goes to buy.
     */
    @Test
    public void paidRaceOnAirChecksItsLiveAndOkOnThePlayerGoesToBuy() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote, no touch
        Activity race = open("CT", "ct-0002");
        RaceHeaderView header = race.findViewById(R.id.header_view);
        // The wait needs both a player in the helper and that player set to send OK to buying,
        // which it is after the pay check answers unpaid.
        await(() -> header.getPlayerHelper().notEmpty() && player(header).willGoToBuy());
        assertTrue(player(header).getPlayerView().isLiving());
        // The live's check UUID is the race id, so the pay check is made for this race.
        assertEquals("ct-0002", player(header).getPlayerView().getLiveInfo().getCheckUUID());
        assertTrue(player(header).getPlayerView().getHintText().endsWith("按【确定】键购买"));

        for (int code : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
            Tv.key(race, code); // top bar, player, 全屏, 赛程, 购买
        }
        // After one DOWN and three RIGHTs, focus rests on the buy button.
        assertTrue(race.findViewById(R.id.purchase).isFocused());
        // Three LEFT presses walk back from the buy button to the player.
        for (int i = 0; i < 3; i++) {
            Tv.key(race, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertTrue(player(header).isFocused());
        Tv.key(race, KeyEvent.KEYCODE_DPAD_CENTER);
        // OK on the focused player starts the next activity, and the test expects the login page
        // there.
        Intent next = nextStarted(race);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName()); // then the order page
    }

    private static com.renrofen.plugin.player.player.videoview.VideoPlayerView player(RaceHeaderView header) {
        // Cast to the player plugin's VideoPlayerView, which has the live, hint and buy accessors
        // the checks need.
        return (com.renrofen.plugin.player.player.videoview.VideoPlayerView) header.getPlayerHelper().playerView;
    }

    @Test
    public void theScheduleShowsARacesTimeAsItsRacePageDoes() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // a TV set to another zone than the races'
        try {
            // The football category with OPEN_SCHEDULE opens the schedule directly, without a race
            // page first.
            Router.activityJump(app, "cat_race_football", "OPEN_SCHEDULE", "");
            Activity list = start(nextStarted());
            RecyclerView days = list.findViewById(R.id.recycler_view3);
            RecyclerView races = list.findViewById(R.id.recycler_view2);
            await(() -> days.getChildCount() > 1 && races.getChildCount() > 0); // today's race, on air
            days.getChildAt(0).requestFocus(); // the day of the race that was
            View[] row = {null};
            await(() -> {
                // Takes the first row whose second line is a plain HH:MM time; row[0] is reset to
                // null for rows with other text, and the loop stops at the first match.
                for (int i = 0; i < races.getChildCount() && row[0] == null; i++) {
                    String time = text(races.getChildAt(i), R.id.tv_line2);
                    row[0] = time != null && time.matches("\\d\\d:\\d\\d") ? races.getChildAt(i) : null;
                }
                return row[0] != null;
            });
            // The first and second lines joined by a space, such as a date then 20:00, must equal
            // the race page's start time minus its ":00". A zone mismatch between list and page
            // breaks this.
            String day = text(row[0], R.id.tv_line1) + " " + text(row[0], R.id.tv_line2);
            row[0].findViewById(R.id.focus_view).performClick();
            Activity race = start(nextStarted(list));
            await(() -> !TextUtils.isEmpty(text(race.getWindow().getDecorView(), R.id.tv_game_start_time)));
            assertEquals(day + ":00", text(race.getWindow().getDecorView(), R.id.tv_game_start_time));
        } finally {
            // The JVM default zone is shared by later tests, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    // ---------------------------------------------------------------- 6. suggestions

    @Test
    public void okOnASuggestionOpensItsPage() {
        Activity page = open("TX-PS", "TXPS0001");
        RecyclerView row = rowList(page, "detail:xg_suggest");
        await(() -> row.getChildCount() > 0);
        // The first suggestion opens the TX-PS page for TXPS0002.
        row.getChildAt(0).performClick();
        Intent next = nextStarted(page);
        assertNotNull(next);
        assertEquals(TencentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TXPS0002", next.getStringExtra("content_uuid"));
    }

    // ---------------------------------------------------------------- 7. hand-over to the player

    @Test
    public void smallDevicePlaysFullScreenAndTheReturnedEpisodeTakesTheMark() {
        Activity page = open("TX-PS", "TXPS0001");
        await(() -> shown(page, R.id.rl_focus_30_3));
        // No bigDevice call here, so the play button starts the full-screen player for the first
        // episode instead of an inline one.
        page.findViewById(R.id.play_start_btn).performClick();
        Intent player = awaitStarted(page);
        assertEquals("TX-PS", player.getStringExtra("content_type"));
        assertEquals("TXPG0001", player.getStringExtra("content_child_uuid"));
        assertEquals("OPEN_VIDEO", player.getStringExtra("action_type"));

        Intent back = new Intent().putExtra("index", 2);
        // The player's result carries index 2, which is zero-based: the third episode, in slot
        // rl_focus_30_3.
        shadowOf(page).receiveResult(player, Activity.RESULT_OK, back);
        settle(50);
        // the playing episode's number takes the selected colour
        TextView third = page.findViewById(R.id.rl_focus_30_3).findViewWithTag("tag_poster_title");
        await(() -> third.getCurrentTextColor() == page.getResources().getColor(R.color.color_detail_select));
    }

    /** The CMS page with its inline player, the page scrolled to the episodes by DOWN and OK on one. */
    private VideoPlayerView cmsEpisodeFullScreen() {
        bigDevice();
        Activity page = open("PS", "ps-0001");
        ViewGroup container = page.findViewById(R.id.video_container);
        // On a big device the inline player joins the container and the full-screen button holds
        // focus at start.
        await(() -> container.getChildCount() > 0 && page.findViewById(R.id.full_screen).hasFocus());
        await(() -> hasText(page.findViewById(R.id.episode_horizontal_list_view), "山河故事 第6集"));
        // DOWN leaves the header for the episodes. The page scrolls only while it is drawn, so 600
        // ms of frames run before the scroll is checked.
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        frames(page, 600);
        assertTrue(page.findViewById(R.id.root_view).getScrollY() > 0);
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        // The container's last child is the player the page added.
        VideoPlayerView player = (VideoPlayerView) container.getChildAt(container.getChildCount() - 1);
        // OK on the focused episode plays it full screen in that inline player.
        await(player::isFullScreen);
        return player;
    }

    /** The screen drawn for ms, as a TV draws it: the page's scroll runs while it is drawn. */
    private static void frames(Activity page, long ms) {
        // A 1280x720 bitmap to draw on; each pass draws the decor view, then moves 50 ms on, so
        // 600 ms gives twelve draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 50) {
            page.getWindow().getDecorView().draw(canvas);
            settle(50);
        }
    }

    @Test
    public void afterAnEpisodesFullScreenDownMovesOnAgain() {
        VideoPlayerView player = cmsEpisodeFullScreen();
        Activity page = (Activity) player.getContext();
        // BACK leaves full screen and focus stays on the player.
        key(page, KeyEvent.KEYCODE_BACK);
        await(() -> !player.isFullScreen());
        assertTrue(player.hasFocus());
        // DOWN from the player reaches the episodes again.
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(page.findViewById(R.id.episode_horizontal_list_view).hasFocus());
    }

    @Test
    public void anEpisodesFullScreenCoversTheScreenFromAScrolledPage() {
        VideoPlayerView player = cmsEpisodeFullScreen();
        int[] at = new int[2];
        frames((Activity) player.getContext(), 600); // the page's scroll after the focus moved to the player
        player.getLocationOnScreen(at);
        // The player sits at the screen's origin even though the page beneath is scrolled.
        assertEquals(0, at[0]);
        assertEquals(0, at[1]);
        View screen = player.getRootView(); // the test screen: 1278x718 (960x540 dp at tvdpi)
        // Width and height match the root view's.
        assertEquals(screen.getWidth(), player.getWidth());
        assertEquals(screen.getHeight(), player.getHeight());
    }

    @Test
    public void inlinePlayerComesFromTheVideoPlayerFactory() {
        bigDevice();
        Activity page = open("TX-PS", "TXPS0001");
        assertNotNull(page.findViewById(R.id.head_full_screen));
        // The page's inline player comes from the factory, as the last child of the container
        // being this module's VideoPlayerView.
        await(() -> {
            ViewGroup container = page.findViewById(R.id.video_container);
            return container.getChildCount() > 0 && container.getChildAt(container.getChildCount() - 1) instanceof VideoPlayerView;
        });
        page.findViewById(R.id.head_full_screen).performClick(); // the default player has no full screen: no crash
        settle(50);
        assertFalse(page.isFinishing());
    }

    // ---------------------------------------------------------------- 7b. voice commands

    /** A voice command as the voice assistant sends it to the page: m0 2 picks an episode by m1. */
    private void voice(String episode) {
        app.sendBroadcast(new Intent("com.renrofen.cboxtv", Uri.parse("cboxtv://voice"))
                .putExtra("m0", 2).putExtra("m1", episode));
        settle(50);
    }

    @Test
    public void voiceEpisodeNumberAndNextPlayThatEpisodeUpToTheLast() {
        Activity page = open("TX-PS", "TXPS0001"); // episodes TXPG0001..TXPG0003
        await(() -> shown(page, R.id.rl_focus_30_3));
        voice("2");
        // Each awaitStarted removes the intent it returns, so the next call sees only the intent
        // of the following command.
        assertEquals("TXPG0002", awaitStarted(page).getStringExtra("content_child_uuid"));
        voice("+1"); // from the second-to-last to the last episode
        assertEquals("TXPG0003", awaitStarted(page).getStringExtra("content_child_uuid"));
    }

    // ---------------------------------------------------------------- 8. unknown content

    @Test
    public void unknownTencentIdShowsTheErrorAndCloses() {
        Activity page = open("TX-PS", "nope");
        // The page finishes itself when the server does not know the id.
        await(page::isFinishing);
        // The toast repeats the unknown id.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nope")); // the server's error message
    }

    @Test
    public void unknownCmsIdFromOutsideGoesToTheMainPage() {
        // OPEN_DETAILS|PS with id=nope starts a CMS details page from outside; when loading fails,
        // the page finishes and starts the main activity.
        Router.openExternal(app, "OPEN_DETAILS|PS", "id=nope");
        Activity page = start(nextStarted());
        await(page::isFinishing);
        Intent main = nextStarted(page);
        assertNotNull(main);
        assertEquals("tv.newtv.cboxtv.MainActivity", main.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- 9. programme set without flags

    /** A programme set with no VIP flag and no pay status is listed, without a corner. */
    @Test
    public void programmeSetWithoutVipFlagOrPayStatusIsListedWithoutACorner() {
        // Only the title and a vipFlag of 0 are set; the pay status stays unset.
        TencentCsPsData set = new TencentCsPsData();
        set.setTitle("星河长路 第一部");
        set.setVipFlag("0");
        // A bare RecyclerView with no activity; measuring it to exactly 400x720 and laying it out
        // by hand makes the adapter bind its one item.
        RecyclerView sets = new RecyclerView(app);
        sets.setLayoutManager(new LinearLayoutManager(app));
        sets.setAdapter(new CsLeftAdapter(app, new ArrayList<>(Collections.singletonList(set)), 0));
        sets.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        sets.layout(0, 0, 400, 720);

        assertEquals(1, sets.getChildCount());
        assertTrue(hasText(sets, "星河长路 第一部"));
        // Neither a VIP flag nor a pay status, so the corner view is GONE.
        assertEquals(View.GONE, sets.getChildAt(0).findViewById(R.id.corner).getVisibility());
    }
}
