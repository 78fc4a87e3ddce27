/*
 * Writes a watch-history row through the user-centre DBUtil for a content with three episodes,
 * then reads it back with DbUtils.getHistory and checks that the episode index and position match
 * what was stored. Both calls report through callbacks. Each callback sets a flag, and the local
 * await polls that flag while draining the main looper. The app, Libs, DataSupport and UserCenter
 * singletons are set up first, because both the write and the read go through them.
 */
package com.renrofen.libs.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.renrofen.UserCenter;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.UserCenterImpl;
import com.renrofen.plugin.usercenter.db.DataSupport;
import com.renrofen.plugin.usercenter.util.DBUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import tv.newtv.cboxtv.MainPageApplication;

/** Resume position: the episode and position the player stored in the history are found again. */
@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    /**
     * Polls up to 500 times at 10 ms, about five seconds in all, and idles the main looper each
     * round so that posted callbacks run; it fails the test if the flag is still false at the end.
     */
    private static void await(boolean[] flag) throws InterruptedException {
        for (int i = 0; i < 500 && !flag[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(true, flag[0]);
    }

    /**
     * Builds an episode that carries nothing but its UUID.
     */
    private static SubContent episode(String uuid) {
        SubContent sub = new SubContent();
        sub.setContentUUID(uuid);
        return sub;
    }

    @Test
    public void historyGivesTheEpisodeAndPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainPageApplication.setApplication(app);
        Libs.init(app, "appkey", "channel", "dancer", false, "client");
        DataSupport.init(app);
        UserCenter.registerInstance(new UserCenterImpl());
        Content content = new Content();
        content.setContentID("PS0001");
        content.setContentUUID("PS0001");
        content.setContentType("PS");
        content.setData(Arrays.asList(episode("e1"), episode("e2"), episode("e3")));
        Bundle extras = new Bundle();
        // The extras are strings; index 1 picks e2 in the zero-based list, at 42000 ms of a 60000
        // ms duration.
        extras.putString("_play_index", "1");
        extras.putString("_play_position", "42000");
        extras.putString("_content_duration", "60000");
        boolean[] written = new boolean[1];
        DBUtil.addHistory(UserCenterUtils.getUserId(), content, extras,
                (code, result) -> written[0] = code == 0, UserCenterUtils.table("history_info"));
        await(written);

        int[] found = new int[2];
        boolean[] done = new boolean[1];
        // The second argument, 0, is passed as given; the callback delivers the stored index and
        // position as ints.
        DbUtils.getHistory(content, 0, (index, position) -> {
            found[0] = index;
            found[1] = position;
            done[0] = true;
        });
        await(done);

        // The values round-trip: the string extras "1" and "42000" come back as the ints 1 and
        // 42000.
        assertArrayEquals(new int[]{1, 42000}, found);
    }
}
