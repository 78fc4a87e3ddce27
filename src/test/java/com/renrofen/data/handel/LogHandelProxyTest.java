/*
 * Checks that LogHandelProxy, on receiving a com.renrofen.data.epglog broadcast, sends a broadcast
 * under PushConsts.MESSAGE_PAGE_EPG and keeps its extras, such as pageId.
 */
package com.renrofen.data.handel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.renrofen.base.utils.PushConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A scene broadcast is re-sent under the name the push SDK's handlers listen for. */
@RunWith(RobolectricTestRunner.class)
public class LogHandelProxyTest {

    @Test
    public void epgLogIsResentAsTheInsideName() throws Exception {
        CountDownLatch sent = new CountDownLatch(1);
        Intent[] got = new Intent[1];
        // Overriding sendBroadcast on a wrapper captures the outgoing intent without delivering it
        // to the system.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void sendBroadcast(Intent intent) {
                got[0] = intent;
                sent.countDown();
            }
        };
        Intent intent = new Intent("com.renrofen.data.epglog");
        intent.putExtra("pageId", "p1");

        new LogHandelProxy().onReceive(context, intent);

        // The latch wait lets the resend happen on another thread; if no broadcast arrives within
        // 5 seconds the test fails instead of hanging.
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        assertEquals(PushConsts.MESSAGE_PAGE_EPG, got[0].getAction());
        assertEquals("p1", got[0].getStringExtra("pageId"));
    }
}
