/*
 * Checks that calls on two tracking proxies land in the SDKs behind them. Each result is read back
 * from Robolectric's ShadowLog by tag, not from any SDK state.
 */
package com.renrofen.pub.uplog;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renrofen.libs.Libs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Page tracking (Umeng) and playback tracking events pass their proxies into the SDKs behind them. */
@RunWith(RobolectricTestRunner.class)
public class YmYsLogProxyTest {

    /**
     * This is a substring match, so the expected text only has to be part of one logged message.
     * It returns false when the tag has logged nothing.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageBeginReachesTheUmengSdk() {
        Context context = RuntimeEnvironment.getApplication();
        YmLogProxy.getInstance().init(context, true, "key", "ch");

        YmLogProxy.getInstance().pageBegin(context, "home", "a.b.c", null);

        // The expected line joins the page name "home" and the spm "a.b.c" passed to pageBegin;
        // the null last argument adds nothing to it.
        assertTrue(logged("YswUmLogUtils", "pageBegin: ---pageName=home;--spm=a.b.c"));
    }

    @Test
    public void endPlayReachesTheVodTracker() {
        // Libs is initialised first because this test sets up nothing else before YsLogProxy is
        // used.
        Libs.init(RuntimeEnvironment.getApplication(), "key", "ch", "dancer", false, "client");

        // With false passed in, the line the test expects under YSLogUtils is "endPlay vod".
        YsLogProxy.getInstance().YsLog_endPlay(false);

        assertTrue(logged("YSLogUtils", "endPlay vod"));
    }
}
