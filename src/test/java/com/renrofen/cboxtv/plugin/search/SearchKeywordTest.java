package com.renrofen.cboxtv.plugin.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment;
import com.renrofen.cms.CmsLibary;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.Libs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search job: a typed keyword is searched on the server and its results reach the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchKeywordTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("cms.bootGuideUrl", StandInServer.start(0));
    }

    /** The smallest result page: all-types search, first page of 48, results kept. */
    public static class ResultPage extends AbstractBaseFragment {
        final List<SubContent> results = new ArrayList<>();
        String resultKey;

        @Override
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override public String getType() { return ""; }
        @Override public String getKeyType() { return "name"; }
        @Override public String getPageString() { return "1"; }
        @Override public int getPageInt() { return 1; }
        @Override public String getPageSize() { return "48"; }
        @Override public void increasePage() { }
        @Override public void resetPage() { }
        @Override public void inputKeyChange() { results.clear(); }
        @Override public View findDefaultFocus() { return null; }
        @Override public void onFocusToTop() { }

        @Override
        public void onResult(long requestID, ArrayList<SubContent> result, Integer total, String key) {
            resultKey = key;
            if (result != null) {
                results.addAll(result);
            }
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void keywordFindsMatchingContents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        boolean[] ready = new boolean[1];
        Libs.init(context, "appkey", "channel", "dancer", false, "client");
        CmsLibary.init(context, "appkey", "channel", "dancer", false, () -> ready[0] = true);
        await(() -> ready[0]);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResultPage page = new ResultPage();
        activity.getSupportFragmentManager().beginTransaction().add(page, "result").commitNow();

        page.setKey("shgs");
        await(() -> !page.results.isEmpty());

        assertEquals("shgs", page.resultKey);
        assertEquals(2, page.results.size());
        for (SubContent content : page.results) {
            assertTrue(content.getTitle(), content.getTitle().startsWith("山河故事"));
        }
        assertFalse(page.isLoading());
    }
}
