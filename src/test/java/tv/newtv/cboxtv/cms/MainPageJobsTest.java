package tv.newtv.cboxtv.cms;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.ExternalListenerImpl;
import com.renrofen.host.HostApplication;
import com.renrofen.pub.ad.AdProxy;
import host.Tv;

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
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer;
import tv.newtv.cboxtv.ExitActivity;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.Navigation;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.cboxtv.cms.mainPage.menu.NavFragment;
import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2;
import tv.newtv.cboxtv.v2.lib.recycleview.XAdapter;
import tv.newtv.cboxtv.v2.lib.recycleview.XViewHolder;
import tv.newtv.cboxtv.v2.widget.block.eightSeven.RightListView;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.plugin.mainpage.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Tv.await;

/**
 * The main-page jobs on the stand-in server, from the host application and MainActivity with
 * remote keys: tabs from the navigation, switching pages, the second-level menu, a page of
 * blocks with its auto block, OK on a poster, the tab given to the top banner and the popup ad,
 * and the empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyLoad.ON) // made in setUp, each as in a new process
public class MainPageJobsTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        // the application sets Glide's view tag once per process
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        app = RuntimeEnvironment.getApplication();
        Tv.ethernet(app);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainNavManager startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainNavManager manager = MainNavManager.getInstance();
        await(() -> listOf(manager.getCurrentFragment()) != null);
        return manager;
    }

    /** A remote key, through the window's ViewRootImpl so that focus moves as on a TV. */
    private void key(int code) {
        Tv.key(activity, code);
    }

    private View focus() {
        return activity.getWindow().getDecorView().findFocus();
    }

    /** The block list of a page fragment, once its adapter is set. */
    private static RecyclerView listOf(Fragment fragment) {
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        ViewGroup container = fragment.getView().findViewById(R.id.recycle_container);
        RecyclerView list = container == null ? null : (RecyclerView) container.getChildAt(0);
        return list != null && list.getAdapter() != null ? list : null;
    }

    @Test
    public void tabsComeFromTheNavigationAndArrowsSwitchPages() {
        MainNavManager manager = startMain();
        RecyclerView menu = activity.findViewById(R.id.list_view);
        assertEquals(8, menu.getAdapter().getItemCount());
        assertEquals("首页", ((TextView) focus()).getText().toString());
        assertEquals("page_home", ((ContentFragment) manager.getCurrentFragment()).getContentUUID());

        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("电影", ((TextView) focus()).getText().toString());
        assertEquals("page_movie", ((ContentFragment) manager.getCurrentFragment()).getContentUUID());
        await(() -> listOf(manager.getCurrentFragment()) != null);
        assertEquals(1, listOf(manager.getCurrentFragment()).getAdapter().getItemCount());

        key(KeyEvent.KEYCODE_BACK); // back to the default tab
        assertEquals("首页", ((TextView) focus()).getText().toString());
        assertEquals("page_home", ((ContentFragment) manager.getCurrentFragment()).getContentUUID());
        key(KeyEvent.KEYCODE_DPAD_LEFT); // the first tab is the end of the bar
        assertEquals("首页", ((TextView) focus()).getText().toString());
    }

    @Test
    public void tabWithChildrenShowsSecondMenuAndUpGoesBackToTheFirst() {
        MainNavManager manager = startMain();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("栏目", manager.getPageTitle());
        assertTrue(manager.getCurrentFragment() instanceof NavFragment);
        NavFragment nav = (NavFragment) manager.getCurrentFragment();
        RecyclerView second = nav.getView().findViewById(R.id.second_menu);
        await(() -> second.getAdapter() != null && second.getChildCount() == 2);
        // the child marked isFocus opens first
        await(() -> nav.mainListPageManager != null && listOf(currentChild(nav)) != null);
        assertEquals("page_live", ((ContentFragment) currentChild(nav)).getContentUUID());

        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("直播", ((TextView) focus()).getText().toString());
        assertTrue(second.hasFocus());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("栏目", ((TextView) focus()).getText().toString());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Fragment currentChild(NavFragment nav) {
        return nav.getChildFragmentManager().findFragmentById(R.id.second_page_content);
    }

    @Test
    public void pageShowsPostersAndAutoBlockAndDownMovesAcrossBlocks() {
        MainNavManager manager = startMain();
        RecyclerView list = listOf(manager.getCurrentFragment());
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewWithTag("cell_001_1");
        TextView title = list.findViewWithTag("cell_001_1_title");
        assertEquals("山河故事", title.getText().toString());
        // an ad cell: the ad stand-in has no ad, so it shows the program's own picture
        ImageView poster = list.findViewWithTag("cell_001_1_poster");
        await(() -> String.valueOf(poster.getTag(R.id.glide_load_id)).endsWith("images/poster_h.png"));
        // the corner badge of the program's recentMsg
        await(() -> hasText(list.findViewWithTag("cell_002_1"), "更新至6集"));

        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(first, focus());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(((String) focus().getTag()).startsWith("cell_002_"));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("cell_002_1", focus().getTag());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("cell_002_2", focus().getTag());
        // the auto block (type 6) shows the rows its dataUrl answers, once they come in
        await(() -> list.findViewHolderForAdapterPosition(2) != null
                && list.findViewHolderForAdapterPosition(2).itemView.getHeight() > 0);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> list.findViewWithTag("cell_003_1") != null
                && list.findViewWithTag("cell_003_1").isShown());
        ViewGroup block = list.findViewWithTag("cell_003_1");
        assertEquals(3, ((RecyclerView) block.getChildAt(0)).getAdapter().getItemCount());
    }

    @Test
    public void okOnPosterOpensItsTargetThroughTheRouter() {
        MainNavManager manager = startMain();
        assertTrue(listOf(manager.getCurrentFragment()).findViewWithTag("cell_002_2").requestFocus());
        shadowOf(app).clearNextStartedActivities();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // the poster opens the movie tab (OPEN_NAVIGATION): the router starts the main page on it
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("panel", started.getStringExtra("action"));
        assertEquals("page_movie", started.getStringExtra("params"));
        // the running main page (singleTask) gets it as a new intent and switches to that tab
        controller.newIntent(started);
        await(() -> "page_movie".equals(Navigation.get().getCurrentUUID()));
    }

    /** The live tab's match block (layout 168) shows the races the server lists; OK opens one. */
    @Test
    public void matchBlockShowsTheRacesAndOkOpensTheRace() {
        MainNavManager manager = startMain();
        for (int i = 0; i < 4; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        await(() -> listOf(manager.getCurrentFragment()) != null);
        assertEquals("page_live", ((ContentFragment) manager.getCurrentFragment()).getContentUUID());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // the match block, laid out below the race block, fills its slots when the races come in
        RecyclerView page = listOf(manager.getCurrentFragment());
        await(() -> hasText(page.findViewWithTag("match"), "东城队") && hasText(page.findViewWithTag("match"), "南城队"));
        View match = page.findViewWithTag("match");
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.GONE, match.findViewWithTag("match_program_3").getVisibility()); // two races
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("match_program_1", focus().getTag());
        shadowOf(app).clearNextStartedActivities();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent race = shadowOf(app).getNextStartedActivity();
        assertEquals("com.renrofen.plugin.details.RaceActivity", race.getComponent().getClassName());
        assertEquals("CT0001", race.getStringExtra("content_uuid")); // the race's contentID
    }

    /** The live tab's live block (layout 087) plays the channel of its poster cell (invoker.LivePlayer). */
    @Test
    public void liveBlockPlaysItsChannel() {
        int[] sound = {0};
        ShadowAudioTrack.OnAudioDataWrittenListener counter = (track, data, format) -> sound[0] += data.length;
        ShadowAudioTrack.addAudioDataListener(counter);
        MainNavManager manager = startMain();
        for (int i = 0; i < 4; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        await(() -> listOf(manager.getCurrentFragment()) != null);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        RecyclerView page = listOf(manager.getCurrentFragment());
        await(() -> hasText(page.findViewWithTag("match"), "南城队"));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("block_poster_container", focus().getTag());
        await(() -> sound[0] >= 15000);
        ShadowAudioTrack.removeAudioDataListener(counter);
    }

    /**
     * An outside tab jump while the app runs: ExternalListenerImpl finishes every activity and
     * starts a new main page, and the old one is destroyed after the new one has set up its menu.
     */
    @Test
    public void outsideTabJumpWhileRunningShowsThatTabsPage() {
        startMain();
        // the panel action, the deep link's OPEN_NAVIGATION, and a tab the navigation doesn't have
        String[][] jumps = {{"panel", "page_movie", "page_movie"}, {"OPEN_NAVIGATION", "id=page_movie", "page_movie"},
                {"panel", "page_nosuch", "page_home"}};
        for (String[] jump : jumps) {
            shadowOf(app).clearNextStartedActivities();
            new ExternalListenerImpl(app).doAction(jump[0], jump[1], null, null);
            ActivityController<MainActivity> old = controller;
            controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            activity = controller.get();
            old.pause().stop().destroy();
            MainNavManager manager = MainNavManager.getInstance();
            await(() -> listOf(manager.getCurrentFragment()) != null);
            assertEquals(jump[2], ((ContentFragment) manager.getCurrentFragment()).getContentUUID());
            // BACK goes to the default tab, and on it opens ExitActivity
            if (!"page_home".equals(jump[2])) {
                key(KeyEvent.KEYCODE_BACK);
                assertEquals("page_home", ((ContentFragment) manager.getCurrentFragment()).getContentUUID());
            }
            key(KeyEvent.KEYCODE_BACK);
            assertFalse(activity.isFinishing());
            assertEquals(ExitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tabChangeGoesToTopBannerAndPopupAd() {
        List<String> ids = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ids.add(intent.getIntExtra("level", 0) + ":" + intent.getStringExtra("com.renrofen.nav.id"));
            }
        }, new IntentFilter("com.renrofen.nav.id"));
        startMain();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("1:page_home", "1:page_movie"), ids);
        // the popup ad asks for the shown panel
        assertEquals("page_movie", Navigation.get().getCurrentUUID());
        assertEquals("page_movie", AdProxy.getInstance().getColumnId());
    }

    @Test
    public void unknownAndEmptyPagesEndInTheEmptyView() {
        startMain();
        for (String id : new String[]{"no_such_page", "page_empty"}) {
            Bundle args = new Bundle();
            args.putString("content_id", id);
            ContentFragment page = ContentFragment.newInstance(args);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_page_content, page).commitNow();
            View empty = page.getView().findViewById(R.id.id_empty_view);
            await(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(null, listOf(page));
        }
    }

    @Test
    public void blockLayoutIsChosenByLayoutCodeAndUnknownCodesAreDropped() {
        List<Page> pages = new ArrayList<>(Arrays.asList(block("layout_005"), block("layout_999")));
        UniversalAdapterV2 adapter = new UniversalAdapterV2(app, pages);
        FrameLayout parent = new FrameLayout(app);
        assertEquals(5, adapter.getItemViewType(0));
        UniversalViewHolderV2 holder = adapter.onCreateViewHolder(parent, 5);
        assertEquals("layout_005", holder.itemView.getTag());
        assertNotNull(holder.itemView.findViewWithTag("cell_005_5"));
        // no layout for 999: an empty holder rather than null, and the page filter drops it
        assertNotNull(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)));
        ModuleLayoutManager.getInstance().filterLayoutDatas(pages);
        assertEquals(1, pages.size());
    }

    /** With a locale of other digits (Arabic) the blocks keep their layouts and cells. */
    @Test
    public void blockLayoutsAndCellsAreFoundInALocaleWithOtherDigits() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            ModuleLayoutManager.getInstance().unit();
            List<Page> pages = new ArrayList<>(Arrays.asList(block("layout_005")));
            ModuleLayoutManager.getInstance().filterLayoutDatas(pages);
            assertEquals(1, pages.size());
            assertEquals(5, ModuleLayoutManager.getInstance().getSubWidgetSizeById("layout_005"));
            UniversalViewHolderV2 holder = new UniversalAdapterV2(app, pages).onCreateViewHolder(new FrameLayout(app), 5);
            assertEquals(5, ((Map<?, ?>) ReflectionHelpers.getField(holder, "posterItems")).size());
        } finally {
            Locale.setDefault(before);
            ModuleLayoutManager.getInstance().unit();
        }
    }

    /** A list of only an AI page with layout 004 names that page's first cell. */
    @Test
    public void firstViewIdOfASingleAiPage() {
        Page page = block("layout_004");
        page.setAI("1");
        assertEquals("cell_004_1", new UniversalAdapterV2(app, new ArrayList<>(Arrays.asList(page))).getFirstViewId());
    }

    /** Clicking another item of a v2 list reports that item with its own position. */
    @Test
    public void listItemChangeNamesTheNewItemsPosition() {
        List<String> changes = new ArrayList<>();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new XAdapter<String, XViewHolder>() {
            protected int getItemLayout(int viewType) { return R.layout.login_item_layout; }
            protected XViewHolder createViewHolder(View view) {
                return new XViewHolder(view) { protected int getFocusId() { return R.id.focus_layout; } };
            }
            protected void bindData(XViewHolder holder, String data, int position, boolean selected) { }
            protected void onFocusChange(XViewHolder holder, boolean hasFocus) { }
            protected List<String> getData() { return Arrays.asList("a", "b", "c"); }
            protected void onItemChange(String itemData, int position) { changes.add(itemData + position); }
        });
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
        Tv.settle(0);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("c2", changes.get(changes.size() - 1));
    }

    /** In a v2 list where a click selects, focus on the selected item keeps it shown as selected. */
    @Test
    public void clickSelectListKeepsTheFocusedSelectionShownSelected() {
        Map<Integer, Boolean> shown = new java.util.HashMap<>();
        RecyclerView list = clickSelectList(shown, ViewGroup.LayoutParams.MATCH_PARENT);
        list.findViewHolderForAdapterPosition(0).itemView.requestFocus();
        assertTrue(shown.get(0));
    }

    /** selectedNext of a v2 list where a click selects moves the selection, also onto an item off screen. */
    @Test
    public void clickSelectListSelectsTheNextItem() {
        Map<Integer, Boolean> shown = new java.util.HashMap<>();
        RecyclerView list = clickSelectList(shown, app.getResources().getDimensionPixelSize(R.dimen.height_90px) * 3 / 2);
        XAdapter<?, ?> adapter = (XAdapter<?, ?>) list.getAdapter();
        adapter.selectedNext(); // item 1, laid out
        Tv.settle(500);
        assertEquals(1, adapter.getSelectedIndex());
        assertTrue(shown.get(1));
        adapter.selectedNext(); // item 2, not laid out
        Tv.settle(500);
        assertEquals(2, adapter.getSelectedIndex());
        assertTrue(shown.get(2));
        assertFalse(shown.get(1));
    }

    /** A shown list of a, b, c whose binds note each position's selected state; a click selects. */
    private RecyclerView clickSelectList(Map<Integer, Boolean> shown, int height) {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        XAdapter<String, XViewHolder> adapter = new XAdapter<String, XViewHolder>() {
            protected int getItemLayout(int viewType) { return R.layout.login_item_layout; }
            protected XViewHolder createViewHolder(View view) {
                return new XViewHolder(view) { protected int getFocusId() { return R.id.focus_layout; } };
            }
            protected void bindData(XViewHolder holder, String data, int position, boolean selected) { shown.put(position, selected); }
            protected void onFocusChange(XViewHolder holder, boolean hasFocus) { }
            protected List<String> getData() { return Arrays.asList("a", "b", "c"); }
            protected void onItemChange(String itemData, int position) { }
        };
        adapter.selectUseClick();
        list.setAdapter(adapter);
        Robolectric.buildActivity(Activity.class).setup().get()
                .setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        Tv.settle(0);
        return list;
    }

    /** Focus on a program of the right-hand list reports that program and its position. */
    @Test
    public void rightListReportsTheFocusedProgram() {
        List<String> changes = new ArrayList<>();
        RightListView right = new RightListView(app);
        right.setOnItemChange(new RightListView.OnItemChange() {
            public void onChange(int position, Program program) { changes.add(position + program.getTitle()); }
            public void onItemClick() { }
        });
        List<Program> programs = new ArrayList<>();
        for (String title : new String[]{"a", "b", "c"}) {
            programs.add(new Program());
            programs.get(programs.size() - 1).setTitle(title);
        }
        right.setData(programs);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(right);
        Tv.settle(0);
        RecyclerView grid = right.findViewById(R.id.list_view);
        grid.findViewHolderForAdapterPosition(2).itemView.requestFocus();
        assertEquals("2c", changes.get(changes.size() - 1));
        assertTrue(right.requestDefaultFocus()); // the selected program
        assertTrue(grid.findViewHolderForAdapterPosition(2).itemView.isFocused());
    }

    private static Page block(String layoutCode) {
        Page page = new Page();
        page.setBlockId("b1");
        page.setBlockType("1");
        page.setLayoutCode(layoutCode);
        return page;
    }
}
