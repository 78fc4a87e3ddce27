/*
 * Stores a device uuid in shared preferences and calls UpLogProxy.uploadLog. It then proves the
 * event reached the log SDK by scanning Robolectric's captured log under the "logsdk" tag.
 */
package com.renrofen.pub.uplog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Numeric log events reach the log SDK once the device has a uuid. */
@RunWith(RobolectricTestRunner.class)
public class UpLogProxyTest {

    @Test
    public void uploadReachesTheLogSdk() {
        Context context = RuntimeEnvironment.getApplication();
        Libs.init(context, "key", "ch", "dancer", true, "client");
        // SPrefUtils has to be initialised before setValue can store the uuid under
        // Constant.UUID_KEY.
        SPrefUtils.init(context);
        SPrefUtils.setValue(Constant.UUID_KEY, "uuid-1");

        UpLogProxy.getInstance().uploadLog(88, "1");

        assertTrue(UpLogProxy.getInstance().isInit());
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("logsdk")) {
            // The match is exact: event 88 with value "1" must appear as "logUpload 88 1". The |=
            // keeps sent true once any line has matched.
            sent |= item.msg.equals("logUpload 88 1");
        }
        assertTrue(sent);
    }
}
