/*
 * Drives the AI-TV features end to end under Robolectric, with HostApplication on a 960 x 540
 * landscape TV configuration. Each test reaches the player either through MainActivity's AI tab or
 * by starting AiPlayerActivity with an "aiProgram" extra. State lives in singletons:
 * AiProgramInfoManager holds the playing channel and program, alongside AiTvPlayer,
 * AiTvDatabaseManager and TencentManager. setUp therefore resets the ones that would carry over
 * between tests, and tearDown closes whatever activities a test left open. Keys go through
 * host.Tv.key to the current activity, and asynchronous results are awaited with Tv.await or
 * settle.
 */
package com.renrofen.plugin.aitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Tv.await;
import static host.Tv.settle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.TencentManager;
import com.renrofen.host.HostApplication;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.db.AiTvDatabaseManager;
import com.renrofen.plugin.aitv.model.AiProgramInfoManager;
import com.renrofen.plugin.aitv.player.AiTvPlayer;
import com.renrofen.plugin.aitv.panel.AiPanelFragment;
import com.renrofen.plugin.aitv.view.AiPlayerSeekBar;
import com.renrofen.plugin.aitv.view.AiPlayerView;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import host.Tv;

import java.util.List;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;

/**
 * The AI-TV jobs on the stand-in server, from the main page's AI tab: the tab's player, channel and
 * recommendation blocks; OK on a channel or a recommendation opens the full-screen AiPlayerActivity, where
 * UP/DOWN switch the channel and MENU opens the program list, LEFT/RIGHT moving through it,
 * and a program's end plays the next one; the watch history is kept in the AI_TV
 * database and played again on the next start; a channel without
 * programs, or a Tencent SDK that fails to load, ends in the player's failure view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyLoad.ON)
public class AiTvJobsTest {

    private Application app;
    /**
     * Controllers are kept so that tearDown can drive them through pause, stop and destroy; each
     * stays null when a test does not use it.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<AiPlayerActivity> player;
    /**
     * The activity that key() sends to; it is reassigned whenever a main page or a player is
     * built.
     */
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set once for the class, before any application code reads it, so every test's CMS boots
        // from this server.
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        // Glide's ViewTarget keeps its tag id in statics that survive between tests; clearing both
        // lets the app set its tag id again in this test without Glide rejecting it.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // each test is a new start: the AI_TV database is opened in this test's app
        ReflectionHelpers.setStaticField(AiTvDatabaseManager.class, "mInstance", null);
        app = RuntimeEnvironment.getApplication();
        // The network state is set through host.Tv before anything loads.
        Tv.ethernet(app);
    }

    @After
    public void tearDown() {
        // each player view holds the one AI player lock until it is released (onPause/onStop)
        if (player != null) {
            player.pause().stop().destroy();
            // The 1500 ms settle outlasts the 1200 ms the player waits after a pause before
            // releasing, so the next test finds the lock free.
            settle(1500);
        }
        if (main != null) {
            // The main page closes after the player, with a shorter settle.
            main.pause().stop().destroy();
            settle(100);
        }
    }

    private void key(int code) {
        Tv.key(activity, code);
    }

    /** The main page, moved with RIGHT to the AI tab (its last). */
    private AiPanelFragment openAiTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        MainNavManager manager = MainNavManager.getInstance();
        await(() -> manager.getCurrentFragment() != null);
        // At most ten RIGHT presses, stopping as soon as the AI tab is current; if it never
        // becomes current, the assertion message names the tab that was reached.
        for (int i = 0; i < 10 && !(manager.getCurrentFragment() instanceof AiPanelFragment); i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        Fragment tab = manager.getCurrentFragment();
        assertTrue(String.valueOf(tab), tab instanceof AiPanelFragment);
        ViewGroup blocks = tab.getView().findViewById(R.id.scroll_view);
        // The blocks are read by index below: the player block, the channel row at index 1 and the
        // recommendation row at index 2.
        await(() -> blocks.getChildCount() == 3);
        return (AiPanelFragment) tab;
    }

    private AiPlayerActivity startPlayer(Intent intent) {
        // setup() takes the player through create, start and resume with the given intent; the
        // controller is kept for tearDown, and the activity becomes the key target.
        player = Robolectric.buildActivity(AiPlayerActivity.class, intent).setup();
        activity = player.get();
        return player.get();
    }

    private static AiPlayerView playerView(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.player_container);
        // The player view, when there is one, is the container's first child; the result is null
        // when nothing has been added yet.
        return container.getChildCount() == 0 ? null : (AiPlayerView) container.getChildAt(0);
    }

    @Test
    public void aiTabShowsItsPlayerChannelsAndRecommendations() {
        AiPanelFragment tab = openAiTab();
        View view = tab.getView();
        // the first channel item starts the small player on its channel
        await(() -> AiProgramInfoManager.getInstance().getPlayingProgram().getId() != 0);
        assertEquals(101, AiProgramInfoManager.getInstance().getPlayingChannel());
        // the stand-in's media goes through prepared to playing, its position advancing
        AiTvPlayer tv = AiTvPlayer.getInstance();
        await(tv::isPlaying);
        // Captured once, so that the next await proves the position moves past this value.
        long position = tv.getCurrentPosition();
        assertTrue(position >= 0 && position < tv.getDuration());
        await(() -> tv.getCurrentPosition() > position);
        // The container holds a second child besides the player view at index 0.
        assertNotNull(((ViewGroup) view.findViewById(R.id.player_container)).getChildAt(1));
        TextView item1 = view.findViewById(R.id.channel_item1).findViewById(R.id.textTitle);
        // Either of the two channel titles is accepted for the first item.
        assertTrue(item1.getText().toString().matches("要闻速递|财经观察"));
        assertEquals("为你推荐", ((TextView) view.findViewById(R.id.recommend_block_title)).getText().toString());
        // A loaded page must not show its empty view.
        assertTrue(view.findViewById(R.id.id_empty_view).getVisibility() != View.VISIBLE);
    }

    @Test
    public void okOnAChannelOpensTheFullScreenPlayerWhereUpAndDownSwitchChannels() {
        AiPanelFragment tab = openAiTab();
        // the channel poster row (layout_097), the page's second block
        ViewGroup blocks = tab.getView().findViewById(R.id.scroll_view);
        // Focus is put straight on the second channel item instead of being moved there with keys.
        View poster = blocks.getChildAt(1).findViewById(R.id.channel_item2);
        assertTrue(poster.requestFocus());
        // Cleared so that getNextStartedActivity returns the intent this OK starts, not one from
        // earlier.
        shadowOf(app).clearNextStartedActivities();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AiPlayerActivity.class.getName(), started.getComponent().getClassName());
        // 102 is the focused item's channel, carried in the parcelable extra that the player
        // reads.
        assertEquals(102, ((AiProgram) started.getParcelableExtra("aiProgram")).getChannelId());
        main.pause().stop(); // the main page gives up the player as it leaves

        // The recorded intent is started as a real activity, carrying the same extra.
        AiPlayerActivity full = startPlayer(started);
        await(() -> AiProgramInfoManager.getInstance().getPlayingChannel() == 102
                && AiProgramInfoManager.getInstance().getPlayingProgram().getId() != 0);
        assertTrue(playerView(full).getPlayerViewConfig().isFullScreen);
        // DOWN moves from 102 to the next channel, 103; the two UPs then go back through 102 to
        // 101.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> AiProgramInfoManager.getInstance().getPlayingChannel() == 103);
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_UP);
        await(() -> AiProgramInfoManager.getInstance().getPlayingChannel() == 101);
    }

    @Test
    public void aBriefPauseOfTheFullScreenPlayerKeepsItPlaying() {
        Intent intent = new Intent(app, AiPlayerActivity.class);
        AiProgram program = new AiProgram();
        program.setChannelId(102);
        intent.putExtra("aiProgram", program);
        // Started directly, with only a channel id in the extra.
        AiPlayerActivity full = startPlayer(intent);
        await(() -> AiProgramInfoManager.getInstance().getPlayingProgram().getId() != 0);
        AiPlayerView view = playerView(full);
        // paused and resumed within the 1200 ms the pause waits before it releases the player
        player.pause().resume();
        // 1500 ms is past the 1200 ms wait, so any release scheduled by the pause would already
        // have happened.
        settle(1500);
        // An identity check: the same view object is still in the container, not a new one built
        // after a release.
        assertTrue(playerView(full) == view);
        assertEquals(102, AiProgramInfoManager.getInstance().getPlayingChannel());
    }

    @Test
    public void okOnARecommendationPlaysItsCategoryFullScreen() {
        AiPanelFragment tab = openAiTab();
        // the recommendation row (layout_098): 财经观察, category 1012 of channel 101
        ViewGroup blocks = tab.getView().findViewById(R.id.scroll_view);
        assertTrue(blocks.getChildAt(2).findViewById(R.id.recommend_block_item2).requestFocus());
        shadowOf(app).clearNextStartedActivities();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AiPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The extra carries both the channel and the category, 101 and 1012, so the player picks
        // its program within that category.
        AiProgram asked = started.getParcelableExtra("aiProgram");
        assertEquals(101, asked.getChannelId());
        assertEquals(1012, asked.getCategoryId());
        main.pause().stop();

        startPlayer(started);
        await(() -> AiProgramInfoManager.getInstance().getPlayingProgram().getId() != 0);
        // The program chosen belongs to the requested category.
        assertEquals(1012, AiProgramInfoManager.getInstance().getPlayingProgram().getCategoryId());
    }

    @Test
    public void watchHistoryIsKeptAndPlayedAgainOnTheNextStart() throws Exception {
        Intent intent = new Intent(app, AiPlayerActivity.class);
        AiProgram category = new AiProgram(); // a recommendation's category: no live program in it
        category.setChannelId(101);
        category.setCategoryId(1012);
        intent.putExtra("aiProgram", category);
        startPlayer(intent);
        await(() -> AiProgramInfoManager.getInstance().getPlayingProgram().getId() != 0);
        AiProgram first = AiProgramInfoManager.getInstance().getPlayingProgram();
        // The seek bar's position is on the same time scale as the program's start time, so their
        // difference is the time watched.
        AiPlayerSeekBar seekBar = activity.findViewById(R.id.ai_player_bottom_control_view);
        await(() -> seekBar.getPosition() - first.getStartTime() > 6000); // six seconds watched
        // leaving the player writes the history into the AI_TV database
        player.pause().stop().destroy();
        // Waits out the delayed release, so that the history write has run.
        settle(1500);
        // The write is asynchronous, so the search for channel "101" is polled until the row's id
        // matches the program that was watched.
        await(() -> AiTvDatabaseManager.getInstance().search("101").blockingFirst().getId() == first.getId());

        // the next start opens the database anew and resumes the category at its history
        ReflectionHelpers.setStaticField(AiTvDatabaseManager.class, "mInstance", null);
        // The same intent again, still with no live program in its category.
        startPlayer(intent);
        await(() -> AiProgramInfoManager.getInstance().getPlayingProgram().getId() != 0);
        AiProgram again = AiProgramInfoManager.getInstance().getPlayingProgram();
        assertEquals(first.getId(), again.getId());
        // The stored point must be at least 5000 ms past the start, while more than 6000 ms were
        // watched before leaving.
        assertTrue(again.getHistory() - again.getStartTime() >= 5000);
    }

    @Test
    public void fullScreenPlayerShowsTheProgramListAndTheSeekBar() {
        Intent intent = new Intent(app, AiPlayerActivity.class);
        AiProgram program = new AiProgram();
        program.setChannelId(103);
        intent.putExtra("aiProgram", program);
        AiPlayerActivity full = startPlayer(intent);
        await(() -> AiProgramInfoManager.getInstance().getPlayingProgram().getId() != 0);
        View list = full.findViewById(R.id.ai_player_program_list);
        // MENU makes the list visible at once; the channel list's adapter fills asynchronously and
        // must end up with six channels.
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, list.getVisibility());
        android.support.v7.widget.RecyclerView channels = full.findViewById(R.id.channel_list);
        await(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 6);
        // RIGHT goes from the channel to its categories, then to a category's programs
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        View categories = full.findViewById(R.id.category_list);
        await(() -> categories.getVisibility() == View.VISIBLE && categories.hasFocus());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        View programs = full.findViewById(R.id.aiprogram_list);
        await(() -> programs.getVisibility() == View.VISIBLE && programs.hasFocus());
        // BACK hides the whole program list.
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(list.getVisibility() != View.VISIBLE);
        // With the list closed, OK shows the bottom control view, which is the seek bar.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, full.findViewById(R.id.ai_player_bottom_control_view).getVisibility());
    }

    @Test
    public void atTheEndOfAProgramThePlayerGoesOnToTheChannelsLiveProgram() {
        Intent intent = new Intent(app, AiPlayerActivity.class);
        AiProgram program = new AiProgram();
        program.setId(10315);
        program.setChannelId(103);
        program.setCategoryId(1031);
        // The program lies two days in the past, and its end is set 3000 ms after its start; its
        // id, 10315, is given explicitly.
        program.setStartTime(System.currentTimeMillis() - 2 * 86400000L);
        program.setEndTime(program.getStartTime() + 3000); // a 3-second program
        intent.putExtra("aiProgram", program);
        startPlayer(intent);
        await(() -> AiProgramInfoManager.getInstance().getPlayingProgram().getId() == 10315);
        // At the end of the requested program, the player moves on to program 10321 and shows the
        // recommend_next_program_for_you toast.
        await(() -> AiProgramInfoManager.getInstance().getPlayingProgram().getId() == 10321);
        assertEquals(app.getString(R.string.recommend_next_program_for_you), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLiveProgramEndingSoonIsFollowedByTheNextLiveOne() {
        Intent intent = new Intent(app, AiPlayerActivity.class);
        AiProgram channel = new AiProgram();
        channel.setChannelId(104); // its live program ends seconds after the request
        intent.putExtra("aiProgram", channel);
        startPlayer(intent);
        await(() -> AiProgramInfoManager.getInstance().getPlayingProgram().getId() == 10428);
        // The end time is read from the live program chosen for channel 104, 10428.
        long end = AiProgramInfoManager.getInstance().getPlayingProgram().getEndTime();
        // Waits on the wall clock until that end has passed, then waits for the switch to 10436.
        await(() -> System.currentTimeMillis() > end);
        await(() -> AiProgramInfoManager.getInstance().getPlayingProgram().getId() == 10436);
        assertEquals(app.getString(R.string.recommend_next_program_for_you), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelWithoutProgramsEndsInTheFailureView() {
        Intent intent = new Intent(app, AiPlayerActivity.class);
        AiProgram program = new AiProgram();
        // Channel 106 is the channel the server lists without programs.
        program.setChannelId(106);
        intent.putExtra("aiProgram", program);
        AiPlayerActivity full = startPlayer(intent);
        View fail = full.findViewById(R.id.view_fail);
        await(() -> fail.getVisibility() == View.VISIBLE);
        // The check uses contains rather than equals, since the toast text may hold more than the
        // string resource.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.this_channel_has_no_program)));
    }

    @Test
    public void aTencentSdkThatFailsToLoadEndsInTheFailureView() {
        TvTencentSdk sdk = TvTencentSdk.getInstance();
        TencentManager tencent = TencentManager.getInstance();
        // The SDK's guid and the manager's initialised flag are saved, so the finally block can
        // put them back for later tests.
        String guid = sdk.getGuid();
        boolean initialized = ReflectionHelpers.getField(tencent, "initializedTencent");
        // the SDK not yet loaded, its libraries loading
        ReflectionHelpers.setField(sdk, "guid", "");
        ReflectionHelpers.setField(tencent, "initializedTencent", false);
        ReflectionHelpers.setField(tencent, "initializing", true);
        try {
            Intent intent = new Intent(app, AiPlayerActivity.class);
            AiProgram program = new AiProgram();
            program.setChannelId(102);
            intent.putExtra("aiProgram", program);
            AiPlayerActivity full = startPlayer(intent);
            // callbackList gains an entry once the player asks for the SDK while it is still
            // loading; after that, the stored load callback is made to fail.
            List<?> waiting = ReflectionHelpers.getField(tencent, "callbackList");
            await(() -> !waiting.isEmpty());
            UniSDKShell.DynamicLibsLoadCallBack load = ReflectionHelpers.getField(tencent, "libLoadCallback");
            // The code -1 and the message are passed as given; the waiting player must respond by
            // showing its failure view.
            load.libsLoadFailed(-1, "load failed");
            View fail = full.findViewById(R.id.view_fail);
            await(() -> fail.getVisibility() == View.VISIBLE);
        } finally {
            ReflectionHelpers.setField(sdk, "guid", guid);
            ReflectionHelpers.setField(tencent, "initializedTencent", initialized);
        }
    }

    @Test
    public void playerWithoutAProgramClosesAndAMissingPageShowsTheEmptyView() {
        // An intent with no aiProgram extra: the player finishes at once and shows the
        // point_program_is_null toast.
        AiPlayerActivity none = startPlayer(new Intent(app, AiPlayerActivity.class));
        assertTrue(none.isFinishing());
        assertEquals(app.getString(R.string.point_program_is_null), ShadowToast.getTextOfLatestToast());
        // Set to null so that tearDown skips the player, which has already finished.
        player = null;

        main = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle args = new Bundle();
        // A content id for which, going by the test's name, there is no page; commitNow adds the
        // tab synchronously without a container, so it is attached before the await.
        args.putString("content_id", "page_none");
        AiPanelFragment tab = AiPanelFragment.newInstance(args);
        ((MainActivity) main.get()).getSupportFragmentManager().beginTransaction().add(tab, null).commitNow();
        await(() -> tab.getView() != null && tab.getView().findViewById(R.id.id_empty_view).getVisibility() == View.VISIBLE);
        // no player block: the main page may still ask whether the tab is at its top
        assertTrue(tab.isNoTopView());
    }
}
