/*
 * Runs the filter page end to end under HostApplication against a StandInServer, whose URL is set
 * as the cms.bootGuideUrl system property once for the class. Each test gets a new application,
 * made lazily in setUp. setUp also clears Glide's static view-tag state, calls Tv.ethernet and
 * records routes into routed. Activities are started through start so that tearDown can destroy
 * them. The helpers read the results RecyclerView inside ResultListView and open the filter panel
 * with key presses. They wait on conditions with Tv.await.
 */
package com.renrofen.plugin.filter;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.renrofen.host.HostApplication;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.FilterValue;
import com.renrofen.plugin.filter.v3.filter.FilterListAdapter;
import com.renrofen.plugin.filter.v3.filter.FilterViewGroup;
import com.renrofen.plugin.filter.v3.view.ResultListView;
import com.renrofen.plugin.filter.v3.view.TopMenuList;
import com.renrofen.pub.Router;
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.plugin.mainpage.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Tv.await;
import static host.Tv.settle;
import static host.Tv.key;

/**
 * The filter page on the stand-in server: opened from the search tab's category block and by an
 * external OPEN_FILTER jump, its category tree, banner and results; MENU opens the filter panel
 * whose choices narrow the results, down to the empty view; OK on a result routes to its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w960dp-h540dp-land-tvdpi")
@LazyApplication(LazyLoad.ON) // made in setUp, each as in a new process
public class FilterJobsTest {

    private Application app;
    /**
     * Every activity started through start, so tearDown can pause, stop and destroy each one in
     * the order it was opened.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Bundles recorded by Tv.recordRoutes; a test clears this list just before the key press whose
     * route it checks.
     */
    private final List<Bundle> routed = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The returned URL keeps the port, which the failing-search test reads back to restart the
        // server in the same place.
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    @Before
    public void setUp() {
        // Glide keeps these fields as JVM-wide statics. Clearing them lets each new application
        // set the view tag id again, even though an earlier test already used a tag.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        app = RuntimeEnvironment.getApplication();
        Tv.ethernet(app);
        Tv.recordRoutes(routed);
    }

    @After
    public void tearDown() {
        // Activities are destroyed in the order they were started.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The filter page as an external app opens it: OPEN_FILTER with fid=<json>. */
    private FilterActivity openFilter(String fid) {
        // The jump must be accepted. The activity it asks for is only recorded, so its intent is
        // checked and then started by hand.
        assertTrue(Router.jumpExternal(app, "OPEN_FILTER", "fid=" + fid));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());
        return start(FilterActivity.class, intent);
    }

    private static RecyclerView results(FilterActivity filter) {
        ResultListView list = filter.findViewById(R.id.result_list);
        // ResultListView holds the results RecyclerView as child 0; the tests also read child 1 as
        // the empty view.
        return (RecyclerView) list.getChildAt(0);
    }

    private static int resultCount(FilterActivity filter) {
        RecyclerView.Adapter<?> adapter = results(filter).getAdapter();
        // -1 means no adapter has been set yet, which keeps "not loaded" apart from zero results.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static List<String> titles(FilterActivity filter) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = results(filter);
        // Only the children laid out on screen are read, so this can be shorter than the adapter's
        // item count.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.id_title)).getText().toString());
        }
        return titles;
    }

    /**
     * MENU (away from the top list) opens the filter panel once its keywords are in; the value at
     * (row, index) is chosen.
     */
    private static void choose(FilterActivity filter, int row, int index) {
        // panelRow has already waited until the row shows more than index values, so this child
        // exists.
        panelRow(filter, row, index).getChildAt(index).performClick();
    }

    /** The filter panel's row, opened by MENU, once it shows more than index values. */
    private static RecyclerView panelRow(FilterActivity filter, int row, int index) {
        ViewGroup host = filter.findViewById(R.id.frame_layout);
        // RIGHT moves focus off the top list, where MENU does not open the panel.
        key(filter, KeyEvent.KEYCODE_DPAD_RIGHT);
        // MENU is pressed up to five times, until frame_layout gains a child, because the panel
        // opens only once its keywords have arrived.
        for (int i = 0; i < 5 && host.getChildCount() == 0; i++) {
            key(filter, KeyEvent.KEYCODE_MENU);
        }
        assertTrue(host.getChildAt(0) instanceof FilterViewGroup);
        // The panel is the first child of FilterViewGroup, and each of its children is one row's
        // RecyclerView.
        ViewGroup panel = (ViewGroup) ((ViewGroup) host.getChildAt(0)).getChildAt(0);
        await(() -> panel.getChildCount() > row && ((RecyclerView) panel.getChildAt(row)).getChildCount() > index);
        return (RecyclerView) panel.getChildAt(row);
    }

    @Test
    public void categoryBlockOpensFilterAndMenuPanelNarrowsResults() {
        // the search tab's category block: its second cell is 影视 / 电视剧
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Reading the title after five RIGHT presses proves that those presses landed on the
        // search tab.
        MainNavManager manager = MainNavManager.getInstance();
        await(() -> manager.getCurrentFragment() != null);
        for (int i = 0; i < 5; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("搜索", manager.getPageTitle());
        Fragment page = manager.getCurrentFragment();
        await(() -> page.getView() != null && page.getView().findViewWithTag("cell_002_2") != null);
        assertTrue(page.getView().findViewWithTag("cell_002_2").requestFocus());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());
        // The category block passes its categories as JSON in default_uuid; the same form is used
        // by the OPEN_FILTER jumps below.
        assertEquals("{\"cateLv1\":\"c_video\",\"cateLv2\":\"series\"}", intent.getStringExtra("default_uuid"));

        FilterActivity filter = start(FilterActivity.class, intent);
        // the tree's 影视 tab, its children, the first child's banner and its series
        await(() -> resultCount(filter) == 3);
        RecyclerView children = filter.findViewById(R.id.filter_right_recyclerView);
        assertEquals(3, children.getAdapter().getItemCount());
        await(() -> filter.findViewById(R.id.fl_banner_container).getVisibility() == View.VISIBLE);

        choose(filter, 0, 1); // 资费: 免费
        await(() -> resultCount(filter) == 2);
        // The adapter count can change before the new rows are laid out, so the test also waits
        // for two laid-out titles before reading them.
        await(() -> titles(filter).size() == 2);
        assertEquals("[山河故事, 星河长路]", titles(filter).toString());
        TextView chosen = filter.findViewById(R.id.tv_choose_filter);
        assertEquals("已选：免费", chosen.getText().toString());

        // MENU closes the panel with the focus on the filter button (the category stays); RIGHT
        // to the first result, OK opens its details
        key(filter, KeyEvent.KEYCODE_MENU);
        assertTrue(filter.findViewById(R.id.filter_btn).hasFocus());
        key(filter, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(results(filter).getChildAt(0).hasFocus());
        // Earlier routes and started activities are cleared, so the asserts below see only what OK
        // on the result produced.
        routed.clear();
        shadowOf(app).clearNextStartedActivities();
        key(filter, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, routed.size());
        assertEquals("OPEN_DETAILS", routed.get(0).getString("action_type"));
        assertEquals("PS0001", routed.get(0).getString("content_uuid"));
        assertEquals("PS", routed.get(0).getString("content_type"));
        assertEquals(ProgrameSeriesAndVarietyDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePageBesideTheCategoryMenuTakesTheScreensWidth() {
        // the top bar (its buttons at the right) and the results are as wide as the page
        FilterActivity filter = openFilter("{\"cateLv1\":\"c_video\",\"cateLv2\":\"movie\"}");
        await(() -> resultCount(filter) == 3);
        // The decor view's width is taken as the screen width. For a 1280-pixel window, the top
        // bar must end past 1152 and the results past 1024, using integer division.
        int screen = filter.getWindow().getDecorView().getWidth();
        View top = filter.findViewById(R.id.filter_top_view);
        int[] at = new int[2];
        top.getLocationOnScreen(at);
        assertTrue("top bar ends at " + (at[0] + top.getWidth()) + " of " + screen,
                at[0] + top.getWidth() > screen * 9 / 10);
        View list = filter.findViewById(R.id.result_list);
        list.getLocationOnScreen(at);
        assertTrue("results end at " + (at[0] + list.getWidth()) + " of " + screen,
                at[0] + list.getWidth() > screen * 4 / 5);
    }

    @Test
    public void withTheRaceCategoryLeftOutTheJumpsCategoryIsShown() {
        // boot flag SHOW_RACE 1 leaves the tree's race category (cateType 12), which comes before
        // 影视 and 纪实, out of the menu
        await(() -> !BootGuide.getBaseUrl("SHOW_RACE").isEmpty());
        // The whole static entries map is replaced with a copy in which SHOW_RACE is 1. Every
        // other entry keeps its loaded value.
        Map<String, BootGuide.BootGuideEntry> entries = new HashMap<>(ReflectionHelpers.getStaticField(BootGuide.class, "entries"));
        entries.put("SHOW_RACE", new BootGuide.BootGuideEntry("SHOW_RACE", "1", null, null, null));
        ReflectionHelpers.setStaticField(BootGuide.class, "entries", entries);

        FilterActivity filter = openFilter("{\"cateLv1\":\"c_video\",\"cateLv2\":\"movie\"}");
        await(() -> resultCount(filter) == 3);
        TopMenuList menu = filter.findViewById(R.id.top_menu_list);
        assertEquals("c_video", menu.getSelectedCategoryId());
        RecyclerView children = filter.findViewById(R.id.filter_right_recyclerView);
        assertEquals(3, children.getAdapter().getItemCount());

        // A second filter page is opened while the first one is still running; its own menu must
        // end on c_doc.
        FilterActivity doc = openFilter("{\"cateLv1\":\"c_doc\",\"cateLv2\":\"c_doc_all\"}");
        TopMenuList docMenu = doc.findViewById(R.id.top_menu_list);
        await(() -> "c_doc".equals(docMenu.getSelectedCategoryId()));
    }

    @Test
    public void filtersThatMatchNothingEndInTheEmptyView() {
        FilterActivity filter = openFilter("{\"cateLv1\":\"c_video\",\"cateLv2\":\"movie\"}");
        await(() -> resultCount(filter) == 3);
        // Child 1 of the result list is the empty view, which stays hidden while results exist.
        View empty = ((ViewGroup) filter.findViewById(R.id.result_list)).getChildAt(1);
        assertEquals(View.GONE, empty.getVisibility());

        choose(filter, 2, 1); // 年份: 2020, which no movie has

        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, resultCount(filter));
    }

    @Test
    public void aConditionSelectsTheValueOfItsOwnKeyNotOneContainingIt() {
        FilterActivity filter = openFilter("{\"cateLv1\":\"c_video\",\"cateLv2\":\"movie\"}");
        await(() -> resultCount(filter) == 3);
        // Opens the panel and takes the first row's adapter; the values are then replaced with a
        // controlled set.
        FilterListAdapter types = (FilterListAdapter) panelRow(filter, 0, 0).getAdapter();
        // The string builder is static, so it is cleared first; afterwards it reflects only the
        // setData call below.
        FilterListAdapter.resetBuilder();
        // The selected key "3" must pick 动作 at index 2. It must not pick 喜剧, whose key "13" merely
        // contains "3".
        types.setData(Arrays.asList(new FilterValue("", "全部"), new FilterValue("13", "喜剧"),
                new FilterValue("3", "动作")), "3");
        assertEquals(2, types.getSelectedIndex());
        assertEquals("动作", FilterListAdapter.getStringBuilder());
    }

    @Test
    public void filterKeysOfTheJumpNarrowTheFirstChildsResults() {
        // a filter menu tab (cateType 4): the jump's vipFlag is merged into the child's condition
        FilterActivity filter = openFilter("{\"cateLv1\":\"c_doc\",\"cateLv2\":\"c_doc_all\",\"vipFlag\":\"1|付费\"}");
        ResultListView list = filter.findViewById(R.id.result_list);
        // The jump's vipFlag is merged into the condition, while videoType comes from the child
        // category itself.
        await(() -> "1|付费".equals(list.getMap().get("vipFlag")));
        assertEquals("纪录片", list.getMap().get("videoType"));
        // the tab's first answer (all 纪录片), if it comes in after it as on a slow network, is dropped
        await(() -> titles(filter).equals(Arrays.asList("城市之光", "山河故事 花絮")));
        // After a pause the titles are checked again, so a late first answer that replaced them
        // would fail this assert.
        settle(500);
        assertEquals(Arrays.asList("城市之光", "山河故事 花絮"), titles(filter));
    }

    @Test
    public void aFilterWhoseSearchFailsEndsInTheEmptyView() throws Exception {
        FilterActivity filter = openFilter("{\"cateLv1\":\"c_video\",\"cateLv2\":\"movie\"}");
        await(() -> resultCount(filter) == 3);
        // The port is read before stopping, so the server comes back at the same URL the
        // class-wide property still names.
        int port = Uri.parse(System.getProperty("cms.bootGuideUrl")).getPort();
        key(filter, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(filter, KeyEvent.KEYCODE_MENU);
        // The panel must already be open before the server stops, because opening it needs
        // keywords from the server.
        assertTrue(((ViewGroup) filter.findViewById(R.id.frame_layout)).getChildCount() > 0);
        StandInServer.stop();
        try {
            choose(filter, 0, 2); // 资费: 付费, asked of a server that is gone
            View empty = ((ViewGroup) filter.findViewById(R.id.result_list)).getChildAt(1);
            await(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(0, resultCount(filter));
        } finally {
            // The server is restarted even if the asserts fail, so the tests that follow still
            // have it.
            StandInServer.start(port);
        }
    }
}
