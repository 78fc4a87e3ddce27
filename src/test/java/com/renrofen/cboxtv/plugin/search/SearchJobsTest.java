/*
 * Drives the search jobs end to end against the server whose base URL startServer stores in
 * cms.bootGuideUrl. The jobs cover the main page reached with remote keys, the on-screen keyboard,
 * suggestions, result tabs, the hot area and the failure view. Each test opens activities through
 * start, which keeps their controllers for tearDown, and uses Tv.await to wait for asynchronous
 * loads. Route calls collect in routed, which tests clear just before the key press they check.
 * The results and texts helpers read the adapters and the visible text that the assertions
 * compare.
 */
package com.renrofen.cboxtv.plugin.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter;
import com.renrofen.cboxtv.plugin.search.custom.SearchResultLayout;
import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment;
import com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment;
import com.renrofen.cboxtv.plugin.search.view.SearchEditView;
import com.renrofen.host.HostApplication;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.details.TencentActivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.plugin.mainpage.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Tv.await;
import static host.Tv.key;

/**
 * The search jobs from the start, on the stand-in server: the main page's search tab (its tip
 * opens the search screen), letters typed on the on-screen keyboard, suggestions, result tabs
 * and OK on a result; the hot recommendations of the empty search screen; the search tab's page
 * and GotoSearchActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyLoad.ON) // made in setUp, each as in a new process
public class SearchJobsTest {

    private Application app;
    /**
     * Every activity opened through start, so tearDown can end each one and none outlives its
     * test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Filled through Tv.recordRoutes with one Bundle per route call. Tests read action_type and
     * content_uuid from it.
     */
    private final List<Bundle> routed = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // searchThatFailsEndsInTheEmptyView later parses this property for its port so that it can
        // restart the server at the same address.
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        // Glide keeps its tag id in static fields that outlive the test. Clearing both lets the
        // freshly made application set its tag id again without Glide refusing the second call.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        app = RuntimeEnvironment.getApplication();
        Tv.ethernet(app);
        Tv.recordRoutes(routed);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            // Each activity is paused, stopped and destroyed, in the order the activities were
            // started.
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // on screen and can take keys.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The main page with its sixth tab, 搜索, chosen by the remote. */
    private MainActivity mainOnSearchTab() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        MainNavManager manager = MainNavManager.getInstance();
        // Remote keys are sent only once the nav manager has a current page.
        await(() -> manager.getCurrentFragment() != null);
        // Five RIGHT presses move from the first tab to the sixth. The title check below fails if
        // the tab order differs.
        for (int i = 0; i < 5; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("搜索", manager.getPageTitle());
        return main;
    }

    /** The page's block list, once it shows blocks. */
    private static RecyclerView blocks(Fragment page) {
        // Asks for more than one child, so blocks beyond the first are present. The instanceof
        // check also keeps the cast on the return line valid.
        await(() -> page.getView() != null && page instanceof HotSearchFragment
                && ((HotSearchFragment) page).getRecyclerView() != null
                && ((HotSearchFragment) page).getRecyclerView().getChildCount() > 1);
        return ((HotSearchFragment) page).getRecyclerView();
    }

    private static SearchResultAdapter results(SearchResultLayout layout) {
        // Returns null while no result page exists or its list has not been made, so await
        // conditions can poll it before any search has finished.
        if (layout.getMFragments() == null || layout.getMFragments().isEmpty()) {
            return null;
        }
        AbstractBaseFragment page = layout.getMFragments().get(0);
        return page.getSearchRecyclerView() == null ? null
                : (SearchResultAdapter) page.getSearchRecyclerView().getAdapter();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown, non-empty TextViews count, collected depth first, so hidden or blank labels
        // never reach the lists that the tests compare.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition also checks the type, so a view that is not a ViewGroup adds only its
        // own text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void searchTipOpensSearchWhereTypedLettersFindContentsAndOkRoutesToDetails() {
        MainActivity main = mainOnSearchTab();
        key(main, KeyEvent.KEYCODE_DPAD_CENTER); // the tab's tip: 按OK键进入搜索
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The entry through the tab's tip records this searchWay value in LoggerMap before the
        // search screen opens.
        assertEquals("主导航", LoggerMap.get().get("searchWay"));

        SearchActivity search = start(SearchActivity.class, intent);
        ViewGroup keys = search.findViewById(R.id.rv_key_board);
        // 'X' - 'A' = 23, the 24th child, because the keyboard's first keys are A to Z in order.
        keys.getChildAt('X' - 'A').performClick(); // 新闻联播 and 星河长路 (纪录片), four 星河长路 (电视剧)
        SearchResultLayout layout = search.findViewById(R.id.mSearchResult);
        // Six is the sum of the titles listed above: two documentaries plus four series entries.
        await(() -> results(layout) != null && results(layout).getItemCount() == 6);
        // suggestions: "all results" and the matching titles
        RecyclerView suggestions = search.findViewById(R.id.middleList).findViewById(R.id.filter_left_recyclerView);
        // Seven suggestion rows: the 'all results' row plus one row for each of the six matches.
        await(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 7);
        // result tabs from the stats: all, then one per video type, each searched with its type
        RecyclerView tabs = layout.findViewById(R.id.id_result_recyclerview);
        // Three tabs, one for everything and one for each video type found in the stats.
        await(() -> tabs.getAdapter() != null && tabs.getChildCount() == 3);
        assertEquals("[全部, 纪录片, 电视剧]", texts(tabs).toString());
        // getTotalCount gives text, so the count is compared as a String.
        assertEquals("6", layout.getTotalCount()); // the count of the 全部 tab
        // Focus alone, with no click, switches the result page to that tab's type.
        tabs.getChildAt(1).requestFocus();
        await(() -> "纪录片".equals(layout.getMFragments().get(0).getType()));
        await(() -> results(layout) != null && results(layout).getItemCount() == 2); // the tab's count
        assertEquals("星河长路", results(layout).getItemData(1).getTitle());

        // OK on a result opens its details
        RecyclerView grid = layout.getMFragments().get(0).getSearchRecyclerView();
        // Waits for both cells of the 纪录片 results to be laid out, so that the second one exists to
        // take focus.
        await(() -> grid.getChildCount() == 2);
        // Checking the return of requestFocus shows that the second cell really took focus, which
        // the OK press then acts on.
        assertTrue(grid.getChildAt(1).requestFocus());
        // Both records are cleared so that the assertions see only what this OK press causes.
        routed.clear();
        shadowOf(app).clearNextStartedActivities();
        key(search, KeyEvent.KEYCODE_DPAD_CENTER);
        // Exactly one route call for one OK press. The started TencentActivity below comes from
        // that route.
        assertEquals(1, routed.size());
        assertEquals("OPEN_DETAILS", routed.get(0).getString("action_type"));
        assertEquals("TXPS0001", routed.get(0).getString("content_uuid"));
        assertEquals(TencentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aResultTabChosenFirstByTheRemoteLeavesOnlyItSelected() {
        start(MainActivity.class, new Intent(app, MainActivity.class));
        await(() -> MainNavManager.getInstance().getCurrentFragment() != null);
        SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class));
        ViewGroup keys = search.findViewById(R.id.rv_key_board);
        keys.getChildAt('X' - 'A').performClick();
        RecyclerView tabs = search.findViewById(R.id.mSearchResult).findViewById(R.id.id_result_recyclerview);
        await(() -> tabs.getAdapter() != null && tabs.getChildCount() == 3);
        // Only focus moves here, so the check is about how tab 全部 restyles when another tab gains
        // focus.
        tabs.getChildAt(1).requestFocus();
        // 全部, shown selected at first, is dimmed and loses its underline
        View all = tabs.getChildAt(0);
        assertEquals(Color.parseColor("#40e5e5e5"),
                ((TextView) all.findViewById(R.id.id_search_theme_title)).getCurrentTextColor());
        assertEquals(View.GONE, all.findViewById(R.id.id_search_theme_focus_bottom).getVisibility());
    }

    @Test
    public void emptySearchScreenShowsTheHotRecommendationsWhereRightAndOkOpenDetails() {
        // the app is started from its main page, which loads the boot guide
        start(MainActivity.class, new Intent(app, MainActivity.class));
        await(() -> MainNavManager.getInstance().getCurrentFragment() != null);
        SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class));
        View hot = search.findViewById(R.id.mHotRecommend);
        // With an empty query, the hot area is visible before anything is typed.
        assertEquals(View.VISIBLE, hot.getVisibility());
        // the HOTSEARCH_CONTENTID page: its 热搜 block
        await(() -> texts(hot).contains("热搜"));
        assertEquals(View.GONE, search.findViewById(R.id.mSearchResult).getVisibility());

        // RIGHT from the keyboard's right column reaches a hot poster (no empty suggestion list
        // between them); OK opens its details
        View keyboard = search.findViewById(R.id.mSearchViewKeyboard);
        // Keys go to whatever view holds focus, so the presses wait until the keyboard has it.
        await(() -> keyboard.findFocus() != null);
        // At most six RIGHT presses. The loop stops as soon as the hot area holds focus, and the
        // check after it fails if it never does.
        for (int i = 0; i < 6 && !hot.hasFocus(); i++) {
            key(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertTrue(hot.hasFocus());
        routed.clear();
        // OK acts on the hot poster that holds focus, and this produces the single route checked
        // below.
        key(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, routed.size());
        assertEquals("OPEN_DETAILS", routed.get(0).getString("action_type"));
        assertEquals("ps-0001", routed.get(0).getString("content_uuid")); // 山河故事, the first
    }

    @Test
    public void searchTabAndGotoSearchActivityShowTheSearchBoxFirst() {
        mainOnSearchTab();
        Fragment tab = MainNavManager.getInstance().getCurrentFragment();
        assertTrue(tab instanceof SearchFragment);
        RecyclerView list = blocks(tab);
        assertTrue(list.getChildAt(0) instanceof SearchEditView);
        // The search tab's list holds exactly three items, with the search box first.
        assertEquals(3, list.getAdapter().getItemCount()); // the search box, 分类, 热搜

        GotoSearchActivity gotoSearch = start(GotoSearchActivity.class, new Intent(app, GotoSearchActivity.class));
        // GotoSearchActivity puts its search page in search_new_layout, and blocks then waits on
        // that page.
        Fragment page = gotoSearch.getSupportFragmentManager().findFragmentById(R.id.search_new_layout);
        RecyclerView pageList = blocks(page);
        assertTrue(pageList.getChildAt(0) instanceof SearchEditView);
        // One item fewer than the search tab: this page has no 分类 block.
        assertEquals(2, pageList.getAdapter().getItemCount()); // the search box and page 381's 热搜
    }

    @Test
    public void searchThatFailsEndsInTheEmptyView() throws Exception {
        start(MainActivity.class, new Intent(app, MainActivity.class));
        await(() -> MainNavManager.getInstance().getCurrentFragment() != null);
        SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class));
        // The port is read before stopping the server, so the restart below can use the address
        // that cms.bootGuideUrl still names.
        int port = Uri.parse(System.getProperty("cms.bootGuideUrl")).getPort();
        StandInServer.stop();
        try {
            ViewGroup keys = search.findViewById(R.id.rv_key_board);
            // 'S' - 'A' = 18, the S key. With the server stopped, the search request cannot
            // succeed.
            keys.getChildAt('S' - 'A').performClick();
            SearchResultLayout layout = search.findViewById(R.id.mSearchResult);
            View empty = layout.findViewById(R.id.id_search_result_empty);
            await(() -> empty.getVisibility() == View.VISIBLE);
            // After the failure the loading view is hidden as well, not only the empty view shown.
            assertEquals(View.GONE, layout.findViewById(R.id.search_loading).getVisibility());
        } finally {
            // Restarted in finally, so the later tests in this class still reach the server at the
            // same URL even if an assertion above failed.
            StandInServer.start(port);
        }
    }
}
