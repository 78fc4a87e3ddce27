/*
 * Checks the search screen opened from the search box of the search nav page, working against the
 * server whose URL is stored in cms.bootGuideUrl. setUp starts the host, libs and CMS layers in
 * order and waits until CMS reports ready. openSearch then reaches SearchActivity through the
 * recorded Intent and switches to the full keyboard. The tests type letters or T9 choices and poll
 * with await until results, suggestions or the empty view show. The results helper reads the
 * adapter of the first result page.
 */
package com.renrofen.cboxtv.plugin.search;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter;
import com.renrofen.cboxtv.plugin.search.custom.SearchResultLayout;
import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment;
import com.renrofen.cboxtv.plugin.search.view.SearchEditView;
import com.renrofen.cboxtv.plugin.search.view.SearchMiddleList;
import com.renrofen.cms.CmsLibary;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search job: the search box at the top of the search nav page opens the search screen; letters
 * typed on its keyboard are searched on the server and the matching contents fill the result grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchKeywordTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Host.init(RuntimeEnvironment.getApplication()); // as HostApplication does first
        MainPageApplication.setApplication(RuntimeEnvironment.getApplication());
        Libs.init(context, "appkey", "channel", "dancer", false, "client");
        // A one-element array, because the lambda cannot assign a local variable of setUp.
        boolean[] ready = new boolean[1];
        // CmsLibary reports readiness through this callback, possibly later, so setUp waits for it
        // before any test touches the pages.
        CmsLibary.init(context, "appkey", "channel", "dancer", false, () -> ready[0] = true);
        await(() -> ready[0]);
    }

    private static void await(BooleanSupplier condition) {
        // Polls for up to 15 seconds. Each round advances the main looper's clock by 20 ms and
        // sleeps 20 ms, so background work can finish between rounds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails the test with "timed out" once the deadline passes while the condition is
            // still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the clock moves on as on a device, so delayed posts (suggestions, key focus) run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown as AssertionError so the helper needs no throws clause and the test
                // fails.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Opens the search screen from the search box that the search nav page puts first in its
     * list of blocks, and switches to the full keyboard.
     */
    private static SearchActivity openSearch() {
        // A bare FragmentActivity hosts the search page without starting the app's main page.
        FragmentActivity mainPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("content_id", "page_hotsearch");
        SearchFragment page = SearchFragment.newInstance(args);
        // commitNow adds the fragment at once, so its list can be polled straight after.
        mainPage.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        await(() -> page.getRecyclerView() != null && page.getRecyclerView().getChildCount() > 0);

        View searchBox = page.getRecyclerView().getChildAt(0);
        assertTrue(searchBox instanceof SearchEditView);
        searchBox.findViewById(R.id.search_layout).performClick();
        // Robolectric only records the Intent from the click, and the same Intent is then used to
        // build SearchActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The full keyboard has to be active for the index mapping in type to pick the right
        // letters.
        search.findViewById(R.id.item_all_key).performClick();
        return search;
    }

    /** Presses the keys of the full keyboard (A-Z then 0-9, in grid order). */
    private static void type(SearchActivity search, String letters) {
        ViewGroup keys = search.findViewById(R.id.rv_key_board);
        for (char c : letters.toCharArray()) {
            // c - 'A' maps uppercase A to Z onto children 0 to 25, so 'S' becomes 18.
            keys.getChildAt(c - 'A').performClick();
        }
    }

    private static SearchResultAdapter results(SearchResultLayout layout) {
        if (layout.getMFragments() == null || layout.getMFragments().isEmpty()) {
            return null;
        }
        AbstractBaseFragment page = layout.getMFragments().get(0);
        return page.getSearchRecyclerView() == null ? null
                : (SearchResultAdapter) page.getSearchRecyclerView().getAdapter();
    }

    @Test
    public void typedLettersFindMatchingContents() {
        SearchActivity search = openSearch();
        type(search, "SHGS");
        SearchResultLayout layout = search.findViewById(R.id.mSearchResult);

        // Waits for the first non-empty result page, then checks the exact count.
        await(() -> results(layout) != null && results(layout).getItemCount() > 0);

        assertEquals(View.VISIBLE, layout.getVisibility());
        SearchResultAdapter adapter = results(layout);
        assertEquals(2, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            String title = adapter.getItemData(i).getTitle();
            // Each result title must begin with 山河故事. The title also appears in the failure
            // message.
            assertTrue(title, title.startsWith("山河故事"));
        }
        // the suggestion column: "all results" and the two matching titles
        SearchMiddleList suggestions = search.findViewById(R.id.middleList);
        await(() -> suggestions.getVisibility() == View.VISIBLE);
        RecyclerView rows = suggestions.findViewById(R.id.filter_left_recyclerView);
        // Three rows: the 'all results' row plus the two matching titles.
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void keyWithNoMatchShowsTheEmptyView() {
        SearchActivity search = openSearch();
        type(search, "QQQ");
        SearchResultLayout layout = search.findViewById(R.id.mSearchResult);
        View empty = layout.findViewById(R.id.id_search_result_empty);

        await(() -> empty.getVisibility() == View.VISIBLE);

        // isDataEmpty confirms that the view shows because no data came back.
        assertTrue(layout.isDataEmpty());
    }

    @Test
    public void t9KeyTypesTheLetterChosenInItsPopupAndDeletingItBringsBackHotSearches() {
        SearchActivity search = openSearch();
        search.findViewById(R.id.item_t9).performClick();
        ViewGroup t9 = search.findViewById(R.id.fl_container);
        // Index 6 is the seventh T9 key, and clicking it opens a popup of its letters.
        t9.getChildAt(6).performClick(); // "7" with PQRS
        // getLatestPopupWindow returns the popup shown most recently, which is the letter chooser
        // that the click opened.
        PopupWindow letters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(letters.isShowing());
        // The letters in the popup are found by their view tags.
        letters.getContentView().findViewWithTag("S").performClick();
        TextView input = search.findViewById(R.id.txt_input);
        assertEquals("S", input.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.mSearchResult).getVisibility());

        // Deleting the only letter leaves the query empty, which hides the results and brings back
        // the hot area.
        search.findViewById(R.id.btn_delete).performClick();

        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.mSearchResult).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.mHotRecommend).getVisibility());
    }
}
